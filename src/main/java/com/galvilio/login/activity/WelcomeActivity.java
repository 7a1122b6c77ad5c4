/*
 * Entry screen offering account creation and login, both gated on a consent checkbox whose state
 * persists under TERMOFUSE_CHECK. onCreate restores the checkbox, styles the buttons through
 * updateUi, and on the first launch opens the privacy page once, recording TERMOFUSE_FIRST.
 * Ticking the box, on the box itself or its surrounding layout, saves the new state and, when
 * ticked, starts location through GpsUtil, asking for permission first via PermissionActivity if
 * needed. Login checks the box itself and shows a toast while it is unticked, whereas updateUi
 * disables createAccount.
 */
package com.galvilio.login.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bigkoo.alertview.AlertView;
import com.galvilio.Base.BaseActivity;
import com.galvilio.R;
import com.galvilio.common.log.TLog;
import com.galvilio.me.activity.PermissionActivity;
import com.galvilio.me.activity.PrivacyAndPolicyActivity;
import com.galvilio.utils.GpsUtil;
import com.galvilio.utils.PermissionUtils;
import com.galvilio.utils.SharedPreferencesUtils;

public class WelcomeActivity extends BaseActivity {
    private static final String TAG = "WelcomeActivity";

    @BindView(R.id.createAccount)
    TextView createAccount;
    @BindView(R.id.login)
    TextView login;
    @BindView(R.id.checkBox)
    AppCompatCheckBox checkBox;
    @BindView(R.id.privateStatement)
    TextView privateStatement;
    @BindView(R.id.privateStatementChinaTv)
    TextView privateStatementChinaTv;

    private AlertView mAlertView;
    /**
     * Created on the main thread with the no-argument constructor, so it is tied to that thread's
     * looper.
     */
    private Handler mHandler = new Handler();

    public static void enterWelcomeActivity(Activity activity) {
        Intent intent = new Intent(activity, WelcomeActivity.class);
        // Clearing the task and starting a new one makes this the only activity in it, so back
        // leaves the app instead of returning to earlier screens.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_welcome);
        ButterKnife.bind(this);

        // The box defaults to unticked until the user has saved a choice.
        boolean checkBoxSelect = SharedPreferencesUtils.getBooleanParam(this, "TERMOFUSE_CHECK", false);
        if (checkBoxSelect) {
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
        }
        updateUi();

        boolean termOfUseFirst = SharedPreferencesUtils.getBooleanParam(this, "TERMOFUSE_FIRST", false);
        if (!termOfUseFirst) {
            PrivacyAndPolicyActivity.enterPrivacyAndPolicyActivity(this, 0);
            // The flag is written right after starting the privacy page, so the page appears on
            // the first launch only, even if the user leaves it unread.
            SharedPreferencesUtils.setParam(WelcomeActivity.this, "TERMOFUSE_FIRST", true);
        }
    }

    @Override
    protected void onResume() {
        // Runs on every resume, so privateStatementChinaTv is always the visible statement link
        // and privateStatement is always hidden.
        privateStatementChinaTv.setVisibility(View.VISIBLE);
        privateStatement.setVisibility(View.GONE);
        super.onResume();
    }

    /**
     * isLayout is true when the surrounding layout was tapped; that view does not toggle the box,
     * so the code flips it. A tap on the box has already toggled it before onClick, so only the
     * save runs. E.g. unticked plus a layout tap gives setChecked(true) and saves true.
     */
    private void handleSelectCheck(boolean isLayout) {
        if (checkBox.isChecked()) {
            if (isLayout) {
                checkBox.setChecked(false);
            }
            SharedPreferencesUtils.setParam(this, "TERMOFUSE_CHECK", checkBox.isChecked());
        } else {
            if (isLayout) {
                checkBox.setChecked(true);
            }
            SharedPreferencesUtils.setParam(this, "TERMOFUSE_CHECK", checkBox.isChecked());
        }

        // Location starts only when the box ends up ticked; without permission PermissionActivity
        // is shown first and GpsUtil runs only on its success callback.
        if (checkBox.isChecked()) {
            if (!PermissionUtils.isLocationPermissionsGranted(this)) {
                PermissionActivity.enterPermissionActivity(getActivity(),
                        getResources().getString(R.string.permissionLocationTitle),
                        getResources().getString(R.string.permissionLocationBody),
                        2, new PermissionActivity.IPermissionCallback() {
                            @Override
                            public void onSuccess() {
                                GpsUtil.initLocation(getActivity());
                            }

                            @Override
                            public void onDeny(String permission) {

                            }
                        });
            } else {
                GpsUtil.initLocation(getActivity());
            }
        }
        TLog.d(TAG, " checkBox1 click " + checkBox.isChecked());
        // Restyling comes last so the buttons match the state just saved.
        updateUi();
    }

    @OnClick({R.id.checkBoxLinearLayout, R.id.checkBox, R.id.createAccount, R.id.login, R.id.privateStatement, R.id.termOfUse, R.id.privateStatementChinaTv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.checkBoxLinearLayout:
                handleSelectCheck(true);
                break;
            case R.id.checkBox:
                handleSelectCheck(false);
                break;
            case R.id.createAccount:
                CreateAccountActivity.enterCreateAccountMainActivity(this, 0);
                break;
            case R.id.login:
                // Login stays enabled in updateUi, so consent is enforced here with a toast
                // instead.
                if (!checkBox.isChecked()) {
                    Toast.makeText(this, getResources().getString(R.string.acceptPrivacyAndPolicy), Toast.LENGTH_LONG).show();
                    return;
                }
                LoginActivity.enterLoginActivityActivity(this);
                break;
            case R.id.privateStatement:
            // Both statement links fall through to the same page, type 0, while terms of use opens
            // type 1.
            case R.id.privateStatementChinaTv:
                PrivacyAndPolicyActivity.enterPrivacyAndPolicyActivity(this, 0);
                break;
            case R.id.termOfUse:
                PrivacyAndPolicyActivity.enterPrivacyAndPolicyActivity(this, 1);
                break;
            default:
                break;
        }
    }

    /**
     * Ticked enables createAccount with the button_can_click_blue_background drawable; unticked
     * disables it with button_un_click. login gets the opposite drawable in each case but its
     * enabled state is never changed here.
     */
    private void updateUi() {
        if (checkBox.isChecked()) {
            checkBox.setBackgroundResource(R.mipmap.check_box_on);
            createAccount.setBackgroundResource(R.drawable.button_can_click_blue_background);
            createAccount.setTextColor(getResources().getColor(R.color.white));
            createAccount.setEnabled(true);

            login.setBackgroundResource(R.drawable.button_un_click);
            login.setTextColor(getResources().getColor(R.color.pta_text_color));
        } else {
            checkBox.setBackgroundResource(R.mipmap.check_box_off);
            createAccount.setBackgroundResource(R.drawable.button_un_click);
            createAccount.setTextColor(getResources().getColor(R.color.white));
            createAccount.setEnabled(false);

            login.setBackgroundResource(R.drawable.button_can_click_blue_background);
            login.setTextColor(getResources().getColor(R.color.white));
        }
    }
}
