/*
 * Collects an account and password, prefills both from shared preferences saved by the last
 * successful login, and requires at least six characters in each before passing them to
 * WebCallSDK. Text watchers and focus listeners restyle the two field containers, while
 * errorUpdateUi and clearErrorUpdateUi show or hide one shared error banner and set or clear the
 * red styling of one field. Clicks wired by ButterKnife reach onViewClicked, which opens the
 * country picker, toggles password visibility, clears the password, starts the reset flow or calls
 * login. On success the credentials and an auto-login flag are stored, HomeManager parses the
 * response and MainActivity starts; on failure a toast explains the error code.
 */
package com.galvilio.login.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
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
import com.galvilio.Base.dialog.SetNameDialog;
import com.galvilio.MainActivity;
import com.galvilio.R;
import com.galvilio.sdk.Manager.HomeManager;
import com.galvilio.sdk.rtc.ErrorCode;
import com.galvilio.sdk.rtc.WebCallSDK;
import com.galvilio.utils.SharedPreferencesUtils;

public class LoginActivity extends BaseActivity {

    private final String TAG = "LoginActivity";

    @BindView(R.id.country)
    TextView country;
    @BindView(R.id.phoneNumber)
    EditText phoneNumber;
    @BindView(R.id.phoneNumberLinearLayout)
    LinearLayout phoneNumberLinearLayout;
    @BindView(R.id.password)
    EditText password;
    @BindView(R.id.passwordLinearLayout)
    LinearLayout passwordLinearLayout;
    @BindView(R.id.login)
    TextView login;
    @BindView(R.id.forgetPassword)
    TextView forgetPassword;

    @BindView(R.id.errorHintTv)
    TextView errorHintTv;
    @BindView(R.id.errorLinearLayout)
    LinearLayout errorLinearLayout;
    @BindView(R.id.isPasswordIv)
    ImageView isPasswordIv;
    @BindView(R.id.deletePasswordIv)
    ImageView deletePasswordIv;

    /**
     * True while the password is masked; handlePasswordShow flips this flag and the transformation
     * method together so they stay in step, and since it starts true the first toggle unmasks.
     */
    private boolean mEyeOff = true;

    private SetNameDialog setNameDialog;


    /**
     * Plain start that leaves the caller on the back stack, so back returns to it; WelcomeActivity
     * uses this entry.
     */
    public static void enterLoginActivityActivity(Activity activity) {
        Intent intent = new Intent(activity, LoginActivity.class);
        activity.startActivity(intent);
    }

