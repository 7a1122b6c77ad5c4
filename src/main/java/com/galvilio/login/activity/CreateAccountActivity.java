/*
 * Drives one screen used in two modes, registering a new account or resetting a forgotten
 * password, chosen by an int extra read in onCreate. Text watchers and focus listeners restyle the
 * phone, name, password, confirm-password and SMS-code rows as the user types, and errorUpdateUi
 * and clearErrorUpdateUi set or clear the red error state of those rows. Requesting a code calls
 * WebCallSDK.getSmsCode, whose success posts MSG_SMS_TIME on EventBus to start a 60-second
 * countdown. Submitting validates the fields and calls register or forgetPassword. A successful
 * registration saves the credentials and posts CREATE_ACCOUNT_LOGIN, which makes the subscriber
 * log in and open MainActivity.
 */
package com.galvilio.login.activity;

import android.app.Activity;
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
import butterknife.OnTextChanged;

import com.galvilio.Base.BaseActivity;
import com.galvilio.MainActivity;
import com.galvilio.R;
import com.galvilio.common.log.TLog;
import com.galvilio.me.activity.PermissionActivity;
import com.galvilio.sdk.Manager.HomeManager;
import com.galvilio.sdk.rtc.ErrorCode;
import com.galvilio.sdk.rtc.MessageEvent;
import com.galvilio.sdk.rtc.WebCallSDK;
import com.galvilio.utils.GpsUtil;
import com.galvilio.utils.PermissionUtils;
import com.galvilio.utils.SharedPreferencesUtils;
import com.galvilio.utils.ToastUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 创建账号界面
 */
public class CreateAccountActivity extends BaseActivity {
    /**
     * Log tag passed to TLog.
     */
    private static final String TAG = CreateAccountActivity.class.getSimpleName();
    /**
     * Request code for the country picker started from onClick; onActivityResult only accepts a
     * result carrying this code.
     */
    public static final int REQUEST_CODE = 0;
    /**
     * Set in onCreate and used by SDK callbacks to finish this screen or post work to its UI
     * thread.
     */
    private CreateAccountActivity mActivity;

    /**
     * Seconds left in the SMS resend countdown; handleSmsTime resets it to 60 and each timer tick
     * lowers it by one.
     */
    private int secondCount = 60;
    /**
     * Screen mode, either INPUT_CREATE_ACCOUNT or INPUT_FORGET_PASSWORD; onCreate replaces it with
     * the launching intent's extra, falling back to create mode.
     */
    private int mInputType = INPUT_CREATE_ACCOUNT;
    public static final String INPUT_TYPE = "INPUT_TYPE";
    public static final int INPUT_CREATE_ACCOUNT = 0;
    public static final int INPUT_FORGET_PASSWORD = 1;
    /**
     * Static so a caller can set the phone number before launching; initToolbar copies it into the
     * phone field only in forget-password mode.
     */
    public static String initPhoneNumber = "";

    @BindView(R.id.country)
    TextView country;
    @BindView(R.id.smsCodeTextView)
    TextView smsCodeTextView;
    @BindView(R.id.smsCodeEditText)
    EditText smsCodeEditText;
    @BindView(R.id.errorTv)
    TextView errorTv;
    @BindView(R.id.isShowPasswordIv)
    ImageView isShowPasswordIv;
    @BindView(R.id.deletePasswordIv)
    ImageView deletePasswordIv;
    @BindView(R.id.addAccountPhone)
    EditText addAccountPhone;
    @BindView(R.id.addAccountName)
    EditText addAccountName;
    @BindView(R.id.addAccountPassword1)
    EditText addAccountPassword1;
    @BindView(R.id.addAccountPassword2)
    EditText addAccountPassword2;
    @BindView(R.id.createAccount)
    TextView createAccount;

    @BindView(R.id.nameLinearLayout)
    LinearLayout nameLinearLayout;
    @BindView(R.id.smsCodeLinearLayout)
    LinearLayout smsCodeLinearLayout;
    @BindView(R.id.phoneLinearLayout)
    LinearLayout phoneLinearLayout;
    @BindView(R.id.password1LinearLayout)
    LinearLayout password1LinearLayout;
    @BindView(R.id.password2LinearLayout)
    LinearLayout password2LinearLayout;
    @BindView(R.id.errorLinearLayout)
    LinearLayout errorLinearLayout;
    @BindView(R.id.sureDeletePasswordIv)
    ImageView sureDeletePasswordIv;
    @BindView(R.id.sureIsShowPasswordIv)
    ImageView sureIsShowPasswordIv;

