/*
 * Shows a spinning loading image and, after a delay, either logs in automatically or sends the
 * user to WelcomeActivity. The delay is 15 seconds until an EventBus MSG_SERVER_CONNECT event
 * arrives, then 500 ms. onPause cancels the pending check, and onResume posts it again with the
 * delay that matches bServerConnect. handleLogin reads the saved account, password, auto-login and
 * first-run values; if all allow it, it logs in through WebCallSDK. Success opens MainActivity,
 * and any other outcome opens WelcomeActivity; either way this screen finishes.
 */
package com.galvilio.login.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.Toast;

import com.galvilio.MainActivity;
import com.galvilio.R;
import com.galvilio.common.log.TLog;
import com.galvilio.sdk.Manager.HomeManager;
import com.galvilio.sdk.rtc.ErrorCode;
import com.galvilio.sdk.rtc.MessageEvent;
import com.galvilio.sdk.rtc.WebCallSDK;
import com.galvilio.utils.SharedPreferencesUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 入口Activity，判断登录状态，如：登录成功进入主页，登录失败，跳转登录页面
 */
public class LaunchActivity extends Activity {

    private static final String TAG = "LaunchActivity";
    /**
     * Created on the main thread, so the posted runnable, and therefore handleLogin, runs on the
     * main thread.
     */
    private final Handler mHandler = new Handler();
    LaunchActivity mActivity;

    /**
     * Records that a connect event was seen, so onResume waits only 500 ms instead of 15 seconds.
     */
    private boolean bServerConnect = false;


    public static void entryLaunchActivity(Activity activity) {
        Intent intent = new Intent(activity, LaunchActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.launch_screen);
        // Stays registered until onDestroy; events that arrive while paused still set
        // bServerConnect.
        EventBus.getDefault().register(this);
        mActivity = this;
        setLoadingAnimation();

        runnable = new Runnable() {
            @Override
            public void run() {
                handleLogin();
            }
        };
        // This is a fallback if no connect event comes. onResume runs right after onCreate,
        // removes this post and posts it again, so the wait in practice starts from onResume.
        mHandler.postDelayed(runnable, 15 * 1000);
    }

    /**
     * With no threadMode this runs on the thread that posts the event; posting to mHandler still
     * moves handleLogin onto the main thread.
     */
    @Subscribe
    public void onEventMainThread(MessageEvent event) {
        switch (event.getType()){
            case MSG_SERVER_CONNECT:
                TLog.d(TAG," MSG_SERVER_CONNECT ");
                bServerConnect = true;
                // Removing the pending post first keeps at most one check queued; repeated events
                // restart the 500 ms wait instead of stacking logins.
                mHandler.removeCallbacks(runnable);
                mHandler.postDelayed(runnable,500);
                break;
        }
    }

    private Runnable runnable;

    //判断是否自动登录
    private void handleLogin() {
        //如果用户名和密码在本地，进入主页
        String account = SharedPreferencesUtils.getStringParam(this, "ACCOUNT", "");
        String password = SharedPreferencesUtils.getStringParam(this, "PASSWORD", "");
        String AutoLogin = SharedPreferencesUtils.getStringParam(this, "AUTO_LOGIN", "true");
        boolean firstRun = SharedPreferencesUtils.getBooleanParam(this, "TERMOFUSE_FIRST", false);
        // Example: account "a", password "p", TERMOFUSE_FIRST true and AUTO_LOGIN unset (which
        // defaults to "true") lead to a login. AUTO_LOGIN "False" goes to WelcomeActivity because
        // the comparison ignores case. TERMOFUSE_FIRST defaults to false, so auto-login never
        // happens until it is saved as true.
        if (account.length() != 0 && password.length() != 0 && firstRun && !AutoLogin.equalsIgnoreCase("false")) {

            // Both callbacks wrap their work in runOnUiThread, so UI changes and finish happen on
            // the main thread whatever thread the SDK calls back on.
            WebCallSDK.getInstance().login(account, password, new WebCallSDK.IResutCallback() {
                @Override
                public void onSuccess(final String data) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            HomeManager.getInstance().parseLogin(data);
                            MainActivity.enterMainActivity(LaunchActivity.this, 0);
                            mActivity.finish();
                        }
                    });
                }

                @Override
                public void onError(final String errorCode) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A missing user or a wrong password sets AUTO_LOGIN to "false", so
                            // the next launch skips the attempt; any other error code leaves it
                            // set, and the next launch tries again.
                            if (errorCode.equalsIgnoreCase(ErrorCode.ERROR_CODE_USER_NOT_EXIT)) {
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.pleaseEnterTheCorrectPhoneNumberOrEmail), Toast.LENGTH_SHORT).show();
                                SharedPreferencesUtils.setParam(getApplicationContext(), "AUTO_LOGIN", "false");
                            } else if (errorCode.equalsIgnoreCase(ErrorCode.ERROR_CODE_USER_PASSWORD)) {
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.errorPassword), Toast.LENGTH_SHORT).show();
                                SharedPreferencesUtils.setParam(getApplicationContext(), "AUTO_LOGIN", "false");
                            } else {
                                Toast.makeText(getApplicationContext(), getString(R.string.operateFail) + " errorCode = " + errorCode, Toast.LENGTH_SHORT).show();
                            }
                            Intent intent = new Intent(mActivity, WelcomeActivity.class);
                            startActivity(intent);
                            mActivity.finish();
                        }
                    });
                }
            });

        } else {
            Intent intent = new Intent(mActivity, WelcomeActivity.class);
            startActivity(intent);
            mActivity.finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels the check so it cannot change screens while paused; onResume posts it again.
        mHandler.removeCallbacks(runnable);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mHandler.removeCallbacks(runnable);
        // Example: if a connect event arrived before the pause, the check runs 500 ms after
        // resuming; otherwise the full 15 seconds start again.
        mHandler.postDelayed(runnable, bServerConnect ? 500 : 15 * 1000);
    }

    // Every later loginrsp posts MSG_SERVER_CONNECT: a finished screen still subscribed would log
    // the saved account in again, on and on.
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Also drops any queued check, so handleLogin cannot start another screen after this one
        // is destroyed.
        mHandler.removeCallbacks(runnable);
        super.onDestroy();
    }

    private void setLoadingAnimation(){
        ImageView loadingView = (ImageView) findViewById(R.id.loading_view);
        loadingView.setImageResource(R.mipmap.loading);
        Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(this,R.anim.loading);

        // A linear interpolator keeps the loading animation at a constant speed instead of the
        // default easing at its start and end.
        LinearInterpolator lin = new LinearInterpolator();
        hyperspaceJumpAnimation.setInterpolator(lin);
        loadingView.startAnimation(hyperspaceJumpAnimation);
    }
}
