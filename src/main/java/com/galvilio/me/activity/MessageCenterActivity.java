/*
 * Shows the signed-in account's messages in a pull-to-refresh list and lets the user clear all of
 * them. onCreate binds the views, registers with EventBus, sets up the toolbar, cancels
 * notification 1 and calls initData. initData reads the account from preferences, takes its
 * message list from HomeManager, stores the list size and rebuilds the list view. Clearing runs
 * from a confirm dialog to a WebCallSDK delete request, then resets the local cache and
 * preferences and posts UPDATE_MESSAGE_DATA. This screen's own handler answers that event by
 * calling initData again, and a pull-to-refresh also calls initData.
 */
package com.galvilio.me.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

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
import com.galvilio.sdk.Manager.HomeManager;
import com.galvilio.sdk.rtc.MessageEvent;
import com.galvilio.sdk.rtc.WebCallSDK;
import com.galvilio.utils.SharedPreferencesUtils;
import com.galvilio.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MessageCenterActivity extends BaseActivity {

    private static final String TAG = MessageCenterActivity.class.getSimpleName();

    @BindView(R.id.messageRecyclerView)
    RecyclerView messageRecyclerView;

    /**
     * Set from getActivity() in onCreate; the SDK callbacks and the event handler use it to run
     * work on the UI thread.
     */
    public  Activity mActivity;

    private BaseRecyclerAdapter mMessageAdapter;
    @BindView(R.id.messageRefreshLayout)
    SmartRefreshLayout messageRefreshLayout;

    /**
     * Kept so that clearMessage can refuse to open a second dialog while one is still showing.
     */
    private HintDialog    mDeleteDialog = null;

    /**
     * Each initData call assigns a new list object here instead of refilling this one.
     */
    private List<MessageBean> mMessageList = new ArrayList<>();

    /**
     * Starts the screen from any activity without passing any extras.
     */
    public static void enterMessageCenterActivity(Activity activity) {

        Intent intent = new Intent(activity, MessageCenterActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_center);
        ButterKnife.bind(this);
        // Registering lets onEventMainThread receive MessageEvent posts, including the one sent
        // after a successful delete.
        EventBus.getDefault().register(this);

        initToolbar();
        // Must be set before initData, because initMemberRecyclerView passes it to the layout
        // manager and to the adapter.
        mActivity = getActivity();

        //Dismiss notification
        NotificationManager manager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels only the notification with id 1.
        manager.cancel(1);
        initData();
    }


    /**
     * The account is read from the "ACCOUNT" preference and defaults to empty. The list size is
     * then saved under a key equal to that account name, so account "user1" with 3 messages stores
     * 3 under "user1". Each call ends by rebuilding the list setup.
     */
    private void initData() {
        String loginUser = SharedPreferencesUtils.getStringParam(getApplicationContext(), "ACCOUNT", "");
        mMessageList = HomeManager.getInstance().getHomeMessageList(loginUser);
        SharedPreferencesUtils.setParam(getActivity(), loginUser , mMessageList.size());

        initMemberRecyclerView();
    }

    /**
     * Sets up the message list: the refresh listener, the header colors, the layout manager and a
     * new adapter over the current mMessageList. It runs on every initData call, so each call
     * replaces the listener and the adapter.
     */
    private void initMemberRecyclerView() {
        messageRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {

                // Load-more finishes at once with no extra data, because HomeManager supplies the
                // whole list in one call.
                refreshLayout.finishLoadMore(0);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The indicator is told to close after 2000 ms while initData reloads
                // synchronously, so it shows for about two seconds however long the reload takes.
                refreshLayout.finishRefresh(2000);
                //Refresh message data
                initData();
            }
        });
        messageRefreshLayout.setEnableHeaderTranslationContent(true);
        messageRefreshLayout.setPrimaryColorsId(R.color.colorPrimary, R.color.homeBackground);

        messageRecyclerView.setHasFixedSize(true);
        messageRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        // Built over the list that exists at this moment. initData assigns a new list object,
        // which is why a fresh adapter is made here rather than notifying the old one.
        mMessageAdapter = new BaseRecyclerAdapter<MessageBean>(mActivity, mMessageList) {
            @Override
            public void bindData(RecyclerViewHolder holder, int position, MessageBean item) {

                TextView messageTitle = holder.getTextView(R.id.messageTitle);
                TextView messageBody = holder.getTextView(R.id.messageBody);
                TextView messageDate = holder.getTextView(R.id.messageDate);
                messageTitle.setText(item.getTitle());
                messageDate.setText(item.getDate());
                messageBody.setText(item.getMessage());

                // Logs the body length of each row as it is bound.
                TLog.d(TAG, "len=" + item.getMessage().length());

            }

            @Override
            public int getItemLayoutId(int viewType) {
                return R.layout.item_message;
            }
        };
        messageRecyclerView.setAdapter(mMessageAdapter);
    }

    /**
     * Sets the toolbar title to message_center; the navigation icon closes the screen.
     */
    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.idToolbar);
        setSupportActionBar(toolbar);
        TextView toolbarTitle = (TextView)toolbar.findViewById(R.id.toolbarTitle);

        toolbarTitle.setText(getResources().getString(R.string.message_center));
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
        // Inflate the menu;
        MenuInflater inflater = getMenuInflater();
        // The inflated menu supplies the toolbarClear item that onOptionsItemSelected handles.
        inflater.inflate(R.menu.toolbar_clear_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.toolbarClear) {
            // With an empty list no dialog opens and a toast says there is nothing to delete; only
            // a non-empty list reaches clearMessage.
            if (mMessageList.size() > 0) {
                this.clearMessage();
            } else {
                ToastUtil.shortToast(MessageCenterActivity.this, getResources().getString(R.string.noMessagesDelete));
            }
        }
        return super.onOptionsItemSelected(item);
    }

    //Delete Message
    private void clearMessage() {

        // Returns early while the dialog from an earlier tap is still showing, so repeated taps
        // don't stack dialogs or send duplicate delete requests.
        if( mDeleteDialog != null && mDeleteDialog.isShowing() ) {
            return;
        }

        // Final, so the delete request and the local clearing both use the account that was active
        // when the dialog opened.
        final String loginUser = SharedPreferencesUtils.getStringParam(getApplicationContext(), "ACCOUNT", "");
        String msg = getResources().getString(R.string.clear_message);
        mDeleteDialog  = new HintDialog(this, msg, 1 , -1, true, true);
        mDeleteDialog.setHintListener(new HintDialog.HintListener() {
            @Override
            public void sure() {
            //Call API to delete
                WebCallSDK tSdkInstance = WebCallSDK.getInstance();
                  // The SDK reports back through onSuccess or onError, and UI work from either
                  // callback is posted through mActivity.runOnUiThread.
                  tSdkInstance.deleteMessage(loginUser, new WebCallSDK.IResutCallback() {
                    @Override
                    public void onSuccess(String result) {
                        // The memory list and HomeManager cache are cleared on the UI thread, then the
                        // stored count (set to 0) and the "<account>message" preference. The event
                        // posted afterwards makes subscribers, including this screen, reload.
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mMessageList.clear();
                                HomeManager.getInstance().clearHomeMessage(loginUser);
                                mMessageAdapter.notifyDataSetChanged();
                            }
                        });
                        SharedPreferencesUtils.setParam(getActivity(), loginUser, 0);
                        SharedPreferencesUtils.setParam(getActivity(), loginUser + "message", "");
                        EventBus.getDefault().post(new MessageEvent(MessageEvent.MESSAGE.UPDATE_MESSAGE_DATA,null,null));
                    }
                    @Override
                    public void onError(final String error) {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // On failure the list and preferences stay unchanged; the toast
                                // shows operateFail followed by the SDK's error text.
                                ToastUtil.shortToast(MessageCenterActivity.this, getString(R.string.operateFail) + " errorCode = " + error);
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
     * Receives every MessageEvent posted to the default bus. Only UPDATE_MESSAGE_DATA does
     * anything: it reloads through initData. All other types are ignored.
     */
    @Subscribe
    public void onEventMainThread(MessageEvent event) {

            MessageEvent.MESSAGE type = event.getType();
            switch (type) {
                case UPDATE_MESSAGE_DATA:
                    // @Subscribe gives no thread mode, so EventBus calls this on the posting
                    // thread; runOnUiThread moves the reload onto the main thread.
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