    /**
     * Eye-toggle state for the two password fields; both start false, and initData toggles each
     * once so both fields start masked with the flag true.
     */
    private boolean mIsShowPassword = false;
    private boolean mIsShowSurePassword = false;
    /**
     * Non-null only while a countdown is running; the last tick sets it back to null, and
     * onDestroy cancels it.
     */
    private Timer timer = null;
    private TextView toolbarTitle;

    /**
     * Launches this screen in the given mode. The literal 0 equals INPUT_CREATE_ACCOUNT, so create
     * mode wipes any prefilled phone, while forget-password mode keeps whatever number the caller
     * stored in initPhoneNumber.
     */
    public static void enterCreateAccountMainActivity(Activity activity, int input_type) {
        Intent intent = new Intent(activity, CreateAccountActivity.class);
        if(input_type == 0){
            initPhoneNumber = "";
        }
        intent.putExtra(INPUT_TYPE, input_type);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_account);
        // Views must be bound before initToolbar and initData touch them, and registration lets
        // onEventMainThread receive the SMS and login events this screen posts to itself.
        ButterKnife.bind(CreateAccountActivity.this);
        //This Activity need handle EventBus message
        EventBus.getDefault().register(this);
        Intent intent = getIntent();
        if (intent != null) {
            // Read before initToolbar, which picks the title, button text and visible rows from
            // the mode.
            mInputType = intent.getIntExtra(INPUT_TYPE, INPUT_CREATE_ACCOUNT);
        }
        mActivity = this;
        initToolbar();
        initData();
        initListener();
    }

    /**
     * Sets the title by mode; forget-password mode also hides the name row, relabels the submit
     * button and prefills the phone. Any other mode value leaves the layout's default title. The
     * back arrow simply finishes the screen.
     */
    private void initToolbar(){
        Toolbar toolbar = (Toolbar) findViewById(R.id.idToolbar);
        setSupportActionBar(toolbar);//设置工具栏
        toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbarTitle);
        if(mInputType == INPUT_CREATE_ACCOUNT){
            toolbarTitle.setText(getResources().getString(R.string.register));
        }else if(mInputType == INPUT_FORGET_PASSWORD) {
            toolbarTitle.setText(getResources().getString(R.string.changePassword));
            createAccount.setText(getResources().getString(R.string.changePassword));
            nameLinearLayout.setVisibility(View.GONE);
            addAccountPhone.setText(initPhoneNumber);
        }
        toolbar.setNavigationIcon(R.mipmap.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initData(){
        // Each toggle flips its flag from the initial false to true, which masks the password
        // fields and shows the eye_off icon.
        updateIsShowPassword();
        updateIsShowSurePassword();
        // Location is gathered because handleCreateAccount sends GpsUtil's latitude, longitude,
        // province, city and district to register. If the user denies the permission nothing
        // happens, and those fields keep whatever values GpsUtil holds.
        if (!PermissionUtils.isLocationPermissionsGranted(this)) {
            PermissionActivity.enterPermissionActivity(getActivity(), getResources().getString(R.string.permissionLocationTitle),
                    getResources().getString(R.string.permissionLocationBody), 2, new PermissionActivity.IPermissionCallback() {
                @Override
                public void onSuccess() {
                    GpsUtil.initLocation(CreateAccountActivity.this.getActivity());
                }

                @Override
                public void onDeny(String permission) {

                }
            });
        } else {
            GpsUtil.initLocation(this.getActivity());
        }
    }

    /**
     * Wires text watchers that clear a row's error styling once its input is long enough, an
     * editor action that hides the keyboard, and focus listeners that highlight the active row.
     */
    private void initListener(){
        smsCodeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Six characters is the same minimum handleCreateAccount enforces, so the error
                // clears as soon as the input would pass that check. Shorter input leaves any red
                // styling in place until the next submit.
                if(smsCodeEditText.getText().length() >= 6){
                    clearErrorUpdateUi(R.id.smsCodeEditText);
                }
            }
        });
        addAccountPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if(addAccountPhone.getText().length() >= 6){
                    clearErrorUpdateUi(R.id.addAccountPhone);
                }
            }
        });
        addAccountPassword1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                TLog.d(TAG, "beforeTextChanged");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                TLog.d(TAG, "onTextChanged");
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // At six or more characters this clears only the password1 error and returns, so
                // the match check below runs only for shorter input. For example, "abc" typed into
                // both fields clears the red styling on both rows.
                if(addAccountPassword1.getText().length() >= 6){
                    clearErrorUpdateUi(R.id.addAccountPassword1);
                    return;
                }
                if(addAccountPassword1.getText().toString().equals(addAccountPassword2.getText().toString())){
                    clearErrorUpdateUi(-32243541);
                }
            }
        });
        addAccountPassword2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs on every change to the confirm field, so typing there re-flags password1 in
                // red whenever password1 has fewer than six characters, even if password1 is
                // untouched.
                if(addAccountPassword1.getText().length() < 6){
                    errorUpdateUi(getResources().getString(R.string.passwordTooShort), R.id.addAccountPassword1);
                }
                if(addAccountPassword2.getText().length() >= 6){
                    clearErrorUpdateUi(R.id.addAccountPassword2);
                }
                // Equal texts clear the combined mismatch styling; clearErrorUpdateUi also hides
                // the error bar.
                if(addAccountPassword1.getText().toString().equals(addAccountPassword2.getText().toString())){
                    clearErrorUpdateUi(-32243541);
                }
            }
        });
        addAccountPassword2.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                // A search action, or an Enter key-down, hides the soft keyboard and consumes the
                // event. Any other action returns false so the default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null
                        && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    ((InputMethodManager) addAccountPhone.getContext().getSystemService(INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(addAccountPhone.getWindowToken(),
                                    InputMethodManager.HIDE_NOT_ALWAYS);
                    return true;
                }
                return false;
            }
        });
        // Gaining focus paints this row blue and resets the other four rows to white with black
        // text, which also wipes any red error colouring on those rows. The error bar stays
        // visible. Losing focus repaints only this row. The four listeners that follow repeat this
        // pattern for their own rows.
        addAccountPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if(b){
                    phoneLinearLayout.setBackgroundResource(R.drawable.edit_text_background_blue);
                    addAccountPhone.setTextColor(getResources().getColor(R.color.black));
                    nameLinearLayout.setBackgroundResource(R.drawable.edit_text_background_white);
                    addAccountName.setTextColor(getResources().getColor(R.color.black));
                    password1LinearLayout.setBackgroundResource(R.drawable.edit_text_background_white);
                    addAccountPassword1.setTextColor(getResources().getColor(R.color.black));
                    password2LinearLayout.setBackgroundResource(R.drawable.edit_text_background_white);
                    addAccountPassword2.setTextColor(getResources().getColor(R.color.black));
                    smsCodeLinearLayout.setBackgroundResource(R.drawable.edit_text_background_white);
                    smsCodeEditText.setTextColor(getResources().getColor(R.color.black));
                }else{
                    phoneLinearLayout.setBackgroundResource(R.drawable.edit_text_background_white);
                    addAccountPhone.setTextColor(getResources().getColor(R.color.black));
                }
            }
        });
        addAccountName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if(b){
                    nameLinearLayout.setBackgroundResource(R.drawable.edit_text_background_blue);
                    addAccountName.setTextColor(getResources().getColor(R.color.black));
                    phoneLinearLayout.setBackgroundResource(R.drawable.edit_text_background_white);
                    addAccountPhone.setTextColor(getResources().getColor(R.color.black));
                    password1LinearLayout.setBackgroundResource(R.drawable.edit_text_background_white);
                    addAccountPassword1.setTextColor(getResources().getColor(R.color.black));
                    password2LinearLayout.setBackgroundResource(R.drawable.edit_text_background_white);
                    addAccountPassword2.setTextColor(getResources().getColor(R.color.black));
                    smsCodeLinearLayout.setBackgroundResource(R.drawable.edit_text_background_white);
                    smsCodeEditText.setTextColor(getResources().getColor(R.color.black));
                }else{
                    nameLinearLayout.setBackgroundResource(R.drawable.edit_text_background_white);
                    addAccountName.setTextColor(getResources().getColor(R.color.black));
                }
            }
        });
        addAccountPassword1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if(b){
                    password1LinearLayout.setBackgroundResource(R.drawable.edit_text_background_blue);
                    addAccountPassword1.setTextColor(getResources().getColor(R.color.black));
                    phoneLinearLayout.setBackgroundResource(R.drawable.edit_text_background_white);
                    addAccountPhone.setTextColor(getResources().getColor(R.color.black));
                    nameLinearLayout.setBackgroundResource(R.drawable.edit_text_background_white);
                    addAccountName.setTextColor(getResources().getColor(R.color.black));
                    password2LinearLayout.setBackgroundResource(R.drawable.edit_text_background_white);
                    addAccountPassword2.setTextColor(getResources().getColor(R.color.black));
                    smsCodeLinearLayout.setBackgroundResource(R.drawable.edit_text_background_white);
                    smsCodeEditText.setTextColor(getResources().getColor(R.color.black));
                }else{
                    password1LinearLayout.setBackgroundResource(R.drawable.edit_text_background_white);
                    addAccountPassword1.setTextColor(getResources().getColor(R.color.black));
                }
            }
        });
        addAccountPassword2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if(b){
                    password2LinearLayout.setBackgroundResource(R.drawable.edit_text_background_blue);
                    addAccountPassword2.setTextColor(getResources().getColor(R.color.black));
                    phoneLinearLayout.setBackgroundResource(R.drawable.edit_text_background_white);
                    addAccountPhone.setTextColor(getResources().getColor(R.color.black));
                    nameLinearLayout.setBackgroundResource(R.drawable.edit_text_background_white);
                    addAccountName.setTextColor(getResources().getColor(R.color.black));
                    password1LinearLayout.setBackgroundResource(R.drawable.edit_text_background_white);
                    addAccountPassword1.setTextColor(getResources().getColor(R.color.black));
                    smsCodeLinearLayout.setBackgroundResource(R.drawable.edit_text_background_white);
                    smsCodeEditText.setTextColor(getResources().getColor(R.color.black));
                }else{
                    password2LinearLayout.setBackgroundResource(R.drawable.edit_text_background_white);
                    addAccountPassword2.setTextColor(getResources().getColor(R.color.black));
                }
            }
        });
        smsCodeEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if(b){
                    smsCodeLinearLayout.setBackgroundResource(R.drawable.edit_text_background_blue);
                    smsCodeEditText.setTextColor(getResources().getColor(R.color.black));
                    phoneLinearLayout.setBackgroundResource(R.drawable.edit_text_background_white);
                    addAccountPhone.setTextColor(getResources().getColor(R.color.black));
                    nameLinearLayout.setBackgroundResource(R.drawable.edit_text_background_white);
                    addAccountName.setTextColor(getResources().getColor(R.color.black));
                    password1LinearLayout.setBackgroundResource(R.drawable.edit_text_background_white);
                    addAccountPassword1.setTextColor(getResources().getColor(R.color.black));
                    password2LinearLayout.setBackgroundResource(R.drawable.edit_text_background_white);
                    addAccountPassword2.setTextColor(getResources().getColor(R.color.black));
                }else{
                    smsCodeLinearLayout.setBackgroundResource(R.drawable.edit_text_background_white);
                    smsCodeEditText.setTextColor(getResources().getColor(R.color.black));
                }
            }
        });
    }

    /**
     * Runs after a successful registration, through the CREATE_ACCOUNT_LOGIN event, and reads back
     * the ACCOUNT and PASSWORD values that the register callback stored. The SDK callbacks switch
     * to the UI thread before touching the manager, views or activities.
     */
    private void handleLogin(){
        String account = SharedPreferencesUtils.getStringParam(CreateAccountActivity.this, "ACCOUNT", "");
        String password = SharedPreferencesUtils.getStringParam(CreateAccountActivity.this, "PASSWORD", "");
        WebCallSDK.getInstance().login(account, password, new WebCallSDK.IResutCallback() {
            @Override
            public void onSuccess(String data) {
                CreateAccountActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        HomeManager.getInstance().parseLogin(data);
                        // The parsed login data is handed to HomeManager before MainActivity
                        // opens, and this screen finishes so back navigation does not return here.
                        MainActivity.enterMainActivity(CreateAccountActivity.this, 0);
                        mActivity.finish();
                    }
                });
            }

            @Override
            public void onError(String errorCode) {
                CreateAccountActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A missing user or a wrong password gets its own message; any other code
                        // is appended to the generic failure text. In every error case
                        // WelcomeActivity is started, and this screen is not finished.
                        if(errorCode.equalsIgnoreCase(ErrorCode.ERROR_CODE_USER_NOT_EXIT)){
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.pleaseEnterTheCorrectPhoneNumberOrEmail), Toast.LENGTH_SHORT).show();
                        }else if(errorCode.equalsIgnoreCase(ErrorCode.ERROR_CODE_USER_PASSWORD)){
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.errorPassword), Toast.LENGTH_SHORT).show();
                        }else{
                            Toast.makeText(getApplicationContext(), getString(R.string.operateFail) + " errorCode = " + errorCode, Toast.LENGTH_SHORT).show();
                        }
                        Intent intent = new Intent(mActivity, WelcomeActivity.class);
                        startActivity(intent);
                    }
                });
            }
        });
    }

    /**
     * Checks run in a fixed order: phone, password1, password2, passwords matching, then SMS code.
     * The first failure is shown and stops the submit. Rows are only checked while visible, so
     * hiding a row in the layout skips its check. For example, a five-character phone shows the
     * phone error and nothing else is examined.
     */
    private void handleCreateAccount(){
        if(addAccountPhone.getText().length() < 6){
            errorUpdateUi(getResources().getString(R.string.pleaseEnterTheCorrectPhoneNumber), R.id.addAccountPhone);
            return;
        }else if(password1LinearLayout.getVisibility() == View.VISIBLE && addAccountPassword1.getText().length() < 6){
            errorUpdateUi(getResources().getString(R.string.passwordTooShort), R.id.addAccountPassword1);
            return;
        }else if(password2LinearLayout.getVisibility() == View.VISIBLE && addAccountPassword2.getText().length() < 6){
            errorUpdateUi(getResources().getString(R.string.passwordTooShort), R.id.addAccountPassword2);
            return;
        }else if(password1LinearLayout.getVisibility() == View.VISIBLE && password2LinearLayout.getVisibility() == View.VISIBLE &&
                !addAccountPassword2.getText().toString().equals(addAccountPassword1.getText().toString())){
            // The literal -32243541 is the type value that errorUpdateUi and clearErrorUpdateUi
            // treat as both password rows together.
            errorUpdateUi(getResources().getString(R.string.twoPasswordsAreDifferent), -32243541);
            return;
        }else if(smsCodeLinearLayout.getVisibility() == View.VISIBLE && smsCodeEditText.getText().length() < 6){
            errorUpdateUi(getResources().getString(R.string.inputVerificationCode), R.id.smsCodeEditText);
            return;
        }
        // The phone text is passed both as the account and as the phone argument. The second
        // argument is an empty string, and the GPS fields come from whatever GpsUtil gathered
        // after initData.
        String phoneString = addAccountPhone.getText().toString();
        if(mInputType == INPUT_CREATE_ACCOUNT){
            WebCallSDK.getInstance().register(
                    addAccountPhone.getText().toString(),
                    "",
                    addAccountName.getText().toString(),
                    addAccountPassword1.getText().toString(),
                    phoneString,
                    smsCodeEditText.getText().toString(),
                    GpsUtil.mLatitude,
                    GpsUtil.mLongitude,
                    GpsUtil.mProvince,
                    GpsUtil.mCity,
                    GpsUtil.mDistrict,
                    new WebCallSDK.IResutCallback() {
                        @Override
                        public void onSuccess(String data) {
                            CreateAccountActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The credentials are stored before the event is posted,
                                    // because the subscriber's handleLogin reads them back from
                                    // SharedPreferences; reversing the order would log in with
                                    // stale or empty values.
                                    SharedPreferencesUtils.setParam(CreateAccountActivity.this, "ACCOUNT", addAccountPhone.getText().toString());
                                    SharedPreferencesUtils.setParam(CreateAccountActivity.this, "PASSWORD", addAccountPassword1.getText().toString());
                                    EventBus.getDefault().post(new MessageEvent(MessageEvent.MESSAGE.CREATE_ACCOUNT_LOGIN, null, null));
                                }
                            });
                        }

                        @Override
                        public void onError(String errorCode) {
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Duplicate email, duplicate phone and a wrong SMS code each
                                    // get a specific message; any other code falls back to the
                                    // generic registration failure.
                                    if(errorCode.equalsIgnoreCase(ErrorCode.ERROR_CODE_EMAIL_ISEXIT)) {
                                        Toast.makeText(CreateAccountActivity.this, getResources().getString(R.string.registerFailEmail), Toast.LENGTH_LONG).show();
                                    }else if (errorCode.equalsIgnoreCase(ErrorCode.ERROR_CODE_PHONE_ISEXIT)){
                                        Toast.makeText(CreateAccountActivity.this, getResources().getString(R.string.registerFailPhone), Toast.LENGTH_LONG).show();
                                    }else if(errorCode.equalsIgnoreCase(ErrorCode.ERROR_CODE_SMS_CODE)) {
                                        Toast.makeText(CreateAccountActivity.this, getResources().getString(R.string.errorVerificationCode), Toast.LENGTH_LONG).show();
                                    }else{
                                        Toast.makeText(CreateAccountActivity.this, getResources().getString(R.string.registerFail), Toast.LENGTH_LONG).show();
                                    }
                                }
                            });
                        }
                    });
        }else if(mInputType == INPUT_FORGET_PASSWORD){
            // Sends the phone, the new password and the SMS code. Success only shows a toast and
            // the screen stays open; a wrong code gets its own message and any other error a
            // generic one.
            WebCallSDK.getInstance().forgetPassword(
                    addAccountPhone.getText().toString(),
                    addAccountPassword1.getText().toString(),
                    smsCodeEditText.getText().toString(),
                    new WebCallSDK.IResutCallback() {
                        @Override
                        public void onSuccess(String data) {
                            CreateAccountActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(CreateAccountActivity.this, getResources().getString(R.string.forgetPasswordSucc), Toast.LENGTH_LONG).show();
                                }
                            });
                        }

                        @Override
                        public void onError(String errorCode) {
                            CreateAccountActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if(errorCode.equalsIgnoreCase(ErrorCode.ERROR_CODE_SMS_CODE)) {
                                        Toast.makeText(CreateAccountActivity.this, getResources().getString(R.string.errorVerificationCode), Toast.LENGTH_LONG).show();
                                    }else{
                                        Toast.makeText(CreateAccountActivity.this, getResources().getString(R.string.operateFail), Toast.LENGTH_LONG).show();
                                    }
                                }
                            });
                        }
                    });
        }
    }

    /**
     * Flips the flag: true masks the text and shows eye_off, false shows the text and the eye
     * icon. The cursor is then moved to the end, because swapping the transformation method resets
     * the selection; an empty field gives position 0.
     */
    private void updateIsShowPassword(){
        if(mIsShowPassword){
            mIsShowPassword = false;
            isShowPasswordIv.setBackgroundResource(R.mipmap.eye);
            addAccountPassword1.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }else{
            mIsShowPassword = true;
            isShowPasswordIv.setBackgroundResource(R.mipmap.eye_off);
            addAccountPassword1.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        String pwdText = addAccountPassword1.getText().toString();
        int pwdLen = 0;
        if(!TextUtils.isEmpty(pwdText)){
            pwdLen = pwdText.length();
        }
        addAccountPassword1.setSelection(pwdLen);
    }

    /**
     * Same toggle as updateIsShowPassword, applied to the confirm-password field and its own flag
     * and icon.
     */
    private void updateIsShowSurePassword(){
        if(mIsShowSurePassword){
            mIsShowSurePassword = false;
            sureIsShowPasswordIv.setBackgroundResource(R.mipmap.eye);
            addAccountPassword2.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }else{
            mIsShowSurePassword = true;
            sureIsShowPasswordIv.setBackgroundResource(R.mipmap.eye_off);
            addAccountPassword2.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        String pwdText = addAccountPassword2.getText().toString();
        int pwdLen = 0;
        if(!TextUtils.isEmpty(pwdText)){
            pwdLen = pwdText.length();
        }
        addAccountPassword2.setSelection(pwdLen);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker can return no intent, so a null one is ignored before reading extras.
        if (data == null) {
            return;
        }
        if(requestCode == REQUEST_CODE && resultCode == RESULT_OK){
            // The picker returns the dialling code under "PHONE_CODE" and it is shown as-is;
            // handleGetSmsCode prepends "+", so a returned "86" is sent as "+86".
            String code = data.getStringExtra("PHONE_CODE");
            country.setText(code);
        }
    }

    /**
     * Uses the same six-character phone check as submit. On success it posts MSG_SMS_TIME rather
     * than starting the countdown directly, so the countdown starts through the EventBus
     * subscriber. Failure shows a toast on the UI thread.
     */
    private void handleGetSmsCode(){
        if(addAccountPhone.getText().length() < 6){
            errorUpdateUi(getResources().getString(R.string.pleaseEnterTheCorrectPhoneNumber), R.id.addAccountPhone);
            return;
        }
        String countryString = "+" + country.getText().toString();
        WebCallSDK.getInstance().getSmsCode(countryString, addAccountPhone.getText().toString(), new WebCallSDK.IResutCallback() {
            @Override
            public void onSuccess(String data) {
                EventBus.getDefault().post(new MessageEvent(MessageEvent.MESSAGE.MSG_SMS_TIME, null, null));
            }

            @Override
            public void onError(String errorCode) {
                CreateAccountActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.shortToast(CreateAccountActivity.this, getResources().getString(R.string.getVerificationCodeFail));
                    }
                });
            }
        });
    }

    @OnClick({R.id.country, R.id.smsCodeTextView, R.id.deletePasswordIv, R.id.createAccount, R.id.isShowPasswordIv, R.id.sureDeletePasswordIv, R.id.sureIsShowPasswordIv})
    public void onClick(View view) {
        // Routes each ButterKnife-bound click: the country picker, the code request, clearing
        // either password, submit, and the two eye toggles.
        switch (view.getId()) {
            case R.id.country: {
                Intent intent = new Intent(this, CountryListActivity.class);
                startActivityForResult(intent, REQUEST_CODE);
            }
            break;

            case R.id.smsCodeTextView:
                handleGetSmsCode();
                break;

            case R.id.deletePasswordIv:
                addAccountPassword1.setText("");
                break;

            case R.id.sureDeletePasswordIv:
                addAccountPassword2.setText("");
                break;

            case R.id.createAccount:
                handleCreateAccount();
                break;

            case R.id.isShowPasswordIv:
                updateIsShowPassword();
                break;

            case R.id.sureIsShowPasswordIv:
                updateIsShowSurePassword();
                break;
        }
    }

    /**
     * ButterKnife binds this to password1's text-changed callback; its body is empty, so it has no
     * effect beside the TextWatcher added in initListener.
     */
    @OnTextChanged(value = R.id.addAccountPassword1, callback = OnTextChanged.Callback.TEXT_CHANGED)
    void onTextChanged(CharSequence text) {
    }

    /**
     * Always hides the error bar first, then repaints only the row selected by type; an unmatched
     * type only hides the bar. The errorTv check skips all work when the views are not bound.
     */
    private void clearErrorUpdateUi(int type){
        if(errorTv != null) {
            errorLinearLayout.setVisibility(View.GONE);
            switch (type){
                case R.id.addAccountPhone:
                    phoneLinearLayout.setBackgroundResource(R.drawable.edit_text_background_white);
                    addAccountPhone.setTextColor(getResources().getColor(R.color.black));
                    break;

                case R.id.addAccountPassword1:
                    password1LinearLayout.setBackgroundResource(R.drawable.edit_text_background_white);
                    addAccountPassword1.setTextColor(getResources().getColor(R.color.black));
                    break;

                case R.id.addAccountPassword2:
                    password2LinearLayout.setBackgroundResource(R.drawable.edit_text_background_white);
                    addAccountPassword2.setTextColor(getResources().getColor(R.color.black));
                    break;

                case R.id.smsCodeEditText:
                    smsCodeLinearLayout.setBackgroundResource(R.drawable.edit_text_background_white);
                    smsCodeEditText.setTextColor(getResources().getColor(R.color.black));
                    break;

                // The combined value repaints both password rows, as used after a mismatch is
                // resolved.
                case -32243541:
                    password1LinearLayout.setBackgroundResource(R.drawable.edit_text_background_white);
                    addAccountPassword1.setTextColor(getResources().getColor(R.color.black));
                    password2LinearLayout.setBackgroundResource(R.drawable.edit_text_background_white);
                    addAccountPassword2.setTextColor(getResources().getColor(R.color.black));
                    break;
            }
        }
    }

    /**
     * Shows the message in the shared error bar and paints the selected row with the error
     * background and text colour. Only one message shows at a time, so a later call replaces an
     * earlier one.
     */
    private void errorUpdateUi(String error, int type) {
        if(errorTv != null) {
            errorTv.setText(error);
            errorLinearLayout.setVisibility(View.VISIBLE);
            switch (type){
                case R.id.addAccountPhone:
                    phoneLinearLayout.setBackgroundResource(R.drawable.edit_text_background_error);
                    addAccountPhone.setTextColor(getResources().getColor(R.color.errorColor));
                    break;

                case R.id.addAccountPassword1:
                    password1LinearLayout.setBackgroundResource(R.drawable.edit_text_background_error);
                    addAccountPassword1.setTextColor(getResources().getColor(R.color.errorColor));
                    break;

                case R.id.addAccountPassword2:
                    password2LinearLayout.setBackgroundResource(R.drawable.edit_text_background_error);
                    addAccountPassword2.setTextColor(getResources().getColor(R.color.errorColor));
                    break;

                case R.id.smsCodeEditText:
                    smsCodeLinearLayout.setBackgroundResource(R.drawable.edit_text_background_error);
                    smsCodeEditText.setTextColor(getResources().getColor(R.color.errorColor));
                    break;

                case -32243541:
                    password1LinearLayout.setBackgroundResource(R.drawable.edit_text_background_error);
                    addAccountPassword1.setTextColor(getResources().getColor(R.color.errorColor));
                    password2LinearLayout.setBackgroundResource(R.drawable.edit_text_background_error);
                    addAccountPassword2.setTextColor(getResources().getColor(R.color.errorColor));
                    break;
            }
        }
    }

    /**
     * Reached from onEventMainThread, which the SMS callback posts to, possibly off the UI thread,
     * so the view changes are posted to the UI thread.
     */
    private void handleSmsTime(){
        secondCount = 60;
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                smsCodeTextView.setEnabled(false);
            }
        });
        timer = new Timer();
        // Zero delay and a 1000 ms period make the first tick run at once and show 59. Each later
        // tick lowers the count by one, so 0 is reached about 59 seconds later.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                CreateAccountActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The decrement runs inside the UI-thread runnable, so the count and the
                        // label change together on one thread.
                        --secondCount;
                        smsCodeTextView.setText(String.format("%d", secondCount) + getResources().getString(R.string.minute_second));
                        // At zero the timer stops and is cleared, and the button is re-enabled
                        // with its original label, ready for another request.
                        if (secondCount == 0) {
                            timer.cancel();
                            timer = null;
                            smsCodeTextView.setEnabled(true);
                            smsCodeTextView.setText(getResources().getString(R.string.getVerificationCode));
                        }
                    }
                });
            }
        }, 0, 1000);
    }

    @Override
    protected void onDestroy() {
        // Stops a running countdown so no tick touches this screen's views after it is destroyed.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    @Subscribe
    public void onEventMainThread(MessageEvent event) {
        switch (event.getType()) {
            case MSG_SMS_TIME:
                handleSmsTime();
                break;
            case CREATE_ACCOUNT_LOGIN:
                handleLogin();
                break;
        }
    }
}
