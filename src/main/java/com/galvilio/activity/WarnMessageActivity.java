/*
 * Lists warning messages for a sender and receiver pair, fetched from the call SDK, and lets the
 * user open each one as a video or clear them all. onCreate reads the extras, cancels a
 * notification and calls initData, whose callback turns file names into list items and rebuilds
 * the list on the UI thread. Tapping an item opens VideoActivity with a file URL built from that
 * item. Clearing asks for confirmation, deletes through the SDK and posts an update event, which
 * this screen also receives and answers by fetching again.
 */
package com.galvilio.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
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
import com.galvilio.R;
import com.galvilio.dialog.HintDialog;
import com.galvilio.event.MessageEvent;
import com.galvilio.recycleradapter.BaseRecyclerAdapter;
import com.galvilio.recycleradapter.RecyclerViewHolder;
import com.galvilio.sdk.Bean.MessageBean;
import com.galvilio.sdk.rtc.WebCallSDK;
import com.galvilio.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class WarnMessageActivity extends BaseActivity {
    private static final String TAG = "WarnMessageActivity";
    public Activity mActivity;

    /**
     * Kept so clearMessage can refuse to open a second dialog while one is still showing.
     */
    private HintDialog mDeleteDialog = null;

    @BindView(R.id.messageRecyclerView)
    RecyclerView messageRecyclerView;
    @BindView(R.id.messageRefreshLayout)
    SmartRefreshLayout messageRefreshLayout;

    private BaseRecyclerAdapter mMessageAdapter;
    /**
     * The adapter reads this list directly, so it is changed only on the UI thread and then
     * followed by an adapter rebuild or refresh.
     */
    private List<MessageBean> mMessageList = new ArrayList<>();
        /**
         * The room id is stored under the lowercase key roomid, the key getParam reads back.
         */
        public static void enterWarnMessageActivity(Activity activity,String from,String to,String roomId) {
        Intent intent = new Intent(activity, WarnMessageActivity.class);
        intent.putExtra("from", from);
        intent.putExtra("to", to);
        intent.putExtra("roomid", roomId);
        activity.startActivity(intent);
    }
    private String mFrom;
    private String mTo;
    private String mRoomId;
    private  void getParam()
    {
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
        mActivity = getActivity();
        getParam();
        NotificationManager notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        // Cancels any notification shown with id 1 when this screen opens.
        notificationManager.cancel(1);
        initData();
    }
    private void initData() {
        // Runs at start, on every pull-to-refresh and on every update event; the parsed items
        // replace the list only inside the UI-thread block below.
        WebCallSDK.getInstance().sendGetWarnMessage(mFrom, mTo, new WebCallSDK.IResutCallback() {
            @Override
            public void onSuccess(String msg) {
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    // The files field holds a JSON array as a string, parsed with fastjson while
                    // the outer object is read with org.json.
                    final JSONArray  files = JSONArray.parseArray(jsonObject.getString("files"));
                    final List<MessageBean> newList = new ArrayList<>();
                    for (int i=0;i<files.size();i++)
                    {
                        com.alibaba.fastjson.JSONObject filesObj = (com.alibaba.fastjson.JSONObject)files.get(i);
                        String fileName =filesObj.getString("file");

                        // Drops the last four characters of the name, so a name shorter than four
                        // characters throws and the whole response is dropped in the catch below.
                        String urlFile =fileName.substring(0,fileName.length()-4);
                        // Only names with exactly seven underscore-separated parts become items,
                        // and the first part is not used: name_1_2_3_4_5_6.abc gives info
                        // name_1_2_3_4_5_6 and date 1-2-3 4:5:6.
                        String[] fileElements =urlFile.split("_");
                        if(fileElements.length ==7)
                        {
                            String date =String.format("%s-%s-%s %s:%s:%s",fileElements[1],fileElements[2],fileElements[3],fileElements[4],fileElements[5],fileElements[6] );
                            MessageBean messageBean =new MessageBean();
                            messageBean.setDate(date).setTitle(getResources().getString(R.string.warnMsg)).setMessage(getString(R.string.move_warn)).setInfo(urlFile);
                            newList.add(messageBean);
                        }

                    }
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A non-empty array replaces the list even when no name parsed, while
                            // an empty array leaves the previous items shown.
                            if(files.size()>0) mMessageList.clear();
                            mMessageList.addAll(newList);
                            // The adapter and refresh listeners are created anew after every
                            // successful fetch.
                            initMemberRecyclerView();
                        }
                    });
                }
                catch (Exception ex)
                {
                    Log.d(TAG,ex.getMessage());
                }
            }

            @Override
            public void onError(String msg) {
                Log.d(TAG,msg);
            }
        });

    }
    private void initMemberRecyclerView()
    {
        messageRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {

                // Load-more fetches nothing, so it ends at once.
                refreshLayout.finishLoadMore(0);

            }
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {

                // The refresh indicator closes after 2000 ms, whenever the new data arrives.
                refreshLayout.finishRefresh(2000);
                initData();

            }
        });
        messageRefreshLayout.setEnableHeaderTranslationContent(true);
        messageRefreshLayout.setPrimaryColorsId(R.color.colorPrimary, R.color.homeBackground);

        messageRecyclerView.setHasFixedSize(true);
        messageRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));


        // Binds each MessageBean's title, message and date to the matching views of item_message.
        mMessageAdapter = new BaseRecyclerAdapter<MessageBean>(mActivity,mMessageList) {
            @Override
            public void bindData(RecyclerViewHolder holder, int position, MessageBean item) {
                TextView messageTitle = holder.getTextView(R.id.messageTitle);
                TextView messageBody = holder.getTextView(R.id.messageBody);
                TextView date = holder.getTextView(R.id.messageDate);
                messageTitle.setText(item.getTitle());
                date.setText(item.getDate());
                messageBody.setText(item.getMessage());
                Log.d(TAG,"len="+item.getMessage().length());
            }
            @Override
            public int getItemLayoutId(int viewType)
            {
                return R.layout.item_message;
            }
        };
        messageRecyclerView.setAdapter(mMessageAdapter);
        mMessageAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                MessageBean messageBean =mMessageList.get(position);
                String file =String.format("file://./video/%s.avi",messageBean.getInfo());
                VideoActivity.enterVideoActivity(mActivity,mFrom, mTo,mRoomId,file,messageBean.getInfo()+".avi");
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
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.toolbar_clear_menu, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        if(id == R.id.toolbarClear)
        {
            // Confirmation is asked only when there are items; otherwise a toast says there is
            // nothing to delete.
            if(mMessageList.size()>0)
            {
                clearMessage();
            }
            else
                ToastUtil.shortToast(this, getResources().getString(R.string.noMessagesDelete));
        }
        return super.onOptionsItemSelected(item);
    }
    private void clearMessage()
    {
        // Ignores a repeat request while the confirmation dialog is still open.
        if (mDeleteDialog!=null&&mDeleteDialog.isShowing()){
            return;
        }
        String title = getResources().getString(R.string.clear_message);
        mDeleteDialog = new HintDialog(this,title,1,-1,true,true);

        mDeleteDialog.setHintListener(new HintDialog.HintListener() {
            @Override
            public void sure() {
                WebCallSDK.getInstance().deleteWarnMessage(mFrom, mTo, new WebCallSDK.IResutCallback() {
                    @Override
                    public void onSuccess(String msg) {
                        // The list is cleared and the adapter told on the UI thread, because the
                        // adapter reads the same list there.
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mMessageList.clear();
                                mMessageAdapter.notifyDataSetChanged();
                            }
                        });
                        // This update event also reaches this screen's own subscriber, which
                        // fetches the list again.
                        EventBus.getDefault().post(new MessageEvent(MessageEvent.MESSAGE.UPDATE_MESSAGE_DATA, null, null));
                    }

                    @Override
                    public void onError(final String msg) {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The text returned by the SDK is appended to the failure message
                                // as the error code.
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
    /**
     * With no thread mode, the subscriber runs on the posting thread, which is why initData is
     * pushed to the UI thread.
     */
    @Subscribe
    public void onEventMainThread(MessageEvent messageEvent) {
        switch (messageEvent.getType()) {
            case UPDATE_MESSAGE_DATA:
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initData();
                    }
                });
                break;
        }
    }
}
