package com.galvilio.me.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galvilio.Base.BaseActivity;
import com.galvilio.R;
import com.galvilio.login.activity.LoginActivity;
import com.galvilio.login.activity.WelcomeActivity;
import com.galvilio.sdk.Manager.WebCallManager;
import com.galvilio.sdk.rtc.WebCallSDK;
import com.galvilio.utils.SharedPreferencesUtils;

/**
 * Settings screen. Every clickable row goes through onClick, and logout returns the user to the
 * welcome or login screen.
 */
public class SettingActivity extends BaseActivity {
    private static final String TAG = SettingActivity.class.getSimpleName();

    public Activity mActivity;
    /**
     * Starts this screen on top of the caller with no intent flags, so back returns to the caller.
     */
    public static void enterSettingActivity(Activity activity) {
        Intent intent = new Intent(activity, SettingActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setting);

        // Must run after setContentView, because the binding looks up required views in the window
        // and throws when an id is missing.
        ButterKnife.bind(this);

        initToolbar();

        // Kept so click handlers can pass it to the screen launchers.
        mActivity = getActivity();
    }


    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.idToolbar);
        setSupportActionBar(toolbar);
        TextView title = toolbar.findViewById(R.id.toolbarTitle);
        title.setText(getResources().getString(R.string.setup));
        toolbar.setNavigationIcon(R.mipmap.back);
        // The navigation arrow acts as back and just closes this screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void handleHelpVideo()
    {
        Uri uri = Uri.parse("https://app.v.tencent.com/share/cloud-share-preview/T66aGTD0");
        Intent intent = new Intent(Intent.ACTION_VIEW,uri);
        startActivity(intent);
    }

    @OnClick({R.id.backLogin, R.id.about, R.id.helpVideo
            , R.id.terms_of_use,R.id.privacy_statement})
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.backLogin:
                logout();
                break;
            case R.id.about:
                AboutActivity.enterAboutActivity(mActivity);
                break;
            case R.id.helpVideo: {
                handleHelpVideo();
                break;
            }
            case R.id.terms_of_use:{
                // The second argument picks the document: 1 for terms of use, 0 for the privacy
                // statement.
                PrivacyAndPolicyActivity.enterPrivacyAndPolicyActivity(this, 1);
                break;
            }
            case R.id.privacy_statement:{
                PrivacyAndPolicyActivity.enterPrivacyAndPolicyActivity(this, 0);
                break;
            }
        }
    }

    private void logout()
    {
        // The welcome screen is opened before the server logout starts, so the user leaves this
        // screen whatever the outcome.
        WelcomeActivity.enterWelcomeActivity(this);

        showLoadingDialog(null);

        // Both values fall back to empty strings when nothing is stored.
        String Account = com.galvilio.utils.SharedPreferencesUtils.getStringParam(getApplicationContext(),"ACCOUNT","");
        String HomeId = com.galvilio.utils.SharedPreferencesUtils.getStringParam(getApplicationContext(),"HOME_ID","");

        // The heartbeat is stopped only when the binder is set, and before logout is requested.
        if(WebCallManager.webCallBinder != null)
        {
            WebCallManager.webCallBinder.stopHeartRate();
        }

        WebCallSDK.getInstance().logout(Account,HomeId,new WebCallSDK.IResutCallback() {
            @Override
            public void onSuccess(String data) {
                // The loading dialog is hidden on both paths, before any navigation.
                hideLoadingDialog();
                WelcomeActivity.enterWelcomeActivity(SettingActivity.this);
            }

            @Override
            public void onError(String error) {
                hideLoadingDialog();
                // A failed logout goes to the login screen instead of the welcome screen.
                LoginActivity.enterLoginActivityActivity(SettingActivity.this);
            }
        });
    }
}
