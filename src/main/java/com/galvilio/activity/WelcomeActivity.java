/*
 * Gates account creation and login on a terms checkbox whose state is kept in shared preferences
 * under "TERMOFUSE_CHECK". onCreate restores that state and paints the buttons through updateUi.
 * On the first launch only, it also opens the privacy page and records "TERMOFUSE_FIRST" so the
 * page is not opened again. Taps on the checkbox and on its surrounding row both go through
 * handleSelectCheck, which stores the new state and repaints.
 */
package com.galvilio.activity;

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
import com.galvilio.Base.PermissionUtils;
import com.galvilio.R;
import com.galvilio.utils.SharedPreferencesUtils;
import com.galvilio.utils.log.TLog;

public class WelcomeActivity extends BaseActivity {
    private static final String TAG = WelcomeActivity.class.getSimpleName();

    @BindView(R.id.checkBox)
    AppCompatCheckBox checkBox;
    @BindView(R.id.createAccount)
    TextView createAccount;
    @BindView(R.id.login)
    TextView login;
    @BindView(R.id.privateStatementChinaTv)
    TextView privateStatementChinaTv;
    @BindView(R.id.privateStatement)
    TextView privateStatement;

    /**
     * NEW_TASK with CLEAR_TASK finishes every activity in the current task and makes this screen
     * its root, so Back does not return to the caller.
     */
    public static void enterWelcomeActivity(Activity mActivity) {
        Intent i = new Intent(mActivity, WelcomeActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        mActivity.startActivity(i);
    }

    private AlertView mAlertView;
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        ButterKnife.bind(this);
        if (SharedPreferencesUtils.getBooleanParam(WelcomeActivity.this, "TERMOFUSE_CHECK", false)) {
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
        }
        updateUi();
        if (!SharedPreferencesUtils.getBooleanParam(WelcomeActivity.this, "TERMOFUSE_FIRST", false)) {
            PrivacyAndPolicyActivity.enterPrivacyAndPolicyActivity(WelcomeActivity.this, 0);
            SharedPreferencesUtils.setParam(WelcomeActivity.this, "TERMOFUSE_FIRST", true);
        }
    }

    @Override
    protected void onResume() {
        // Runs on every resume, so of the two privacy-statement views only privateStatementChinaTv
        // is visible once the screen is shown.
        privateStatementChinaTv.setVisibility(View.VISIBLE);
        privateStatement.setVisibility(View.GONE);
        super.onResume();
    }

    /**
     * sparadicClick is true for a tap on the row around the checkbox and false for a tap on the
     * checkbox itself. A direct tap has already toggled the box, so isChecked() being false means
     * it was just cleared. A row tap leaves the box as it was, so isChecked() being true means it
     * must be cleared here. Example: the box is unchecked and the row is tapped; true differs from
     * false, so the else branch checks the box and stores true.
     */
    private void handleSelectCheck(boolean sparadicClick) {
        if (checkBox.isChecked() == sparadicClick) {
            if (sparadicClick) {
                checkBox.setChecked(false);
            }
            SharedPreferencesUtils.setParam(WelcomeActivity.this, "TERMOFUSE_CHECK", false);
        } else {
            // Checking the box also asks for location permission when it is missing. The callbacks
            // are empty, so the box ends up checked whether the request is granted or denied.
            if (!PermissionUtils.isLocationPermissionsGranted(this)) {
                PermissionActivity.enterPermissionActivity(getActivity(), getResources().getString(R.string.permissionLocationTitle), getResources().getString(R.string.permissionLocationBody), 2, new PermissionActivity.IPermissionCallback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onDeny(String permission) {

                    }
                });
            }
            if (sparadicClick) {
                checkBox.setChecked(true);
            }
            SharedPreferencesUtils.setParam(WelcomeActivity.this, "TERMOFUSE_CHECK", true);
        }
        TLog.d(TAG, " checkBox1 click " + checkBox.isChecked());
        updateUi();
    }

    @OnClick({R.id.createAccount, R.id.login, R.id.privateStatementChinaTv, R.id.privateStatement, R.id.termOfUse, R.id.checkBox, R.id.checkBoxLinearLayout})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.checkBox:
                handleSelectCheck(false);
                break;
            case R.id.checkBoxLinearLayout:
                handleSelectCheck(true);
                break;
            // No terms check is needed here because updateUi disables createAccount while the box
            // is unchecked.
            case R.id.createAccount:
                CreateAccountActivity.enterCreateAccountMainActivity(WelcomeActivity.this, 0);
                break;
            case R.id.login:
                // updateUi never disables login, so the terms check for it is made here and shows
                // a toast instead.
                if (!checkBox.isChecked()) {
                    Toast.makeText(WelcomeActivity.this, getResources().getString(R.string.acceptPrivacyAndPolicy), Toast.LENGTH_LONG).show();
                } else {
                    LoginActivity.enterLoginActivityActivity(WelcomeActivity.this);
                }
                break;
            case R.id.privateStatementChinaTv:
            case R.id.privateStatement:
                // The privacy-statement views open the policy page with 0, as the first-launch
                // call in onCreate does, and termOfUse opens it with 1.
                PrivacyAndPolicyActivity.enterPrivacyAndPolicyActivity(WelcomeActivity.this, 0);
                break;
            case R.id.termOfUse:
                PrivacyAndPolicyActivity.enterPrivacyAndPolicyActivity(WelcomeActivity.this, 1);
                break;
        }
    }

    /**
     * Repaints from the checkbox's current state, so callers must set that state first. Only
     * createAccount changes its enabled state here; login keeps taking clicks in both states.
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
