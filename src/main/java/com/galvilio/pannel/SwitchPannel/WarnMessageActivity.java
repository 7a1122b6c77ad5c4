/*
 * Shows the list of warning messages that WebCallSDK returns for the from/to pair, opens one as a
 * video in VideoActivity, reloads on pull-to-refresh and deletes them all from the toolbar menu.
 * onCreate binds views, registers for EventBus, reads extras, cancels notification 1 and calls
 * initData. initData parses the reply into MessageBean items and, on the UI thread, refills
 * mMessageList and rebuilds the list through initMemberRecyclerView. A successful delete posts
 * UPDATE_MESSAGE_DATA, which this activity also receives, so the list reloads. mMessageList is
 * shared by the adapter, the item click handler and the clear menu.
 */
package com.galvilio.pannel.SwitchPannel;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONArray;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.galvilio.Base.BaseActivity;
import com.galvilio.Base.dialog.HintDialog;
import com.galvilio.Base.recycleradapter.BaseRecyclerAdapter;
import com.galvilio.Base.recycleradapter.RecyclerViewHolder;
import com.galvilio.R;
import com.galvilio.common.log.TLog;
import com.galvilio.sdk.Bean.MessageBean;
import com.galvilio.sdk.rtc.MessageEvent;
import com.galvilio.sdk.rtc.WebCallSDK;
import com.galvilio.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class WarnMessageActivity extends BaseActivity {
    private static final String TAG = "WarnMessageActivity";

    @BindView(R.id.messageRecyclerView)
    RecyclerView messageRecyclerView;
    @BindView(R.id.messageRefreshLayout)
    SmartRefreshLayout messageRefreshLayout;

    private BaseRecyclerAdapter mMessageAdapter;
    private List<MessageBean> mMessageList = new ArrayList<>();
    /**
     * Assigned in onCreate and used for runOnUiThread and as the Context inside callbacks.
     */
    public Activity mActivity;
    private String mFrom, mTo, mRoomId;
    /**
     * Kept so a second tap on clear while the dialog is still showing does not open another one.
     */
    private HintDialog mDeleteDialog = null;

    public static void enterWarnMessageActivity(Activity context, String from, String to, String roomid) {
        Intent intent = new Intent(context, WarnMessageActivity.class);
        intent.putExtra("from", from);
        intent.putExtra("to", to);
        // The lowercase "roomid" key must match getParam here.
        intent.putExtra("roomid", roomid);

        context.startActivity(intent);
    }

    /**
     * 获取参数数据
     */
    private void getParam() {
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            mFrom = getIntent().getStringExtra("from");
            mTo = getIntent().getStringExtra("to");
            mRoomId = getIntent().getStringExtra("roomid");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_warn_message);

        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        initToolbar();
        // Assigned before initData runs, because its callback calls mActivity.runOnUiThread.
        mActivity = this.getActivity();
        getParam();
        //去掉状态栏通知
        NotificationManager manager = (NotificationManager) getSystemService(this.NOTIFICATION_SERVICE);
        // Removes the status-bar notification with id 1 once this list is opened.
        manager.cancel(1);

        initData();
    }

    private void initData() {
        WebCallSDK.getInstance().sendGetWarnMessage(mFrom, mTo, new WebCallSDK.IResutCallback() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject jObject = new JSONObject(data);
                    // The outer reply is parsed with org.json and the "files" array with fastjson;
                    // a missing key or bad JSON throws, and the catch below only logs it.
                    JSONArray files = JSONArray.parseArray(jObject.getString("files"));

                    // When the reply has no files, the old list is kept rather than cleared, so a
                    // refresh that returns an empty array still shows the earlier items.
                    final boolean clearOld = files.size() > 0;
                    final List<MessageBean> newList = new ArrayList<>();

                    for (int i = 0; i < files.size(); i++) {
                        com.alibaba.fastjson.JSONObject obj = (com.alibaba.fastjson.JSONObject) files.get(i);

                        String info = obj.getString("file");

                        // 去掉扩展名后按"_"拆分出日期时间
                        String getkfile = info.substring(0, info.length() - 4);
                        String[] list = getkfile.split("_");

                        // Only names that split into exactly seven parts are kept; part 0 is
                        // skipped, e.g. "cam_aa_bb_cc_dd_ee_ff" gives the date "aa-bb-cc
                        // dd:ee:ff".
                        if (list.length == 7) {
                            MessageBean msg = new MessageBean();
                            String infomwssage = String.format("%s-%s-%s %s:%s:%s", list[1], list[2], list[3], list[4], list[5], list[6]);

                            // Info keeps the name without its extension; the item click later
                            // rebuilds the playback URL and file name from it.
                            msg.setDate(infomwssage).setTitle(getResources().getString(R.string.warnMsg)).setMessage(getString(R.string.move_warn)).setInfo(getkfile);

                            newList.add(msg);
                        }
                    }

                    // mMessageList and the adapter are changed only inside this UI-thread
                    // runnable.
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (clearOld) {
                                mMessageList.clear();
                            }
                            mMessageList.addAll(newList);
                            //刷新列表
                            initMemberRecyclerView();
                        }
                    });
                } catch (Exception e) {
                    TLog.d(TAG, e.getMessage());
                }
            }

            @Override
            public void onError(String msg) {
                TLog.d(TAG, msg);
            }
        });
    }

    /**
     * Runs after each load, so the listener, layout manager and adapter are created anew each time
     * instead of notifying an existing adapter.
     */
    private void initMemberRecyclerView() {
        messageRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Load-more finishes at once; all messages arrive in a single request.
                refreshLayout.finishLoadMore(0);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The refresh indicator closes after 2000 ms whether or not initData has answered
                // by then.
                refreshLayout.finishRefresh(2000);
                initData();
            }
        });

        messageRefreshLayout.setEnableHeaderTranslationContent(true);
        messageRefreshLayout.setPrimaryColorsId(R.color.colorPrimary, R.color.homeBackground);//设置主题颜色

        messageRecyclerView.setHasFixedSize(true);
        messageRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mMessageAdapter = new BaseRecyclerAdapter<MessageBean>(mActivity, mMessageList) {
            @Override
            public void bindData(RecyclerViewHolder holder, int position, MessageBean item) {
                TextView messageTitle = holder.getTextView(R.id.messageTitle);
                TextView messageBody = holder.getTextView(R.id.messageBody);
                TextView messageDate = holder.getTextView(R.id.messageDate);

                messageTitle.setText(item.getTitle());
                messageDate.setText(item.getDate());
                messageBody.setText(item.getMessage());
                TLog.d(TAG, "len=" + item.getMessage().length());
            }

            @Override
            public int getItemLayoutId(int viewType) {
                return R.layout.item_message;
            }
        };

        messageRecyclerView.setAdapter(mMessageAdapter);

        mMessageAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View root, int position) {
                // The position indexes mMessageList, the list given to the adapter.
                MessageBean bean = mMessageList.get(position);
                //file://./video/1.avi
                String temp = bean.getInfo();
                String url = String.format("file://./video/%s.avi", temp);
                VideoActivity.enterVideoActivity(mActivity, mFrom, mTo, mRoomId, url, bean.getInfo() + ".avi");
            }
        });
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.idToolbar);
        setSupportActionBar(toolbar);

        TextView toolbarTitle = toolbar.findViewById(R.id.toolbarTitle);
        toolbarTitle.setText(getResources().getString(R.string.message_warn));
        toolbar.setNavigationIcon(R.mipmap.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.toolbar_clear_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.toolbarClear) {
            // An empty list only shows a toast and never opens the confirm dialog.
            if (mMessageList.size() > 0) {
                clearMessage();
            } else {
                ToastUtil.shortToast(this, getResources().getString(R.string.noMessagesDelete));
            }
        }

        return super.onOptionsItemSelected(item);
    }

    private void clearMessage() {
        // Prevents stacking dialogs on repeated menu taps.
        if (mDeleteDialog != null && mDeleteDialog.isShowing()) {
            return;
        }

        String hint = getResources().getString(R.string.clear_message);

        mDeleteDialog = new HintDialog(this, hint, 1, -1, true, true);
        mDeleteDialog.setHintListener(new HintDialog.HintListener() {
            @Override
            public void sure() {
                WebCallSDK.getInstance().deleteWarnMessage(mFrom, mTo, new WebCallSDK.IResutCallback() {
                    @Override
                    public void onSuccess(String data) {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The local list is cleared only after the server reports success;
                                // onError leaves it unchanged.
                                mMessageList.clear();
                                if (mMessageAdapter != null) {
                                    mMessageAdapter.notifyDataSetChanged();
                                }
                            }
                        });
                        // This activity also receives the event, so onEventMainThread calls
                        // initData and fetches the list again.
                        EventBus.getDefault().post(new MessageEvent(MessageEvent.MESSAGE.UPDATE_MESSAGE_DATA, null, null));
                    }

                    @Override
                    public void onError(final String msg) {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.shortToast(mActivity, getString(R.string.operateFail) + " errorCode = " + msg);
                            }
                        });
                    }
                });
            }

            @Override
            public void cancel() {

            }
        });
        mDeleteDialog.show();
    }

    @Subscribe
    public void onEventMainThread(MessageEvent messageEvent) {
        switch (messageEvent.getType()) {
            case UPDATE_MESSAGE_DATA:
                // Posted from the SDK callback, and @Subscribe without a threadMode delivers on
                // the poster's thread, so initData is moved to the UI thread here.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initData();
                    }
                });
                break;

            default:
                break;
        }
    }
}
