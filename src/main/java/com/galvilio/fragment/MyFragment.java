/*
 * Shows the logged-in user's name, phone and avatar, and a red dot when the server reports new
 * messages. initView registers for EventBus and fills the user fields, and onResume and the
 * MSG_MEMBER_UI_CHANGE event call checkNewMessage. That method reads the account's cached message
 * list and asks WebCallSDK for messages after its newest date. The reply goes on the UI thread to
 * handleMessage, which merges it with the cache and rebuilds HomeManager's message list for the
 * account. mStrMessage carries the merged JSON from handleMessage to onClick.
 */
package com.galvilio.fragment;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.OnClick;

import com.galvilio.Base.BaseFragment;
import com.galvilio.R;
import com.galvilio.activity.MessageCenterActivity;
import com.galvilio.activity.SettingActivity;
import com.galvilio.activity.userinfo.AccountActivity;
import com.galvilio.event.MessageEvent;
import com.galvilio.sdk.Bean.HomeBean;
import com.galvilio.sdk.Bean.MessageBean;
import com.galvilio.sdk.Bean.User;
import com.galvilio.sdk.Manager.HomeManager;
import com.galvilio.sdk.rtc.WebCallSDK;
import com.galvilio.utils.SharedPreferencesUtils;
import com.galvilio.utils.Utils;
import com.galvilio.view.RoundImageView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 内容模块：我的
 */
public class MyFragment extends BaseFragment {

    private static final String TAG = "MyFragment";
    @BindView(R.id.imageIv)
    RoundImageView imageIv;
    @BindView(R.id.nameTv)
    TextView nameTv;
    @BindView(R.id.phoneTv)
    TextView phoneTv;
    @BindView(R.id.redDot)
    TextView redDot;

    /**
     * JSON text of the merged list from the last handleMessage; checkNewMessage resets it to "" so
     * onClick never saves a list older than the current request.
     */
    private String mStrMessage = "";

    @Override
    public int getLayoutResID() {
        return R.layout.fragment_my;
    }

    /**
     * The registration here is undone in onDestroyView; EventBus throws if the same subscriber is
     * registered twice without that.
     */
    @Override
    public void initView(View view) {
        EventBus.getDefault().register(this);
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        checkNewMessage();
    }

    /**
     * Must run on the UI thread because it changes redDot; checkNewMessage posts it there.
     */
    private void handleMessage(String result) {
        try {
            JSONArray messageArray1 = new JSONObject(result).getJSONArray("data");
            boolean isGetNewMessage = false;
            // Any returned entry counts as new, so an empty "data" array hides the dot even if
            // older unread messages exist.
            if (messageArray1.length() > 0) {
                isGetNewMessage = true;
                redDot.setVisibility(View.VISIBLE);
            } else {
                redDot.setVisibility(View.GONE);
            }

            String account = SharedPreferencesUtils.getStringParam(getActivity(), "ACCOUNT", "");
            String strMessage = SharedPreferencesUtils.getStringParam(getActivity(), account + "message", "");
            if (strMessage.length() > 0) {
                try {
                    // New messages stay first and cached ones follow, which keeps the newest entry
                    // at index 0 for checkNewMessage. Example: 2 new plus 3 cached gives 5, with
                    // the 2 new at indices 0 and 1.
                    JSONArray cachedMessageArray = new JSONArray(strMessage);
                    int count = cachedMessageArray.length();
                    for (int i = 0; i < count; i++) {
                        messageArray1.put(cachedMessageArray.getJSONObject(i));
                    }
                    mStrMessage = messageArray1.toString();
                } catch (Exception e2) {
                    e2.getMessage();
                    mStrMessage = messageArray1.toString();
                }
            } else {
                mStrMessage = messageArray1.toString();
            }
            // The cache is rewritten only when something new arrived; an empty reply leaves it as
            // it was.
            if (isGetNewMessage) {
                SharedPreferencesUtils.setParam(getActivity(), account + "message", mStrMessage);
            }

            if (HomeManager.getInstance().getHomeList().size() > 0 && HomeManager.curHomePos < HomeManager.getInstance().getHomeList().size()) {
                HomeManager.getInstance().clearHomeMessage(account);
            }

            // Adds every merged entry, cached ones included, to the account's list. A missing
            // "date", "title" or "message" throws into the outer catch and ends the loop; entries
            // already added stay.
            for (int i = 0; i < messageArray1.length(); i++) {
                JSONObject jObject = messageArray1.getJSONObject(i);
                // A missing "id" gives 0.
                int id = 0;
                if (jObject.has("id")) {
                    id = jObject.getInt("id");
                }
                String date = jObject.getString("date");
                String title = jObject.getString("title");
                String message = jObject.getString("message");

                MessageBean messageBean = new MessageBean();
                messageBean.setId(id).setDate(date).setTitle(title).setMessage(message);
                HomeManager.getInstance().getHomeMessageList(account).add(messageBean);
            }

        } catch (Exception e) {
            Log.d(TAG, e.getMessage());
        }
    }

