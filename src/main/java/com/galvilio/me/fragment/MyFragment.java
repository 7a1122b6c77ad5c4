package com.galvilio.me.fragment;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.galvilio.Base.BaseFragment;
import com.galvilio.Base.view.RoundImageView;
import com.galvilio.R;
import com.galvilio.common.log.TLog;
import com.galvilio.login.activity.WelcomeActivity;
import com.galvilio.login.activity.userinfo.AccountActivity;
import com.galvilio.me.activity.FamilyActivity;
import com.galvilio.me.activity.MessageCenterActivity;
import com.galvilio.me.activity.SettingActivity;
import com.galvilio.sdk.Bean.MessageBean;
import com.galvilio.sdk.Bean.User;
import com.galvilio.sdk.Manager.HomeManager;
import com.galvilio.sdk.rtc.MessageEvent;
import com.galvilio.sdk.rtc.WebCallSDK;
import com.galvilio.utils.SharedPreferencesUtils;
import com.galvilio.utils.Utils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * "My" tab. Shows the logged-in user, a red dot for new messages, and links to family, settings,
 * account and message center.
 */
public class MyFragment extends BaseFragment{
    private static final String TAG = MyFragment.class.getSimpleName();

    @BindView(R.id.imageIv)
    RoundImageView imageIv;
    @BindView(R.id.nameTv)
    TextView nameTv;
    @BindView(R.id.phoneTv)
    TextView phoneTv;
    @BindView(R.id.redDot)
    TextView redDot;

    private String mStrMessage = "";
    /**
     * Starts true, so the tab still loads data when setUserVisibleHint is never called.
     */
    private boolean mIsVisibleToUser = true;

    @Override
    public int getLayoutResID() {
        return R.layout.fragment_my;
    }

    @Override
    public void initView(View view) {

        // Must be paired with the unregister in onDestroyView. EventBus throws when the same
        // subscriber registers twice.
        EventBus.getDefault().register(this);

        initData();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (mIsVisibleToUser)
            checkNewMessage();
    }

    /**
     * Expects a JSON object whose "data" array holds the messages returned since the last stored
     * date.
     */
    private void  handleMessage(String data)
    {
        JSONObject jsonObject = null;
        int viewDot = 0;

        try {
            jsonObject = new JSONObject(data);
            JSONArray array = jsonObject.getJSONArray("data");
            String Account = SharedPreferencesUtils.getStringParam(getActivity(),"ACCOUNT","");

            // A non-empty result shows the dot and stores the flag per account. For example,
            // account 1001 uses the key "1001newMessage".
            if(array.length() > 0)
            {
                redDot.setVisibility(View.VISIBLE);
                viewDot = 1;

                SharedPreferencesUtils.setParam(getActivity(),Account+"newMessage","true");
            }
            else
            {
                // With nothing new, the dot follows the stored flag, so unread messages keep the
                // dot across restarts.
                String newMessage = SharedPreferencesUtils.getStringParam(getActivity(),Account+"newMessage", "false");
                if(newMessage.equalsIgnoreCase("true"))
                    redDot.setVisibility(View.VISIBLE);
                else
                    redDot.setVisibility(View.GONE);
            }

            String message = SharedPreferencesUtils.getStringParam(getActivity(),Account+"message", "");
            if(message.length() > 0)
            {
                try {
                    JSONArray jsonArray = new JSONArray(message);
                    int count = jsonArray.length();
                    for(int i = 0; i < count; i++)
                    {
                        // Fresh messages come first and stored ones are appended. checkNewMessage
                        // reads element 0's date as the query start, so this order must be kept.
                        array.put(jsonArray.getJSONObject(i));
                    }
                    mStrMessage = array.toString();

                }catch (Exception ex){
                    ex.getMessage();
                    mStrMessage = array.toString();
                }
            }
            else
            {
                mStrMessage = array.toString();
            }

            // The merged list is written back only when new messages arrived, so an empty fetch
            // leaves the stored list unchanged.
            if(viewDot == 1)
                SharedPreferencesUtils.setParam(getActivity(),Account+"message",mStrMessage);


            // The in-memory list is cleared only when the current home position is inside the home
            // list. Otherwise the loop appends to it.
            if(HomeManager.getInstance().getHomeList().size() > 0
                    && HomeManager.getInstance().curHomePos < HomeManager.getInstance().getHomeList().size()){
                HomeManager.getInstance().clearHomeMessage(Account);
            }

            for(int i = 0; i < array.length(); i++)
            {
                JSONObject jsObj = array.getJSONObject(i);

                // "id" is optional and defaults to 0. A missing "date", "title" or "message"
                // throws, which ends the loop, keeps the items already added, and is only logged.
                int id = 0;
                if(jsObj.has("id"))
                    id = jsObj.getInt("id");
                String date = jsObj.getString("date");
                String title = jsObj.getString("title");
                String msg = jsObj.getString("message");

                MessageBean messageBean = new MessageBean();
                messageBean.setId(id).setDate(date)
                        .setTitle(title).setMessage(msg);


                HomeManager.getInstance().getHomeMessageList(Account).add(messageBean);
            }
        } catch (Exception e) {
            TLog.d(TAG, e.getMessage());
        }
    }

