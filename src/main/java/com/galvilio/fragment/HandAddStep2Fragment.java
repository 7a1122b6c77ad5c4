/*
 * Second step of adding a device by hand: the user confirms the Wi-Fi name and password, which are
 * saved to shared preferences before the host HandAddDeviceActivity moves on. During setup,
 * initWifi fills in the name from the current SSID and the password remembered for that SSID. The
 * eye icon toggles password masking and the other icon opens the system Wi-Fi settings. The
 * generated binding routes both icons through onViewClicked.
 */
package com.galvilio.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.galvilio.Base.BaseFragment;
import com.galvilio.R;
import com.galvilio.scene.activity.HandAddDeviceActivity;
import com.galvilio.utils.SharedPreferencesUtils;
import com.galvilio.utils.Utils;

public class HandAddStep2Fragment extends BaseFragment {

    @BindView(R.id.step2Btn)
    public Button step2Btn;
    @BindView(R.id.wifiNameEt)
    EditText wifiNameEt;
    @BindView(R.id.passwordEt)
    EditText passwordEt;
    @BindView(R.id.IsShowPassword)
    ImageView IsShowPassword;
    @BindView(R.id.changeIv)
    ImageView changeIv;
    /**
     * Starts as true, so the first tap masks the password and the next tap shows it again.
     */
    private boolean currentIsShowPassword = true;
    /**
     * Set in initView; the cast throws if a different kind of activity hosts this fragment.
     */
    private HandAddDeviceActivity mActivity;

    @Override
    public void initView(View rootView) {
        mActivity = ((HandAddDeviceActivity) getActivity());
        step2Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The SSID is stored under the fixed key that HandAddStep3Fragment.Client reads it
                // from. The password is stored under the SSID itself, so each network keeps its
                // own password.
                SharedPreferencesUtils.setParam(mActivity, "", wifiNameEt.getText().toString());
                SharedPreferencesUtils.setParam(mActivity, wifiNameEt.getText().toString(), passwordEt.getText().toString());
                mActivity.onNextFragment();
            }
        });

        initWifi();
    }

    @Override
    public int getLayoutResID() {
        return R.layout.fragment_hand_add_step2;
    }

    private void updateIsShowPassword() {
        if (currentIsShowPassword) {
            currentIsShowPassword = false;
            passwordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());//隐藏密码
            IsShowPassword.setBackgroundResource(R.mipmap.eye_off);
        } else {
            currentIsShowPassword = true;
            passwordEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());//显示密码
            IsShowPassword.setBackgroundResource(R.mipmap.eye);
        }
        String password = passwordEt.getText().toString();
        int pos;
        if (TextUtils.isEmpty(password)) {
            pos = 0;
        } else {
            // Puts the cursor after the last character: for example "abc" gives position 3, and
            // empty text gives 0.
            pos = password.length();//定位光标
        }
        passwordEt.setSelection(pos);
    }

    private void enterWifiSetting() {
        if (null != mActivity) {
            Intent wifiSettingsIntent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
            mActivity.startActivity(wifiSettingsIntent);
        }
    }

    /**
     * 初始化WiFi信息
     */
    private void initWifi() {
        String wifiName = Utils.getSSID(mActivity);
        wifiNameEt.getText().toString();
        wifiNameEt.setText(Utils.getSSID(mActivity));

        // 获取之前的密码
        String pwd = (String) SharedPreferencesUtils.getStringParam(mActivity, wifiName, "");
        if (TextUtils.equals(pwd, "")) {
            passwordEt.setText("");
        } else {
            passwordEt.setText(pwd);
        }
    }

    @OnClick({R.id.IsShowPassword, R.id.changeIv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.IsShowPassword:
                updateIsShowPassword();

                break;
            case R.id.changeIv:
                enterWifiSetting();

                break;
        }
    }
}
