/*
 * Lets the logged-in user set a new login password by typing it twice into two masked fields.
 * onCreate binds the views, sets up the toolbar and runs each visibility toggle once, so both
 * fields start masked. Focus listeners then highlight whichever field's row has focus. The eye,
 * clear and submit buttons all route through onClick. Submit checks length and equality locally,
 * then sends the new password with the login user's phone to the call SDK, and its callbacks are
 * moved onto the UI thread before they touch views.
 */
package com.galvilio.login.activity.userinfo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galvilio.Base.BaseActivity;
import com.galvilio.R;
import com.galvilio.login.activity.WelcomeActivity;
import com.galvilio.sdk.Bean.User;
import com.galvilio.sdk.Manager.HomeManager;
import com.galvilio.sdk.rtc.WebCallSDK;
import com.galvilio.utils.SharedPreferencesUtils;
import com.galvilio.utils.ToastUtil;

public class ChangeLoginPasswordActivity extends BaseActivity {
    /**
     * Intent extra key that enterChangeLoginPasswordActivity writes and getParam reads back.
     */
    private static final String USER = "USER";
    @BindView(R.id.editAccountPassword1)
    EditText editAccountPassword1;
    @BindView(R.id.editAccountPassword2)
    EditText editAccountPassword2;
    @BindView(R.id.isShowPasswordIv)
    ImageView isShowPasswordIv;
    @BindView(R.id.sureIsShowPasswordIv)
    ImageView sureIsShowPasswordIv;
    @BindView(R.id.deletePasswordIv)
    ImageView deletePasswordIv;
    @BindView(R.id.sureDeletePasswordIv)
    ImageView sureDeletePasswordIv;
    @BindView(R.id.password1LinearLayout)
    LinearLayout password1LinearLayout;
    @BindView(R.id.password2LinearLayout)
    LinearLayout password2LinearLayout;
    private String mUserName = "";
    private String countryText;
    /**
     * True while the first field is masked: updateIsShowPassword flips it, and the first call in
     * onCreate moves it from false to true.
     */
    private boolean mIsShowPassword = false;
    /**
     * Same flag for the confirmation field, flipped by updateIsShowSurePassword.
     */
    private boolean mIsShowSurePassword = false;
    private User mUser;

    /**
     * Reads the User extra into mUser, which stays null when there is no intent or the extra is
     * absent.
     */
    private void getParam() {
        Intent intent = getIntent();
        if (null != intent) {
            mUser = (User) intent.getSerializableExtra(USER);
        }
    }

    /**
     * Starts this screen from activity and passes user as a Serializable extra under USER.
     */
    public static void enterChangeLoginPasswordActivity(Activity activity, User user) {
        Intent intent = new Intent(activity, ChangeLoginPasswordActivity.class);
        intent.putExtra(USER, user);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_login_password);
        getParam();
        // Binding must come before the two update calls below, because they read the bound image
        // views and edit texts.
        ButterKnife.bind(this);
        initToolbar();
        // Each flag starts false, so this first toggle masks both fields and shows the eye_off
        // icon.
        updateIsShowPassword();
        updateIsShowSurePassword();

