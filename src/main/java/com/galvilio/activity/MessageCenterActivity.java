/*
 * Shows the stored messages of the account saved under the "ACCOUNT" preference, taken from
 * HomeManager, and records their count in preferences keyed by that account. Each pull-to-refresh
 * calls initData again, which builds a new adapter over the freshly fetched list. The toolbar
 * clear item opens a confirmation dialog. On confirmation, deleteMessage is called; its success
 * path empties the local list and the HomeManager cache, resets the preference entries and posts
 * UPDATE_MESSAGE_DATA. This activity's own subscriber answers that event by reloading.
 */
package com.galvilio.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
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
import com.galvilio.sdk.Manager.HomeManager;
import com.galvilio.sdk.rtc.WebCallSDK;
import com.galvilio.utils.SharedPreferencesUtils;
import com.galvilio.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MessageCenterActivity extends BaseActivity {

    private static final String TAG = MessageCenterActivity.class.getSimpleName();
    public Activity mActivity;


    @BindView(R.id.messageRecyclerView)
    RecyclerView messageRecyclerView;             // message recyclerView

    @BindView(R.id.messageRefreshLayout)
    SmartRefreshLayout messageRefreshLayout;             // refreshlayout

    private BaseRecyclerAdapter mMessageAdapter;

    private HintDialog mDeleteDialog = null;
    /**
     * Replaced on every initData call; the adapter built in initMemberRecyclerView holds whichever
     * list was current then.
     */
    private List<MessageBean> mMessageList = new ArrayList<>();

    public static void enterMessageCenterActivity(Activity activity) {
        Intent newIntent = new Intent(activity, MessageCenterActivity.class);
        activity.startActivity(newIntent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_message_center);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);

        initToolbar();
        // Must be set before initData, because initMemberRecyclerView passes mActivity to the
        // layout manager and the adapter.
        mActivity = getActivity();
        // Cancels the notification posted with id 1, if any.
        NotificationManager notificationmanager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationmanager.cancel(1);

        initData();
    }

    private void initData() {
        // The saved account string, defaulting to empty, is both the HomeManager lookup key and
        // the preference key for the count.
        String email = SharedPreferencesUtils.getStringParam(getApplicationContext(), "ACCOUNT", "");

        mMessageList = HomeManager.getInstance().getHomeMessageList(email);

        SharedPreferencesUtils.setParam(getActivity(), email, mMessageList.size());

        initMemberRecyclerView();
    }

    /**
     * init member recyclerView
     */
    private void initMemberRecyclerView() {
        // Load-more ends at once. Refresh lets the header animation finish after 2000 ms, but
        // reloads the data immediately.
        messageRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                refreshLayout.finishLoadMore(0);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                refreshLayout.finishRefresh(2000);
                initData();
            }
        });

        messageRefreshLayout.setEnableHeaderTranslationContent(true);
        messageRefreshLayout.setPrimaryColorsId(R.color.colorPrimary, R.color.homeBackground);

        messageRecyclerView.setHasFixedSize(true);
        messageRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));

        // Created anew on each initData run, so a refresh rebinds the view to the latest list
        // rather than notifying the old adapter.
        mMessageAdapter = new BaseRecyclerAdapter<MessageBean>(mActivity, mMessageList) {

            @Override
            public int getItemLayoutId(int viewType) {
                return R.layout.item_message;
            }

            @Override
            public void bindData(RecyclerViewHolder holder, int position, MessageBean item) {
                TextView title = holder.getTextView(R.id.messageTitle);
                TextView message = holder.getTextView(R.id.messageBody);
                TextView date = holder.getTextView(R.id.messageDate);

                title.setText(item.getTitle());
                date.setText(item.getDate());
                message.setText(item.getMessage());
                Log.d(TAG, "len="+item.getMessage().length());
            }
        };
        messageRecyclerView.setAdapter(mMessageAdapter);
    }

    /**
     * initToolbar and set title
     */
    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.idToolbar);

        setSupportActionBar(toolbar);

        TextView title = (TextView) toolbar.findViewById(R.id.toolbarTitle);
        title.setText(getResources().getString(R.string.message_center));

        toolbar.setNavigationIcon(R.mipmap.back);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    /**
     * toolbar option menu
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.toolbar_clear_menu, menu);
        return true;
    }

    /**
     * toolbar option menu selected item
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the clear item is handled here; with an empty list the user gets a toast and no
        // dialog.
        if (item.getItemId() == R.id.toolbarClear) {
            if (mMessageList.size() > 0) {
                clearMessage();
            } else {
                ToastUtil.shortToast(this, getResources().getString(R.string.noMessagesDelete));
            }
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * asks for confirmation, then deletes all messages of the logged-in user
     */
    private void clearMessage() {
        // Stops a second tap from stacking another confirmation dialog over one that is still
        // showing.
        if (null != mDeleteDialog && mDeleteDialog.isShowing()) {
            return;
        }

        final String loginUser = SharedPreferencesUtils.getStringParam(getApplicationContext(), "ACCOUNT", "");

        String message = getResources().getString(R.string.clear_message);


        mDeleteDialog = new HintDialog(MessageCenterActivity.this, message, 1, -1, true, true);
        mDeleteDialog.setHintListener(new HintDialog.HintListener() {
            @Override
            public void sure() {

                // Deletion happens on the server first; local state is cleared only in onSuccess.
                WebCallSDK.getInstance().deleteMessage(loginUser, new WebCallSDK.IResutCallback() {
                    @Override
                    public void onSuccess(String result) {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The list and adapter changes run on the UI thread, since the
                                // adapter is notified from this runnable.
                                mMessageList.clear();
                                HomeManager.getInstance().clearHomeMessage(loginUser);
                                mMessageAdapter.notifyDataSetChanged();
                            }
                        });
                        // Resets the stored count to 0 and blanks the per-account "message" entry
                        // so both match the now empty list.
                        SharedPreferencesUtils.setParam(getActivity(), loginUser, 0);
                        SharedPreferencesUtils.setParam(getActivity(), loginUser + "message", "");

                        // Reaches this activity's own subscriber, which reloads the list, and any
                        // other registered subscribers.
                        EventBus.getDefault().post(new MessageEvent(MessageEvent.MESSAGE.UPDATE_MESSAGE_DATA, null, null));
                    }

                    @Override
                    public void onError(final String code) {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.shortToast(MessageCenterActivity.this, getString(R.string.operateFail) + " errorCode = " + code);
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
    public void onEventMainThread(MessageEvent event) {
        switch (event.getType()) {
            case UPDATE_MESSAGE_DATA:
                // runOnUiThread makes initData, which touches views, run on the UI thread
                // whichever thread posted the event, such as the delete success callback.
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
