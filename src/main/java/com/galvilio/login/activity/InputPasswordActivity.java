/*
 * Runs a screen where the user types a new password twice plus a verification code, then submits
 * them either to register or to change a password, depending on the entry type passed in. Callers
 * start it through the static launcher, whose extras getParam reads back in onCreate. Text
 * watchers re-check after every edit whether the complete button may be enabled. Focus and click
 * handlers recolor the three input rows. A Handler-posted runnable counts down the resend timer
 * until onDestroy stops it. Once updateErrorUi has shown an error, mHasClickComplete turns
 * updateUi into a no-op.
 */
package com.galvilio.login.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.autofill.AutofillManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galvilio.Base.BaseActivity;
import com.galvilio.Base.dialog.HintDialog;
import com.galvilio.R;
import com.galvilio.common.log.TLog;

public class InputPasswordActivity extends BaseActivity {

    @BindView(R.id.deletePasswordIv)
    ImageView deletePasswordIv;

    @BindView(R.id.isShowPasswordIv)
    ImageView isShowPasswordIv;

    /**
     * Seconds left before a code may be requested again; the runnable ticks it down from 60 to 0,
     * and sendVerification acts only at 0 or below.
     */
    private int mCountTime = 60;

    private static final String TAG = "InputPasswordActivity";

    @BindView(R.id.sureDeletePasswordIv)
    ImageView sureDeletePasswordIv;

    @BindView(R.id.sureIsShowPasswordIv)
    ImageView sureIsShowPasswordIv;

    private String mPhoneNumber;

    /**
     * Extra keys written by enterInputPasswordActivity and read by getParam; both sides must use
     * the same constants.
     */
    public static final String PHONE_NUMBER = "PHONE_NUMBER";
    public static final String INPUT_TYPE = "INPUT_TYPE";
    public static final int INPUT_PHONE = 0;
    public static final int INPUT_EMAIL = 1;
    private int mInputType;

    /**
     * When this flag is true the password field is masked and shows the eye_off icon. It starts
     * false, and initData flips it once, so the screen opens with the password hidden.
     */
    private boolean mIsShowPassword = false;

    private boolean mIsShowSurePassword = false;
    /**
     * Created on the main thread, so the countdown runnable runs on the UI thread and may touch
     * sendVerificationTv directly; onDestroy sets it to null.
     */
    private Handler mHandler = new Handler();
    /**
     * Delay in milliseconds between countdown ticks.
     */
    public static final int ONE_SECOND = 1000;

    @BindView(R.id.passwordEt)
    EditText passwordEt;

    @BindView(R.id.surePasswordEt)
    EditText surePasswordEt;

    @BindView(R.id.verificationCodeEt)
    EditText verificationCodeEt;

    @BindView(R.id.sendVerificationTv)
    TextView sendVerificationTv;

    @BindView(R.id.errorLinearLayout)
    LinearLayout errorLinearLayout;

    @BindView(R.id.errorHintTv)
    TextView errorHintTv;

    @BindView(R.id.passwordLinearLayout)
    LinearLayout passwordLinearLayout;

    @BindView(R.id.surePasswordLinearLayout)
    LinearLayout surePasswordLinearLayout;

    @BindView(R.id.verificationLinearLayout)
    LinearLayout verificationLinearLayout;

    @BindView(R.id.complete)
    TextView complete;

    public static final String ENTER_TYPE = "ENTER_TYPE";
    public static final int ENTER_TYPE_CREATE_ACCOUNT = 0;

    /**
     * Chooses the submit and resend paths. Only ENTER_TYPE_CREATE_ACCOUNT registers; values 1, 2
     * and 3 all take the change-password branch.
     */
    private int mEnterType = ENTER_TYPE_CREATE_ACCOUNT;

    public static final int ENTER_TYPE_CHANGE_ACCOUNT = 1;

    public static final int ENTER_TYPE_CREATE_ACCOUNT_FROM_HOME = 2;

    public static final int ENTER_TYPE_EDIT_ACCOUNT_FROM_HOME = 3;

    public static final String COUNTRY_TEXT = "COUNTRY_TEXT";

    private String mCountryText;

    public static final String COUNTRY_NAME_STRING = "COUNTRY_STRING";

    private String mCountryNameString;

    /**
     * Set by updateErrorUi; while true, updateUi leaves row backgrounds alone so the error
     * coloring stays, and initData resets it.
     */
    private boolean mHasClickComplete = false;
    private HintDialog mHintDialog;