        // Focusing one field turns its row blue and resets the other row to white. Losing focus
        // only resets the field's own row.
        editAccountPassword1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    password1LinearLayout.setBackgroundResource(R.drawable.edit_text_background_blue);
                    editAccountPassword1.setTextColor(getResources().getColor(R.color.black));
                    password2LinearLayout.setBackgroundResource(R.drawable.edit_text_background_white);
                    editAccountPassword2.setTextColor(getResources().getColor(R.color.black));
                } else {
                    password1LinearLayout.setBackgroundResource(R.drawable.edit_text_background_white);
                    editAccountPassword1.setTextColor(getResources().getColor(R.color.black));
                }
            }
        });

        editAccountPassword2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    password2LinearLayout.setBackgroundResource(R.drawable.edit_text_background_blue);
                    editAccountPassword2.setTextColor(getResources().getColor(R.color.black));
                    password1LinearLayout.setBackgroundResource(R.drawable.edit_text_background_white);
                    editAccountPassword1.setTextColor(getResources().getColor(R.color.black));
                } else {
                    password2LinearLayout.setBackgroundResource(R.drawable.edit_text_background_white);
                    editAccountPassword2.setTextColor(getResources().getColor(R.color.black));
                }
            }
        });
    }

    /**
     * Puts the changePassword title in the custom toolbar and makes the back icon finish this
     * activity.
     */
    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.idToolbar);
        setSupportActionBar(toolbar);
        TextView textView = toolbar.findViewById(R.id.toolbarTitle);
        textView.setText(getResources().getString(R.string.changePassword));
        toolbar.setNavigationIcon(R.mipmap.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Toggles masking of the first field. If the flag is true it shows plain text with the eye
     * icon and clears the flag; otherwise it masks with eye_off and sets the flag. The cursor is
     * then moved to the end of the text, e.g. index 8 for an 8-character entry, or 0 when the
     * field is empty.
     */
    private void updateIsShowPassword() {
        int editPasswordLength = 0;
        if (mIsShowPassword) {
            mIsShowPassword = false;
            isShowPasswordIv.setBackgroundResource(R.mipmap.eye);
            editAccountPassword1.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            mIsShowPassword = true;
            isShowPasswordIv.setBackgroundResource(R.mipmap.eye_off);
            editAccountPassword1.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        String pwd = editAccountPassword1.getText().toString();
        if (!TextUtils.isEmpty(pwd)) {
            editPasswordLength = pwd.length();
        }
        editAccountPassword1.setSelection(editPasswordLength);
    }

    /**
     * Same toggle for the confirmation field, using its own flag and icon.
     */
    private void updateIsShowSurePassword() {
        int editPasswordLength = 0;
        if (mIsShowSurePassword) {
            mIsShowSurePassword = false;
            sureIsShowPasswordIv.setBackgroundResource(R.mipmap.eye);
            editAccountPassword2.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            mIsShowSurePassword = true;
            sureIsShowPasswordIv.setBackgroundResource(R.mipmap.eye_off);
            editAccountPassword2.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        String pwd = editAccountPassword2.getText().toString();
        if (!TextUtils.isEmpty(pwd)) {
            editPasswordLength = pwd.length();
        }
        editAccountPassword2.setSelection(editPasswordLength);
    }

    /**
     * Single handler for all five bound click targets. The view id picks the action, and each
     * clear button empties only its own field.
     */
    @OnClick({R.id.isShowPasswordIv, R.id.sureIsShowPasswordIv, R.id.deletePasswordIv, R.id.sureDeletePasswordIv, R.id.setPassword})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.isShowPasswordIv:
                updateIsShowPassword();
                break;
            case R.id.sureIsShowPasswordIv:
                updateIsShowSurePassword();
                break;
            case R.id.deletePasswordIv:
                editAccountPassword1.setText("");
                break;
            case R.id.sureDeletePasswordIv:
                editAccountPassword2.setText("");
                break;
            case R.id.setPassword:
                setPassword();
                break;
        }
    }

    /**
     * Validates before any network call. Each field needs at least 6 characters, checked first
     * field then second, and the two must match exactly. For example, "abc123" and "abc124" pass
     * both length checks but stop at the mismatch toast. The phone number sent is taken from
     * HomeManager's current login user.
     */
    private void setPassword() {
        if (editAccountPassword1.getText().length() < 6) {
            Toast.makeText(ChangeLoginPasswordActivity.this, getResources().getString(R.string.passwordTooShort), Toast.LENGTH_SHORT).show();
            return;
        }
        if (editAccountPassword2.getText().length() < 6) {
            Toast.makeText(ChangeLoginPasswordActivity.this, getResources().getString(R.string.passwordTooShort), Toast.LENGTH_SHORT).show();
            return;
        }
        if (!editAccountPassword2.getText().toString().equals(editAccountPassword1.getText().toString())) {
            Toast.makeText(ChangeLoginPasswordActivity.this, getResources().getString(R.string.twoPasswordsAreDifferent), Toast.LENGTH_SHORT).show();
            return;
        }
        User user = HomeManager.getInstance().getLoginUser();
        // Both callbacks wrap their work in runOnUiThread, so toasts, the dialog and starting an
        // activity run on the main thread whatever thread the SDK calls back on.
        WebCallSDK.getInstance().changePassword(user.getPhone(), editAccountPassword1.getText().toString(), new WebCallSDK.IResutCallback() {
            @Override
            public void onSuccess(String msg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.shortToast(ChangeLoginPasswordActivity.this, getResources().getString(R.string.passwordChangedSuccessfullyHint));
                        hideLoadingDialog();
                        // Stores the string "false" under AUTO_LOGIN before the welcome screen is
                        // opened.
                        SharedPreferencesUtils.setParam(getActivity(), "AUTO_LOGIN", "false");
                        WelcomeActivity.enterWelcomeActivity(ChangeLoginPasswordActivity.this);
                    }
                });
            }

            @Override
            public void onError(String msg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On failure only the generic operate_fail toast appears. The SDK's msg is
                        // not shown, and the entered text stays in both fields.
                        ToastUtil.shortToast(ChangeLoginPasswordActivity.this, getResources().getString(R.string.operate_fail));
                        hideLoadingDialog();
                    }
                });
            }
        });
    }
}