    private void checkNewMessage() {

        String lastTime = "";
        String Account = SharedPreferencesUtils.getStringParam(getActivity(),"ACCOUNT","");

        // Reset so a failed fetch leaves nothing to copy when the message center is opened.
        mStrMessage = "";

        String message = SharedPreferencesUtils.getStringParam(getActivity(),Account+"message", "");
        if(message.length() > 0)
        {
            try {
                JSONArray array = new JSONArray(message);

                // Element 0 holds the newest stored message. lastTime stays empty when nothing is
                // stored or the stored JSON cannot be read.
                JSONObject jsonObject = array.getJSONObject(0);
                lastTime = jsonObject.getString("date");

            }catch (Exception ex){
                ex.getMessage();
            }
        }

        WebCallSDK.getInstance().getMessage(Account, lastTime, new WebCallSDK.IResutCallback() {
            @Override
            public void onSuccess(String data) {

                // handleMessage touches views, so it is run on the UI thread whatever thread the
                // SDK calls back on.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        handleMessage(data);
                    }
                });
            }

            @Override
            public void onError(String error) {
                TLog.d(TAG, error);
            }
        });
    }

    private void initData() {
        if(mActivity == null)
            mActivity = getActivity();

        User user = HomeManager.getInstance().getLoginUser();
        // Without a logged-in user, the views keep their layout defaults.
        if (user != null) {

            nameTv.setText(user.getUsername());
            phoneTv.setText(user.getPhone());

             String LocalPicture = user.getHeadPic();
             TLog.d(TAG,"local picture=" + LocalPicture);

            // R.mipmap.head is passed as the default image for the head picture.
            Bitmap bitmap = Utils.getBitmapFromFile(getActivity(),user.getHeadPic(), R.mipmap.head);

            imageIv.setImageBitmap(bitmap);
        }
    }

    @OnClick({R.id.familyManageLinearLayout, R.id.settingLinearLayout, R.id.accountLinearLayout,R.id.messageCenterLinearLayout})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.familyManageLinearLayout:
                FamilyActivity.enterFamilyActivity(mActivity);
                break;
            case R.id.settingLinearLayout:
                SettingActivity.enterSettingActivity(mActivity);
                break;
            case R.id.accountLinearLayout:
                if (mActivity != null)
                    AccountActivity.enterAccountActivity(mActivity);
                break;
            case R.id.messageCenterLinearLayout:
                if(mStrMessage.length() > 0) {
                    // Opening the message center stores the list and clears the new-message flag
                    // under keys built from the logged-in account.
                    SharedPreferencesUtils.setParam(getActivity(), SharedPreferencesUtils.getStringParam(getActivity(),"ACCOUNT","") + "message", mStrMessage);
                }
                SharedPreferencesUtils.setParam(getActivity(),SharedPreferencesUtils.getStringParam(getActivity(),"ACCOUNT","")+"newMessage","false");
                MessageCenterActivity.enterMessageCenterActivity(mActivity);
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistered here so events stop reaching views that are about to be unbound.
        EventBus.getDefault().unregister(this);

        if (mUnbinder != null)
            mUnbinder.unbind();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Gates the message fetch and refresh handlers so a hidden tab does no work.
        mIsVisibleToUser = isVisibleToUser;
    }

    /**
     * No thread mode is given, so events arrive on the posting thread. That is why UI refreshes
     * below go through runOnUiThread.
     */
    @Subscribe
    public void onEventMainThread(MessageEvent msg) {
        switch (msg.getType()) {
            case UPDATE_USER_DATA:
            case PICTURE_UPLOAD_COMPLETE:
            case PICTURE_DOWNLOAD_COMPLETE:{
                if(mIsVisibleToUser) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            initData();
                        }
                    });
                }
                break;
            }
            case MSG_MEMBER_UI_CHANGE:{
                if(mIsVisibleToUser)
                {
                    checkNewMessage();
                }
                break;
            }
            case MSG_LOGOUT: {

                // Auto-login is switched off before leaving, so the next start does not sign
                // straight back in.
                SharedPreferencesUtils.setParam(getActivity(),"AUTO_LOGIN","false");

                WelcomeActivity.enterWelcomeActivity(getActivity());
                break;
            }
        }

    }
}