    /**
     * The date of the newest cached entry is the lower bound for the server query. With no cache,
     * or a cache that fails to parse, it stays "".
     */
    private void checkNewMessage() {
        FragmentActivity activity = getActivity();
        String account = SharedPreferencesUtils.getStringParam(activity, "ACCOUNT", "");
        mStrMessage = "";
        String strMessage = SharedPreferencesUtils.getStringParam(getActivity(), account + "message", "");
        String dateTime = "";
        if (strMessage.length() > 0) {
            try {
                JSONArray messageArray = new JSONArray(strMessage);
                dateTime = messageArray.getJSONObject(0).getString("date");
            } catch (Exception e) {
                e.getMessage();
            }
        }

        WebCallSDK.getInstance().getMessage(account, dateTime, new WebCallSDK.IResutCallback() {
            @Override
            public void onSuccess(final String data) {
                // The SDK callback is not assumed to run on the UI thread, so handleMessage is
                // posted there.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        handleMessage(data);
                    }
                });
            }

            @Override
            public void onError(String erroreMessage) {
                Log.d(TAG, erroreMessage);
            }
        });
    }

    /**
     * mActivity is filled from getActivity when BaseFragment has not set it yet, because later
     * calls use it without a null check.
     */
    private void initData() {
        if (mActivity == null) {
            mActivity = getActivity();
        }

        User userInfo = HomeManager.getInstance().getLoginUser();
        // With no logged-in user the views keep their layout defaults.
        if (userInfo != null) {
            nameTv.setText(userInfo.getUsername());
            phoneTv.setText(userInfo.getPhone());

            String localPicture = userInfo.getHeadPic();
            Log.d(TAG, "local picture=" + localPicture);
            // R.mipmap.head is passed as the fallback image for the stored head picture path.
            Bitmap bitmap = Utils.getBitmapFromFile(getActivity(), userInfo.getHeadPic(), R.mipmap.head);
            imageIv.setImageBitmap(bitmap);
        }
    }

    @OnClick({R.id.accountLinearLayout, R.id.messageCenterLinearLayout, R.id.settingLinearLayout})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.accountLinearLayout:
                if (mActivity != null) {
                    AccountActivity.enterAccountActivity(mActivity);
                }
                break;
            case R.id.messageCenterLinearLayout:
                // The cache is written only when a merged list exists and curHomePos indexes a
                // real home. The key is that home's name plus "message", not the account.
                if(mStrMessage.length() > 0 && HomeManager.getInstance().getHomeList().size() > 0 && HomeManager.curHomePos < HomeManager.getInstance().getHomeList().size()) {
                    SharedPreferencesUtils.setParam(getActivity(), ((HomeBean) HomeManager.getInstance().getHomeList().get(HomeManager.curHomePos)).getName() + "message", mStrMessage);
                }
                MessageCenterActivity.enterMessageCenterActivity(mActivity);
                break;
            case R.id.settingLinearLayout:
                SettingActivity.enterSettingActivity(mActivity);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Balances the register call in initView, so events stop reaching a fragment whose views
        // are gone.
        EventBus.getDefault().unregister(this);
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
    }

    @Subscribe
    public void onEventMainThread(MessageEvent event) {
        switch (event.getType()) {
            case UPDATE_USER_DATA:
            case PICTURE_UPLOAD_COMPLETE:
            case PICTURE_DOWNLOAD_COMPLETE:
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initData();
                    }
                });
                break;
            case MSG_MEMBER_UI_CHANGE:  // 消息中心状态改变
                checkNewMessage();
                break;
            default:
                break;
        }
    }
}
