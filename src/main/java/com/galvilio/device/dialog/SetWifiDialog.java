/*
 * Collects a Wi-Fi name and password, prefills them from the current SSID and from passwords saved
 * per SSID, and keeps a QR bitmap of the name and password in step with both fields. Confirming
 * saves the password, starts both the ElianNative smart connection and an EspTouchUtil device
 * search, and runs a progress timer that closes the dialog after about 100 seconds. Device IDs
 * returned by the search are registered with WebCallSDK into the current home and room, with a
 * retry 10 s after an error. dismiss stops all of this; initEvent reruns on a 5 s poll and on
 * WIFI_CHANGE events.
 */
package com.galvilio.device.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mediatek.elian.ElianNative;
import com.galvilio.Base.BaseDialog;
import com.galvilio.R;
import com.galvilio.common.log.TLog;
import com.galvilio.sdk.Bean.DeviceBean;
import com.galvilio.sdk.Bean.HomeBean;
import com.galvilio.sdk.Manager.HomeManager;
import com.galvilio.sdk.rtc.ErrorCode;
import com.galvilio.sdk.rtc.MessageEvent;
import com.galvilio.sdk.rtc.WebCallSDK;
import com.galvilio.utils.EspTouchUtil;
import com.galvilio.utils.GpsUtil;
import com.galvilio.utils.SharedPreferencesUtils;
import com.galvilio.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class SetWifiDialog extends BaseDialog {
    private static final String TAG = SetWifiDialog.class.getSimpleName();
    @BindView(R.id.wifiNameEt)
    EditText wifiNameEt;
    @BindView(R.id.passwordEt)
    EditText passwordEt;
    @BindView(R.id.IsShowPassword)
    ImageView IsShowPassword;
    @BindView(R.id.changeIv)
    ImageView changeIv;
    private Activity mActivity;
    /**
     * Starts true, so the first tap on the eye icon masks the password.
     */
    private boolean currentIsShowPassword = true;
    /**
     * Set up in onCreate; sure() starts it and dismiss stops it.
     */
    public ElianNative elian;
    /**
     * When true, a dismiss after provisioning has started also finishes the host activity.
     */
    private boolean mIsCloseCurrentPage;

    public SetWifiDialog(Activity activity, boolean isCloseCurrentPage) {
        super(activity, R.style.myDialogTheme);
        mActivity = activity;
        mIsCloseCurrentPage = isCloseCurrentPage;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_set_wifi);
        // A failed library load is only logged; the ElianNative object is still created and
        // initialized below.
        if(!ElianNative.LoadLib()) {
            TLog.d(TAG, "can't load elianjni lib");
        }
        elian = new ElianNative();
        elian.InitSmartConnection(null, 0, 1);
        // Binding must follow setContentView and come before initEvent and initData, which read
        // the bound fields.
        ButterKnife.bind(this);
        initEvent();
        // Stays registered until dismiss, so WIFI_CHANGE events reach onEventMainThread while the
        // dialog is open.
        EventBus.getDefault().register(this);
        initData();
        getWindow().setGravity(Gravity.CENTER);
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        passwordEt.setFocusable(true);
        passwordEt.setFocusableInTouchMode(true);
        passwordEt.requestFocus();

        // Unlike the locals of the same name in initEvent and sure, this field holds getBSSID's
        // result, and it is passed to the device search alongside the typed name.
        bssid = Utils.getBSSID(mActivity);
        // The QR content is the name and password joined by one space; a name Home and password
        // abc123 give Home abc123.
        Bitmap bitmap = Utils.createQrCodeBitmap(wifiNameEt.getText().toString() + " " + passwordEt.getText().toString());
        wifiImageView.setImageBitmap(bitmap);
    }

    Handler mHandler = new Handler();
    /**
     * With no SSID and an empty name field, it retries itself every 5 s through mRunnable.
     * When there is an SSID, it fills the name and the password stored for that SSID.
     */
    private void initEvent() {
        // Despite its name, this local holds getSSID's result, and it also serves as the key for
        // the saved password.
        String bssid = Utils.getSSID(mActivity);
        String wifiName = wifiNameEt.getText().toString();
        if (TextUtils.isEmpty(bssid) && TextUtils.isEmpty(wifiName)) {
            // dismiss nulls both, so after the dialog closes no new poll is scheduled.
            if (mHandler != null && mRunnable != null) {
                mHandler.postDelayed(mRunnable, 5000);
            }
        } else if (!TextUtils.isEmpty(bssid)) {
            wifiNameEt.setText(Utils.getSSID(mActivity));
            // sure() stores each password under the name it was used with, so a network used
            // before is prefilled.
            String password = (String) SharedPreferencesUtils.getStringParam(mActivity, bssid, "");
            if (TextUtils.equals(password, "")) {
                passwordEt.setText("");
            } else {
                passwordEt.setText(password);
            }
        }
    }

    @Override
    public void dismiss() {
        // Stops both provisioning methods and drops pending device registration and SSID polling.
        // The handlers are nulled, so later calls skip the removeCallbacks steps.
        // After a rotation the destroyed activity's window manager has already removed this
        // window, and removing it again would throw.
        if (!mActivity.isDestroyed()) {
            super.dismiss();
        }
        // Once provisioning has started (its timer set), the host activity finishes after this
        // dialog has closed, so the dialog's window doesn't leak.
        if (mIsCloseCurrentPage && timer != null) {
            mActivity.finish();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        EspTouchUtil.cancelSearchDevice();
        elian.StopSmartConnection();
        // A timer left running would dismiss again 100 s later and stop the next dialog's search.
        if (timer != null) {
            timer.cancel();
        }

        if (handler != null) {
            handler.removeCallbacks(runnable);
            handler = null;
        }

        if (runnable != null) {
            runnable = null;
        }

        if (mHandler != null) {
            mHandler.removeCallbacks(mRunnable);
            mHandler = null;
        }

        if (mRunnable != null) {
            mRunnable = null;
        }
    }

    private void initData() {
        // A new name loads the password saved for it. Each setText on the password field also runs
        // the password watcher below, which rebuilds the QR, so the QR stays current even when no
        // password is found.
        wifiNameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable != null) {
                    String password = (String) SharedPreferencesUtils.getStringParam(mActivity, editable.toString(), "");
                    if (TextUtils.equals(password, "")) {
                        passwordEt.setText("");
                    } else {
                        passwordEt.setText(password);
                        Bitmap bitmap = Utils.createQrCodeBitmap(wifiNameEt.getText().toString() + " " + passwordEt.getText().toString());
                        wifiImageView.setImageBitmap(bitmap);
                    }
                }
            }
        });
        passwordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable != null) {
                    Bitmap bitmap = Utils.createQrCodeBitmap(wifiNameEt.getText().toString() + " " + passwordEt.getText().toString());
                    wifiImageView.setImageBitmap(bitmap);
                }
            }
        });
        // The keyboard's search action, or an Enter key-down, hides the keyboard and submits like
        // the confirm button. Returning true consumes the event; other actions, including Enter
        // key-up, fall through.
        passwordEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && keyEvent.getAction() == KeyEvent.ACTION_DOWN)) {
                    ((InputMethodManager) passwordEt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(passwordEt.getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    sure();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * One handler serves the four views whose click listeners SetWifiDialog_ViewBinding attaches.
     */
    @OnClick({R.id.IsShowPassword, R.id.cancel, R.id.changeIv, R.id.sure})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.IsShowPassword:
                updateIsShowPassword();
                break;
            case R.id.cancel:
                dismiss();
                break;
            case R.id.changeIv:
                enterWifiSetting();
                break;
            case R.id.sure:
                sure();
                break;
        }
    }

    /**
     * Also reached from sure() when the name field is empty, so the user can join a network first.
     */
    private void enterWifiSetting() {
        if (mActivity != null) {
            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
            mActivity.startActivity(intent);
        }
    }

    /**
     * Each run calls initEvent, which posts this runnable again while both the SSID and the name
     * are empty. That gives a 5 s poll that ends once either is filled or dismiss removes it.
     */
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            initEvent();
        }
    };
    /**
     * Flips the flag, the field's transformation and the eye icon together, then puts the cursor
     * after the last character; an empty field gives position 0.
     */
    private void updateIsShowPassword() {
        if (currentIsShowPassword) {
            currentIsShowPassword = false;
            passwordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
            IsShowPassword.setBackgroundResource(R.mipmap.eye_off);
        } else {
            currentIsShowPassword = true;
            passwordEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            IsShowPassword.setBackgroundResource(R.mipmap.eye);
        }
        int selectionEnd = 0;
        String pwd = passwordEt.getText().toString();
        if (!TextUtils.isEmpty(pwd)) {
            selectionEnd = pwd.length();
        }
        passwordEt.setSelection(selectionEnd);
    }


    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.wifiImageView)
    ImageView wifiImageView;
    /**
     * Counts one-second ticks of the progress timer and is reset at each confirm.
     */
    private int progress = 0;
    private String bssid = null;
    /**
     * Filled by the device search callback in sure() and read by runnable when registering.
     */
    private List<String> mBssidList = new ArrayList<>();
    // The progress timer of the running provisioning; dismiss stops it.
    private Timer timer;
    /**
     * Runs the delayed registration runnable; dismiss removes pending posts and nulls it.
     */
    Handler handler = new Handler();
    /**
     * An empty name opens Wi-Fi settings and an empty password does nothing. Otherwise both
     * provisioning methods start with the same credentials and the progress countdown begins.
     */
    private void sure() {
        String bssid = wifiNameEt.getText().toString();
        String bssidPassword = passwordEt.getText().toString();
        if (TextUtils.isEmpty(bssid)) {
            enterWifiSetting();
            return;
        }
        if (TextUtils.isEmpty(bssidPassword)) {
            return;
        }
        // Saved under the network name so initEvent and the name watcher can prefill it next time.
        SharedPreferencesUtils.setParam(mActivity, bssid, bssidPassword);
        // The stored ACCOUNT value, empty if none, is sent to the smart connection along with the
        // credentials.
        String account = SharedPreferencesUtils.getStringParam(mActivity, "ACCOUNT", "");
        elian.StartSmartConnection(bssid, bssidPassword, account);
        // On success the found IDs replace mBssidList and registration is scheduled 8 s later.
        // Errors are ignored here, which leaves the timer to close the dialog.
        EspTouchUtil.searchDevice(mActivity, bssid, this.bssid, bssidPassword, new EspTouchUtil.IEspResutCallback() {
            @Override
            public void onSuccess(List<String> bssidList) {
                TLog.d(TAG, bssidList.toString());
                mBssidList.clear();
                mBssidList.addAll(bssidList);
                handler.postDelayed(runnable, 8000);
            }

            @Override
            public void onError(String errorCode) {

            }
        });
        progressBar.setVisibility(View.VISIBLE);
        progress = 0;
        // The first tick comes 1 s after scheduling, then one per second. Tick 1 shows 0 and
        // counts to 1. Tick 100, at about 100 s, shows 99, counts to 100, resets to 0 and
        // dismisses on the UI thread.
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                progressBar.setProgress(progress);
                progress++;
                if (progress >= 100) {
                    progress = 0;
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismiss();
                        }
                    });
                }
            }
        };
        // A second confirm replaces the countdown instead of running two. A fresh Timer is needed
        // because a cancelled java.util.Timer cannot schedule tasks again.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(timerTask, 1000, 1000);
    }
    /**
     * Registers every found device ID with WebCallSDK, naming the home at curHomePos and the
     * current room, and passing the GpsUtil location fields.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            for (int i = 0; i < mBssidList.size(); i++) {
                WebCallSDK.getInstance().addDevice(mBssidList.get(i), "", "", HomeManager.getInstance().getHomeList().get(HomeManager.getInstance().curHomePos).getName(),
                        HomeManager.getInstance().curRoomName, GpsUtil.mLatitude, GpsUtil.mLongitude, GpsUtil.mProvince, GpsUtil.mCity, GpsUtil.mDistrict, new WebCallSDK.IResutCallback() {
                            @Override
                            public void onSuccess(String s) {
                                try {
                                    JSONObject jsonObject = new  JSONObject(s);
                                    // The reply must hold a device object; its bean is added to
                                    // the current home under the current room.
                                    jsonObject = jsonObject.getJSONObject("device");
                                    DeviceBean deviceBean = HomeManager.getInstance().getDevice(jsonObject);
                                    HomeManager.getInstance().addDeviceToCurrentHome(deviceBean, HomeManager.getInstance().curRoomName);
                                } catch (Exception e) {
                                    TLog.i(TAG, "onScanQRCodeSuccess addDevice JSON error");
                                }
                                // Posted even if parsing failed; the dialog then closes.
                                EventBus.getDefault().post(new MessageEvent(MessageEvent.MESSAGE.MSG_MEMBER_UI_CHANGE, null, null));
                                if (handler != null) {
                                    handler.removeCallbacks(runnable);
                                }
                                mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismiss();
                                    }
                                });
                            }

                            @Override
                            public void onError(String s) {
                                mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // An already-bound device also ends the flow by closing
                                        // the dialog.
                                        if (s.equalsIgnoreCase(ErrorCode.ERROR_CODE_DEVICE_BIND_ALREADY)) {
                                            if (handler != null) {
                                                handler.removeCallbacks(runnable);
                                            }
                                            mActivity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    dismiss();
                                                }
                                            });
                                        } else {
                                            // Any other error removes the pending run before
                                            // posting a new one. Several failing IDs therefore
                                            // leave a single retry 10 s later, and that retry
                                            // sends every ID in mBssidList again.
                                            if (handler != null) {
                                                handler.removeCallbacks(runnable);
                                                handler.postDelayed(runnable, 10000);
                                            }
                                        }
                                    }
                                });
                            }
                        });
            }
        }
    };


    @Subscribe
    public void onEventMainThread(MessageEvent event) {
        switch (event.getType()) {
            // Clearing the name makes initEvent's empty-name check pass, so it refills from the
            // new SSID or starts the 5 s poll.
            case WIFI_CHANGE:
                TLog.d(TAG, " onEventMainThread WIFI_CHANGE ");
                wifiNameEt.setText("");
                initEvent();
                break;
            default:
                break;
        }
    }
}