    public static void enterLoginAgainActivityActivity(Activity activity) {
        Intent intent = new Intent(activity, LoginActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP finishes any activities stacked above an existing LoginActivity
        // in the task, and FLAG_ACTIVITY_NEW_TASK lets the start run from a task other than the
        // caller's.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);
        // Binding must follow setContentView because the binder looks the views up in the inflated
        // layout; calling it earlier would fail to find them.
        ButterKnife.bind(this);
        initToolbar();

        String account = SharedPreferencesUtils.getStringParam(this, "ACCOUNT", "");
        String pwd = SharedPreferencesUtils.getStringParam(this, "PASSWORD", "");
        // The fields are filled before initListener attaches the text watchers, so restoring saved
        // values raises no error banner; an empty string is the default when nothing has been
        // saved yet.
        phoneNumber.setText(account);
        password.setText(pwd);

        initListener();
    }

    private void initListener() {
        phoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only clears the account error once six characters are reached; a shorter account
                // is flagged by the password watcher or by login, not here.
                if (phoneNumber.getText().length() >= 6) {
                    clearErrorUpdateUi(R.id.phoneNumber);
                }
            }
        });

        phoneNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Gaining focus marks this container blue and resets the other to white, which
                    // also removes any error background left on the other field; text colour is
                    // black in every branch.
                    phoneNumberLinearLayout.setBackgroundResource(R.drawable.edit_text_background_blue);
                    phoneNumber.setTextColor(getResources().getColor(R.color.black));

                    passwordLinearLayout.setBackgroundResource(R.drawable.edit_text_background_white);
                    password.setTextColor(getResources().getColor(R.color.black));
                } else {
                    phoneNumberLinearLayout.setBackgroundResource(R.drawable.edit_text_background_white);
                    phoneNumber.setTextColor(getResources().getColor(R.color.black));
                }
            }
        });

        password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Editing the password while the account is short flags the account, e.g. account
                // "12345" (5 characters) plus any password keystroke shows the account error.
                if (phoneNumber.getText().length() < 6) {
                    errorUpdateUi(getResources().getString(R.string.pleaseEnterTheCorrectPhoneNumberOrEmail), R.id.phoneNumber);
                }
                // clearErrorUpdateUi hides the shared banner whatever id it gets, so when both
                // branches run the banner ends hidden while the account field keeps its red
                // styling.
                if (password.getText().length() >= 6) {
                    clearErrorUpdateUi(R.id.password);
                }
            }
        });

        password.setOnEditorActionListener((v, actionId, event) -> {
            // The key event can be null when the action comes from the soft keyboard, so it is
            // checked before reading it; a hardware enter key triggers only on its down event, and
            // returning true consumes the action.
            if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
                //隐藏软键盘
                InputMethodManager imm = (InputMethodManager) password.getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden before login starts, so it does not stay open over the
                // toast or the next screen.
                imm.hideSoftInputFromWindow(password.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                login();
                return true;
            }
            return false;
        });

        password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    passwordLinearLayout.setBackgroundResource(R.drawable.edit_text_background_blue);
                    password.setTextColor(getResources().getColor(R.color.black));

                    phoneNumberLinearLayout.setBackgroundResource(R.drawable.edit_text_background_white);
                    phoneNumber.setTextColor(getResources().getColor(R.color.black));
                } else {
                    passwordLinearLayout.setBackgroundResource(R.drawable.edit_text_background_white);
                    password.setTextColor(getResources().getColor(R.color.black));
                }
            }
        });
    }

    private void initToolbar() {
        // The layout must contain this toolbar; the title is written into a TextView inside it,
        // and the navigation icon finishes the activity.
        Toolbar toolbar = (Toolbar) findViewById(R.id.idToolbar);
        setSupportActionBar(toolbar);

        TextView title = toolbar.findViewById(R.id.toolbarTitle);
        title.setText(getResources().getString(R.string.login));

        toolbar.setNavigationIcon(R.mipmap.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Hides the banner for any id, then restores white background and black text only on the
     * matching field; an id that matches neither field just hides the banner. Nothing happens
     * while errorHintTv is null, as it is after bindings are cleared.
     */
    private void clearErrorUpdateUi(int id) {
        if (errorHintTv != null) {
            errorLinearLayout.setVisibility(View.GONE);
            switch (id) {
                case R.id.phoneNumber:
                    phoneNumberLinearLayout.setBackgroundResource(R.drawable.edit_text_background_white);
                    phoneNumber.setTextColor(getResources().getColor(R.color.black));
                    break;
                case R.id.password:
                    passwordLinearLayout.setBackgroundResource(R.drawable.edit_text_background_white);
                    password.setTextColor(getResources().getColor(R.color.black));
                    break;
            }
        }
    }

    /**
     * Only one message shows at a time, so the latest call wins; ids other than the two fields set
     * the text and show the banner without styling a field.
     */
    private void errorUpdateUi(String error, int id) {
        if (errorHintTv != null) {
            errorHintTv.setText(error);
            errorLinearLayout.setVisibility(View.VISIBLE);
            switch (id) {
                case R.id.phoneNumber:
                    phoneNumberLinearLayout.setBackgroundResource(R.drawable.edit_text_background_error);
                    phoneNumber.setTextColor(getResources().getColor(R.color.errorColor));
                    break;
                case R.id.password:
                    passwordLinearLayout.setBackgroundResource(R.drawable.edit_text_background_error);
                    password.setTextColor(getResources().getColor(R.color.errorColor));
                    break;
            }
        }
    }

    private void handlePasswordShow() {
        if (mEyeOff) {
            mEyeOff = false;
            isPasswordIv.setBackgroundResource(R.mipmap.eye);
            // HideReturnsTransformationMethod shows the characters as typed, while
            // PasswordTransformationMethod masks them.
            password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            mEyeOff = true;
            isPasswordIv.setBackgroundResource(R.mipmap.eye_off);
            password.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }

        String text = password.getText().toString();

        int length = 0;
        if (!TextUtils.isEmpty(text)) {
            length = text.length();
        }
        // Changing the transformation method moves the caret, so it is placed back at the end:
        // eight characters give position 8, and empty text gives 0.
        password.setSelection(length);
    }

    /**
     * phoneNumber and password are bound here but have no case below, so clicking them only gives
     * focus; the binding wraps each click in a debouncing listener.
     */
    @OnClick({R.id.country, R.id.phoneNumber, R.id.password, R.id.login, R.id.forgetPassword, R.id.isPasswordIv, R.id.deletePasswordIv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.country:
                // Request code 0 is the one onActivityResult matches to read the chosen country.
                startActivityForResult(new Intent(this, CountryListActivity.class), 0);
                break;
            case R.id.isPasswordIv:
                handlePasswordShow();
                break;
            case R.id.login:
                login();
                break;
            case R.id.forgetPassword:
                handleForgetPassword();
                break;
            case R.id.deletePasswordIv:
                // Clearing the text fires the password watcher, which flags the account field if
                // it holds fewer than six characters.
                password.setText("");
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Extras are read only for request 0 with RESULT_OK, so a cancelled picker leaves the
        // country label unchanged; only the phone code is displayed.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            String countryName = data.getStringExtra("COUNTRY_NAME");
            String phoneCode = data.getStringExtra("PHONE_CODE");

            country.setText(phoneCode);
        }
    }

    private void handleForgetPassword() {
        // The typed account is handed over through a static field that must be set before the
        // start; mode 1 is passed here, while WelcomeActivity passes 0 for account creation.
        CreateAccountActivity.initPhoneNumber = phoneNumber.getText().toString();
        CreateAccountActivity.enterCreateAccountMainActivity(LoginActivity.this, 1);
    }

    private void login() {
        String account = phoneNumber.getText().toString();
        String pwd = password.getText().toString();
        // The account is checked before the password, so only the first failing field is reported;
        // EditText.length() returns the length of the password text.
        if (account.length() < 6) {
            errorUpdateUi(getResources().getString(R.string.pleaseEnterTheCorrectPhoneNumberOrEmail), R.id.phoneNumber);
            return;
        }
        if (password.length() < 6) {
            errorUpdateUi(getResources().getString(R.string.passwordTooShort), R.id.password);
            return;
        }

        WebCallSDK.getInstance().login(account, pwd, new WebCallSDK.IResutCallback() {
            @Override
            public void onSuccess(String result) {
                // Credentials are stored only after success, which is what onCreate reads to
                // prefill the fields next time; AUTO_LOGIN is stored as the string "true".
                SharedPreferencesUtils.setParam(getActivity(), "AUTO_LOGIN", "true");
                SharedPreferencesUtils.setParam(LoginActivity.this, "ACCOUNT", account);
                SharedPreferencesUtils.setParam(LoginActivity.this, "PASSWORD", pwd);
                HomeManager.getInstance().parseLogin(result);
                MainActivity.enterMainActivity(LoginActivity.this, 0);
            }

            @Override
            public void onError(String errorCode) {
                // The error path posts to the UI thread before showing toasts; the success path
                // starts MainActivity directly from the callback.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Codes are compared ignoring case; any code other than the two known ones
                        // is shown raw after the generic failure text.
                        if (errorCode.equalsIgnoreCase(ErrorCode.ERROR_CODE_USER_NOT_EXIT)) {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.userNotExist), Toast.LENGTH_SHORT).show();
                        } else if (errorCode.equalsIgnoreCase(ErrorCode.ERROR_CODE_USER_PASSWORD)) {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.errorPassword), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getApplicationContext(), getString(R.string.operateFail) + " errorCode = " + errorCode, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}
