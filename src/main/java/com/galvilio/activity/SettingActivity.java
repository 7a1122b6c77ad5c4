/*
 * Settings screen that sends four tappable rows to logout, the about screen or the policy screen,
 * and logs out through the call SDK. After ButterKnife.bind in onCreate, the binding class
 * forwards row clicks to onClick. logout reads the stored account and home id and asks the SDK to
 * end the session.
 */
package com.galvilio.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galvilio.Base.BaseActivity;
import com.galvilio.R;
import com.galvilio.sdk.Manager.WebCallManager;
import com.galvilio.sdk.rtc.WebCallSDK;
import com.galvilio.utils.SharedPreferencesUtils;

public class SettingActivity extends BaseActivity {

    private static final String TAG = "SettingActivity";
    public Activity mActivity;

    /**
     * Static entry point that starts this screen from the given activity with no extras.
     */
    public static void enterSettingActivity(Activity activity) {
        Intent intent = new Intent(activity, SettingActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Binding must follow setContentView so the rows already exist to receive click listeners.
        ButterKnife.bind(this);
        initToolbar();
        // The about row opens its screen with this field, so it has to be set before any click
        // arrives.
        mActivity = getActivity();
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.idToolbar);
        setSupportActionBar(toolbar);
        TextView toolbarTitle = toolbar.findViewById(R.id.toolbarTitle);
        toolbarTitle.setText(getResources().getString(R.string.setup));
        toolbar.setNavigationIcon(R.mipmap.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Each listed id is a row whose clicks the binding class forwards here; any id not in the
     * switch is ignored.
     */
    @OnClick({ R.id.backLogin, R.id.about, R.id.terms_of_use, R.id.privacy_statement })
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backLogin:
                logout();
                break;
            case R.id.about:
                AboutActivity.enterAboutActivity(mActivity);
                break;
            case R.id.terms_of_use:
                // The second argument tells PrivacyAndPolicyActivity what to show: 1 for the terms
                // row here, 0 for the privacy row below.
                PrivacyAndPolicyActivity.enterPrivacyAndPolicyActivity(this, 1);
                break;
            case R.id.privacy_statement:
                PrivacyAndPolicyActivity.enterPrivacyAndPolicyActivity(this, 0);
                break;
        }
    }

    private void logout() {
        WelcomeActivity.enterWelcomeActivity(SettingActivity.this);

        // The loading dialog stays up until one of the SDK callbacks hides it.
        showLoadingDialog(null);
        // Both values fall back to the empty string when nothing is stored, and are passed
        // unchanged to the SDK logout.
        String account =SharedPreferencesUtils.getStringParam(getApplicationContext(), "ACCOUNT", "");
        String homeId =SharedPreferencesUtils.getStringParam(getApplicationContext(), "HOME_ID", "");

        // The binder is static and may not exist, so the heart-rate stop is skipped when it is
        // null.
        if(WebCallManager.webCallBinder !=null)
            WebCallManager.webCallBinder.stopHeartRate();
        // A successful logout ends on the welcome screen, and a failed one goes to the login
        // screen instead.
        WebCallSDK.getInstance().logout(account, homeId, new WebCallSDK.IResutCallback() {
            @Override
            public void onSuccess(String msg) {
                hideLoadingDialog();
                WelcomeActivity.enterWelcomeActivity(SettingActivity.this);
            }
            @Override
            public void onError(String msg) {
                hideLoadingDialog();
                LoginActivity.enterLoginActivityActivity(SettingActivity.this);
            }
        });
    }
}