    /**
     * Static launcher that packs every value this screen needs into the intent and logs them
     * before starting the activity from the given caller.
     */
    public static void enterInputPasswordActivity(Activity activity, int inputType, String phoneNumber, String countryText, int enterType, String countryNameString) {
        Intent intent = new Intent(activity, InputPasswordActivity.class);
        intent.putExtra(INPUT_TYPE, inputType);
        intent.putExtra(ENTER_TYPE, enterType);
        intent.putExtra(PHONE_NUMBER, phoneNumber);
        intent.putExtra(COUNTRY_TEXT, countryText);
        intent.putExtra(COUNTRY_NAME_STRING, countryNameString);

        TLog.d(TAG, " INPUT_TYPE = " + inputType + " , ENTER_TYPE " + enterType + " , PHONE_NUMBER " + phoneNumber
                + " , COUNTRY_TEXT " + countryText + " COUNTRY_NAME_STRING " + countryNameString);
        activity.startActivity(intent);
    }

    /**
     * Restores launch values from the intent extras. If the intent or its bundle is missing, the
     * fields keep their defaults. A missing int extra falls back to INPUT_PHONE or
     * ENTER_TYPE_CREATE_ACCOUNT, and a missing string becomes null.
     */
    private void getParam() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                mPhoneNumber = bundle.getString(PHONE_NUMBER);
                mInputType = bundle.getInt(INPUT_TYPE, INPUT_PHONE);
                mEnterType = bundle.getInt(ENTER_TYPE, ENTER_TYPE_CREATE_ACCOUNT);
                mCountryText = bundle.getString(COUNTRY_TEXT);
                mCountryNameString = bundle.getString(COUNTRY_NAME_STRING);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be inflated before ButterKnife.bind, and bind must run before any bound field
        // is used below.
        setContentView(R.layout.activity_input_password);
        ButterKnife.bind(this);
        initToolbar();
        getParam();
        // From API 26, the whole window is kept out of autofill, and the code field is excluded
        // again on its own.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getWindow().getDecorView().setImportantForAutofill(
                   View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
            verificationCodeEt.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO);
        }
        initPassword(passwordEt, surePasswordEt, verificationCodeEt);
        // Returning true consumes the long press, so the field's default long-press handling does
        // not follow; on API 26+ with autofill on, the code field is marked not important for
        // autofill again.
        passwordEt.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    AutofillManager afm = getSystemService(AutofillManager.class);
                    if (afm.isEnabled()) {
                        verificationCodeEt.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO);
                    }
                }
                return true;
            }
        });
        surePasswordEt.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    AutofillManager afm = getSystemService(AutofillManager.class);
                    if (afm.isEnabled()) {
                        verificationCodeEt.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO);
                    }
                }
                return true;
            }
        });
        verificationCodeEt.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    AutofillManager afm = getSystemService(AutofillManager.class);
                    if (afm.isEnabled()) {
                        verificationCodeEt.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO);
                    }
                }
                return true;
            }
        });
        // Focus styling for the confirm row: gaining focus paints it blue and the other two rows
        // white; losing focus paints only this row white.
        surePasswordEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    surePasswordLinearLayout.setBackgroundResource(R.drawable.edit_text_background_blue);
                    surePasswordEt.setTextColor(getResources().getColor(R.color.black));
                    verificationLinearLayout.setBackgroundResource(R.drawable.edit_text_background_white);
                    verificationCodeEt.setTextColor(getResources().getColor(R.color.black));
                    passwordLinearLayout.setBackgroundResource(R.drawable.edit_text_background_white);
                    passwordEt.setTextColor(getResources().getColor(R.color.black));
                } else {
                    surePasswordLinearLayout.setBackgroundResource(R.drawable.edit_text_background_white);
                    surePasswordEt.setTextColor(getResources().getColor(R.color.black));
                }
            }
        });
        passwordEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    passwordLinearLayout.setBackgroundResource(R.drawable.edit_text_background_blue);
                    passwordEt.setTextColor(getResources().getColor(R.color.black));
                    verificationLinearLayout.setBackgroundResource(R.drawable.edit_text_background_white);
                    verificationCodeEt.setTextColor(getResources().getColor(R.color.black));
                    surePasswordLinearLayout.setBackgroundResource(R.drawable.edit_text_background_white);
                    surePasswordEt.setTextColor(getResources().getColor(R.color.black));
                } else {
                    passwordLinearLayout.setBackgroundResource(R.drawable.edit_text_background_white);
                    passwordEt.setTextColor(getResources().getColor(R.color.black));
                }
            }
        });
        verificationCodeEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    verificationLinearLayout.setBackgroundResource(R.drawable.edit_text_background_blue);
                    verificationCodeEt.setTextColor(getResources().getColor(R.color.black));
                    passwordLinearLayout.setBackgroundResource(R.drawable.edit_text_background_white);
                    passwordEt.setTextColor(getResources().getColor(R.color.black));
                    surePasswordLinearLayout.setBackgroundResource(R.drawable.edit_text_background_white);
                    surePasswordEt.setTextColor(getResources().getColor(R.color.black));
                } else {
                    verificationLinearLayout.setBackgroundResource(R.drawable.edit_text_background_white);
                    verificationCodeEt.setTextColor(getResources().getColor(R.color.black));
                }
            }
        });
        // Must run after the views are bound, because it starts the countdown and sets the initial
        // masking through bound views.
        initData();
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.idToolbar);
        setSupportActionBar(toolbar);
        TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbarTitle);
        toolbarTitle.setText(getResources().getString(R.string.setPassword));
        toolbar.setNavigationIcon(R.mipmap.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Resets the error freeze, starts the first countdown tick one second out, and toggles each
     * show-password flag once from false to true so both fields start masked.
     */
    private void initData() {
        mHasClickComplete = false;
        verificationCodeUi();
        updateIsShowPassword();
        updateIsShowSurePassword();
    }

    /**
     * Attaches to every given field a watcher that re-checks button state after each edit, and a
     * focus listener that highlights the row matching the field's id.
     */
    private void initPassword(EditText... allPassword) {
        for (EditText password : allPassword) {
            // Captured as final so the anonymous focus listener can pass the field's id to
            // updateUi.
            final int id = password.getId();
            TLog.d(TAG, "id " + id);
            password.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    updateUiIsDisplay();
                }
            });

            password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    TLog.d(TAG, "id " + id);
                    if (hasFocus) {
                        updateUi(id);
                    }
                }
            });
        }
    }

    /**
     * Shows each clear icon only while its field has text, and enables the complete button only
     * when all three fields hold at least six characters.
     */
    private void updateUiIsDisplay() {
        String password = passwordEt.getText().toString();
        String surePassword = surePasswordEt.getText().toString();
        String verificationCode = verificationCodeEt.getText().toString();

        if (!TextUtils.isEmpty(password)) {
            deletePasswordIv.setVisibility(View.VISIBLE);
        } else {
            deletePasswordIv.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(surePassword)) {
            sureDeletePasswordIv.setVisibility(View.VISIBLE);
        } else {
            sureDeletePasswordIv.setVisibility(View.GONE);
        }

        // Example: code "123456", password "abcdef" and confirm "abcdef" reach the early return
        // with the button enabled; a five-character code falls through to the disabled style.
        if (!TextUtils.isEmpty(verificationCode) && verificationCode.length() >= 6) {
            if (!TextUtils.isEmpty(password) && password.length() >= 6) {
                if (!TextUtils.isEmpty(surePassword) && surePassword.length() >= 6) {
                    complete.setBackgroundResource(R.drawable.button_can_click_blue_background);
                    complete.setTextColor(getResources().getColor(R.color.white));
                    complete.setEnabled(true);
                    return;
                }
            }
        }
        // Reached whenever any field is shorter than six characters, so the button stays disabled.
        complete.setBackgroundResource(R.drawable.button_un_click);
        complete.setTextColor(getResources().getColor(R.color.white));
        complete.setEnabled(false);
    }


    /**
     * One ButterKnife handler for the buttons and the three input fields; the fields are listed so
     * that tapping them also moves the highlight.
     */
    @OnClick({R.id.complete, R.id.deletePasswordIv, R.id.isShowPasswordIv, R.id.sendVerificationTv, R.id.sureDeletePasswordIv, R.id.sureIsShowPasswordIv, R.id.passwordEt, R.id.surePasswordEt, R.id.verificationCodeEt})
    public void onClick(View view) {
        int id = view.getId();
        // Runs before the switch so the row highlight follows the tapped view, even for ids the
        // switch ignores.
        updateUi(id);
        switch (id) {
            case R.id.deletePasswordIv:
                // Clearing the text fires the text watcher, which hides this clear icon and
                // disables the complete button again.
                passwordEt.setText("");
                break;
            case R.id.sureDeletePasswordIv:
                surePasswordEt.setText("");
                break;
            case R.id.isShowPasswordIv:
                updateIsShowPassword();
                break;
            case R.id.sureIsShowPasswordIv:
                updateIsShowSurePassword();
                break;
            case R.id.sendVerificationTv:
                sendVerification();
                break;
            case R.id.complete:
                complete();
                break;
            default:
                break;
        }
    }

    /**
     * Paints all three rows with the error background, shows the hint text, and sets
     * mHasClickComplete so later taps do not repaint the rows through updateUi. It does nothing if
     * the error layout is not bound.
     */
    private void updateErrorUi(String errorHint) {
        if (errorLinearLayout != null) {
            mHasClickComplete = true;
            passwordLinearLayout.setBackgroundResource(R.drawable.edit_text_background_error);
            surePasswordLinearLayout.setBackgroundResource(R.drawable.edit_text_background_error);
            verificationLinearLayout.setBackgroundResource(R.drawable.edit_text_background_error);
            errorLinearLayout.setVisibility(View.VISIBLE);
            errorHintTv.setText(errorHint);
        }
    }

    /**
     * Maps a tapped or focused view id to one highlighted row: the password group, the confirm
     * group, the code group, or none for complete. Unknown ids change nothing.
     */
    private void updateUi(int id) {
        if (!mHasClickComplete) {
            TLog.d(TAG, " updateUi id = " + id);
            switch (id) {
                case R.id.passwordEt:
                case R.id.deletePasswordIv:
                case R.id.isShowPasswordIv:
                    passwordLinearLayout.setBackgroundResource(R.drawable.edit_text_background_blue);
                    surePasswordLinearLayout.setBackgroundResource(R.drawable.edit_text_background_white);
                    verificationLinearLayout.setBackgroundResource(R.drawable.edit_text_background_white);
                    break;
                case R.id.surePasswordEt:
                case R.id.sureDeletePasswordIv:
                case R.id.sureIsShowPasswordIv:
                    passwordLinearLayout.setBackgroundResource(R.drawable.edit_text_background_white);
                    surePasswordLinearLayout.setBackgroundResource(R.drawable.edit_text_background_blue);
                    verificationLinearLayout.setBackgroundResource(R.drawable.edit_text_background_white);
                    break;
                case R.id.verificationCodeEt:
                case R.id.sendVerificationTv:
                    passwordLinearLayout.setBackgroundResource(R.drawable.edit_text_background_white);
                    surePasswordLinearLayout.setBackgroundResource(R.drawable.edit_text_background_white);
                    verificationLinearLayout.setBackgroundResource(R.drawable.edit_text_background_blue);
                    break;
                case R.id.complete:
                    passwordLinearLayout.setBackgroundResource(R.drawable.edit_text_background_white);
                    surePasswordLinearLayout.setBackgroundResource(R.drawable.edit_text_background_white);
                    verificationLinearLayout.setBackgroundResource(R.drawable.edit_text_background_white);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Flips mIsShowPassword and swaps the transformation. True masks the text with the eye_off
     * icon; false reveals it with the eye icon.
     */
    private void updateIsShowPassword() {
        if (mIsShowPassword) {
            mIsShowPassword = false;
            isShowPasswordIv.setBackgroundResource(R.mipmap.eye);
            passwordEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            mIsShowPassword = true;
            isShowPasswordIv.setBackgroundResource(R.mipmap.eye_off);
            passwordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        // Changing the transformation can move the cursor, so it is put back at the end of the
        // text, or at 0 when the field is empty.
        int selection = 0;
        String password = passwordEt.getText().toString();
        if (!TextUtils.isEmpty(password)) {
            selection = password.length();
        }
        passwordEt.setSelection(selection);

    }

    /**
     * Same toggle as updateIsShowPassword, applied to the confirm field, its icon and its own
     * flag.
     */
    private void updateIsShowSurePassword() {
        if (mIsShowSurePassword) {
            mIsShowSurePassword = false;
            sureIsShowPasswordIv.setBackgroundResource(R.mipmap.eye);
            surePasswordEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            mIsShowSurePassword = true;
            sureIsShowPasswordIv.setBackgroundResource(R.mipmap.eye_off);
            surePasswordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        int selection = 0;
        String password = surePasswordEt.getText().toString();
        if (!TextUtils.isEmpty(password)) {
            selection = password.length();
        }
        surePasswordEt.setSelection(selection);
    }

    /**
     * Requests a new code only after the countdown has reached 0. Account creation goes to
     * register, and every other entry type goes to changePasswordSendVerification.
     */
    private void sendVerification() {
        if (mCountTime <= 0) {
            if (mEnterType == ENTER_TYPE_CREATE_ACCOUNT) {
                register();
            } else {
                changePasswordSendVerification();
            }
        }
    }

    private void register() {

    }

    private void changePasswordSendVerification() {

    }

    /**
     * Schedules one countdown tick one second ahead. The null check stops further ticks after
     * onDestroy has cleared mHandler.
     */
    private void verificationCodeUi() {
        if (mHandler != null) {
            mHandler.postDelayed(runnable, ONE_SECOND);
        }
    }

    /**
     * One countdown tick. It decrements mCountTime and, while time remains, shows the remaining
     * seconds and schedules the next tick through verificationCodeUi. At 0 it shows the resend
     * text and stops rescheduling. Example: starting from 60, the first tick shows 59, and the
     * sixtieth tick reaches 0 and shows resend.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            mCountTime--;
            if (mCountTime <= 0) {
                // Clamps the count so that sendVerification's check for 0 or below holds and the
                // value never goes negative.
                mCountTime = 0;
                sendVerificationTv.setText(getResources().getString(R.string.resend));
            } else {
                // The formatted string gets the remaining seconds as its only argument.
                sendVerificationTv.setText("" + String.format(getResources().getString(R.string.sendVerificationCode),
                        mCountTime));
                verificationCodeUi();
            }
        }
    };

    /**
     * Validates the form before submitting. Both passwords must be equal and non-empty, and the
     * code must be non-empty; then the entry type picks registration or password change.
     */
    private void complete() {
        String password = passwordEt.getText().toString();
        String surePassword = surePasswordEt.getText().toString();
        String verificationCode = verificationCodeEt.getText().toString();
        // An empty code also fails this check, and in that case the same different-passwords
        // message is shown.
        if (!TextUtils.isEmpty(password) && password.equals(surePassword) && !TextUtils.isEmpty(verificationCode)) {
            if (mEnterType == ENTER_TYPE_CREATE_ACCOUNT) {
                registerAccount(password, verificationCode);
            } else {
                changePassword(password, verificationCode);
            }
        } else {
            updateErrorUi(getResources().getString(R.string.twoPasswordsAreDifferent));
        }
    }

    private void registerAccount(String password, String verificationCode) {

    }

    private void changePassword(String password, String verificationCode) {

    }

    /**
     * Shows the success dialog only when a country name was passed in, and only if no earlier
     * dialog is still showing.
     */
    private void displayHintDialog() {
        if (TextUtils.isEmpty(mCountryNameString)) {
            TLog.d(TAG, " displayHintDialog mHintDialog isShowing ");
        } else {
            TLog.d(TAG, " displayHintDialog title ");
            if (mHintDialog != null && mHintDialog.isShowing()) {
                TLog.d(TAG, " displayHintDialog mHintDialog isShowing ");
            } else {
                mHintDialog = new HintDialog(this, getResources().getString(R.string.passwordChangedSuccessfullyHint),
                        1, -1,
                        true, false);

                // Confirming waits 500 ms on a new main-thread Handler before opening the login
                // screen; cancelling only logs.
                mHintDialog.setHintListener(new HintDialog.HintListener() {
                    @Override
                    public void sure() {
                        TLog.d(TAG, " displayHintDialog sure ");
                        // To enter the login interface
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                TLog.d(TAG, " displayHintDialog LoginActivity ");
                                LoginActivity.enterLoginActivityActivity(InputPasswordActivity.this);
                            }
                        }, 500);
                    }

                    @Override
                    public void cancel() {
                        TLog.d(TAG, " displayHintDialog cancel ");
                    }
                });
                mHintDialog.show();
            }
        }
    }

    /**
     * Removes any pending countdown tick and clears the handler, so no tick touches views after
     * the activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            mHandler.removeCallbacks(runnable);
            mHandler = null;
        }
    }
}
