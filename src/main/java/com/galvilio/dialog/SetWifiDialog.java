/*
 * Provisions a device onto a Wi-Fi network. It fills in the SSID of the current connection and a
 * password saved for that SSID, and on confirm it sends the credentials through two channels at
 * once: ElianNative smart connection and EspTouchUtil. Entries reported by the EspTouch search are
 * passed to WebCallSDK.addDevice after 8 s, and a failing entry reschedules the whole list every
 * 10 s until one entry succeeds or the device turns out to be bound already. A one-second Timer
 * drives the progress bar and closes the dialog after 100 ticks. Every close goes through dismiss,
 * which stops both channels, the timer and all pending handler callbacks, and can finish the host
 * activity.
 */
package com.galvilio.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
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
import com.galvilio.event.MessageEvent;
import com.galvilio.sdk.Bean.DeviceBean;
import com.galvilio.sdk.Manager.HomeManager;
import com.galvilio.sdk.rtc.ErrorCode;
import com.galvilio.sdk.rtc.WebCallSDK;
import com.galvilio.utils.EspTouchUtil;
import com.galvilio.utils.GpsUtil;
import com.galvilio.utils.SharedPreferencesUtils;
import com.galvilio.utils.Utils;
import com.galvilio.utils.log.TLog;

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
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    /**
     * Starts true, so the first tap on the eye icon switches the password field to masked input.
     */
    private boolean currentIsShowPassword = true;

    // 是否关闭当前页面
    private boolean mIsCloseCurrentPage;
    private Activity mActivity;
    /**
     * Posts the 5 s SSID retry, mRunnable. dismiss sets this to null, so any later initEvent call
     * schedules nothing.
     */
    Handler mHandler = new Handler();

    /**
     * Counts timer ticks from 0 to 99; on reaching 100 it wraps back to 0 and the dialog is
     * closed.
     */
    private int progress = 0;
    /**
     * BSSID of the current connection, read at the end of onCreate and passed to the EspTouch
     * search in sure.
     */
    private String bssid = null;

    /**
     * Created in onCreate, started in sure with the credentials, and stopped in dismiss.
     */
    public ElianNative elian;
    /**
     * Replaced on each confirm. A non-null value also tells dismiss that provisioning has begun.
     */
    private Timer timer;

    /**
     * isCloseCurrentPage decides whether dismiss also finishes the host activity once provisioning
     * has started.
     */
    public SetWifiDialog(Activity context, boolean isCloseCurrentPage) {
        super(context, R.style.myDialogTheme);
        this.mActivity = context;
        this.mIsCloseCurrentPage = isCloseCurrentPage;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_set_wifi);
        // A failed library load is only logged; the ElianNative object is still created and used
        // below.
        if(!ElianNative.LoadLib()){
            TLog.d(TAG, "can't load elianjni lib");
        }
        elian = new ElianNative();
        elian.InitSmartConnection(null, 0, 1);
        // Views must be bound before initEvent and initData, which read wifiNameEt and passwordEt
        // and attach listeners to them.
        ButterKnife.bind(this);
        initEvent();
        // Registered here and unregistered in dismiss, so WIFI_CHANGE events reach the dialog only
        // while it is open.
        EventBus.getDefault().register(this);
        initData();
        getWindow().setGravity(Gravity.CENTER);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        passwordEt.setFocusable(true);
        passwordEt.setFocusableInTouchMode(true);
        // Focus starts in the password field; initEvent has already filled the SSID field when the
        // system reports one.
        passwordEt.requestFocus();
        bssid = Utils.getBSSID(mActivity);
    }

    /**
     * 初始化事件
     */
    private void initEvent() {
        // With no SSID from the system and an empty field, retry in 5 s through mRunnable.
        // With an SSID, fill the SSID field and the password saved under that SSID. On the first call
        // the TextWatcher from initData is not attached yet. On later calls (retry, WIFI_CHANGE)
        // setText also triggers the watcher.
        String mSSIDStr = Utils.getSSID(mActivity);
        String wifiNameEtStr = wifiNameEt.getText().toString();
        if (TextUtils.isEmpty(mSSIDStr) && TextUtils.isEmpty(wifiNameEtStr)) {
            // Both fields are null after dismiss, so a retry that fires late stops here instead of
            // rescheduling.
            if (mHandler != null && mRunnable != null) {
                mHandler.postDelayed(mRunnable, 5000);
            }
        } else if (!TextUtils.isEmpty(mSSIDStr)) {
            wifiNameEt.setText(Utils.getSSID(mActivity));
            // Passwords are stored with the SSID itself as the preference key, the same key that
            // sure writes to.
            String password = SharedPreferencesUtils.getStringParam(mActivity, mSSIDStr, "");
            if (TextUtils.equals(password, "")) {
                passwordEt.setText("");
            } else {
                passwordEt.setText(password);
            }
        }
    }


    /**
     * 初始化数据
     */
    private void initData() {

        // Every change to the SSID field, whether typed or set in code, reloads the password saved
        // under the new text and clears the password field when nothing is saved. Typing a known
        // SSID therefore fills in its password and replaces anything already in the password
        // field.
        wifiNameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence cs, int arg1, int arg2,
                                          int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2,
                                      int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
                if (arg0 != null) {
                    String ssid = arg0.toString();
                    String password = SharedPreferencesUtils.getStringParam(mActivity, ssid, "");
                    if (TextUtils.equals(password, "")) {
                        passwordEt.setText("");
                    } else {
                        passwordEt.setText(password);
                    }
                }
            }
        });

        // The Enter key (on key down) or the keyboard's search action hides the soft keyboard and
        // confirms, like the sure button. Returning true consumes the event; any other action
        // returns false so default handling runs.
        passwordEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    InputMethodManager imm = (InputMethodManager) passwordEt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(passwordEt.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    sure();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Runs initEvent again. While the system reports no SSID and the field is still empty,
     * initEvent posts this runnable once more, so the check repeats every 5 s.
     */
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            initEvent();
        }
    };

    @Override
    public void dismiss() {
        // Stops both broadcasts and removes pending binding and SSID-retry callbacks. The handler
        // fields are nulled, so a second call skips their cleanup.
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
        // Matches the registration in onCreate; the check lets a repeated dismiss skip the call.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        EspTouchUtil.cancelSearchDevice();
        elian.StopSmartConnection();
        // Stops further progress ticks after a manual close.
        if (timer != null) {
            timer.cancel();
        }
        // This handler holds the delayed addDevice pass; removing its callback stops binding
        // retries once the dialog is closed.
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

    /**
     * Routes the four bound clicks: cancel closes, sure starts provisioning, changeIv opens Wi-Fi
     * settings, and IsShowPassword toggles masking.
     */
    @OnClick({R.id.cancel, R.id.sure, R.id.changeIv, R.id.IsShowPassword})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.cancel:
                dismiss();
                break;
            case R.id.sure:
                sure();
                break;
            case R.id.changeIv:
                enterWifiSetting();
                break;
            case R.id.IsShowPassword:
                updateIsShowPassword();
                break;
        }
    }

    /**
     * 进入wifi设置界面
     */
    private void enterWifiSetting() {
        // The dialog stays open behind the settings screen; the SSID field is refilled through
        // initEvent when a WIFI_CHANGE event arrives.
        if (mActivity != null) {
            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
            mActivity.startActivity(intent);
        }
    }

    /**
     * Toggles the password field between masked and plain text and swaps the eye icon to match.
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
        // Puts the cursor back at the end of the text after the switch: for "abc" the selection
        // becomes 3, and for an empty field it is 0.
        String text = passwordEt.getText().toString();
        int index = 0;
        if (!TextUtils.isEmpty(text)) {
            index = text.length();
        }
        passwordEt.setSelection(index);
    }

    /**
     * 确定
     */
    private void sure() {
        final String wifiNameStr = wifiNameEt.getText().toString();
        String passwordStr = passwordEt.getText().toString();
        // Both fields are required. An empty SSID sends the user to Wi-Fi settings; an empty
        // password just returns with no feedback.
        if (TextUtils.isEmpty(wifiNameStr) || TextUtils.isEmpty(passwordStr)) {
            if (TextUtils.isEmpty(wifiNameStr)) {
                enterWifiSetting();
            }
            return;
        }
        // Saved before anything is sent, so initEvent or the watcher pre-fills this password the
        // next time this SSID appears, even if provisioning fails.
        SharedPreferencesUtils.setParam(mActivity, wifiNameStr, passwordStr);

        // The value stored under ACCOUNT, or an empty string when none is saved, goes out with the
        // credentials in the Elian broadcast.
        String account = SharedPreferencesUtils.getStringParam(mActivity, "ACCOUNT", "");

        elian.StartSmartConnection(wifiNameStr, passwordStr, account);

        /**
         * 广播配网
         */
        EspTouchUtil.searchDevice(mActivity, wifiNameStr, bssid, passwordStr, new EspTouchUtil.IEspResutCallback() {
            // Replaces mBssidList instead of appending to it, so the binding pass sees only the
            // latest search result, then schedules that pass 8 s later.
            @Override
            public void onSuccess(List<String> list) {  // 扫描所有局域网里存在的设备信息
                Log.d(TAG, list.toString());

                mBssidList.clear();
                mBssidList.addAll(list);
                handler.postDelayed(runnable, 8000);
            }

            // Search errors are ignored; in that case only the timer's 100-tick close ends the
            // dialog.
            @Override
            public void onError(String errorCode) {
            }
        });

        progressBar.setVisibility(View.VISIBLE);

        // Reset so that a repeated confirm restarts the bar from 0.
        progress = 0;
        // Runs on the Timer thread once a second. The first tick, at 1 s, shows 0 and moves
        // progress to 1; the tick at 100 s moves it from 99 to 100, resets it and closes the
        // dialog.
        TimerTask task = new TimerTask() {
            public void run() {
                progressBar.setProgress(progress);
                progress++;
                if (progress >= 100) {
                    progress = 0;
                    // dismiss works on the window and views, so it is posted to the UI thread
                    // rather than run on the Timer thread.
                    mActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            dismiss();
                        }
                    });
                }

            }
        };
        // Cancelling the earlier timer keeps only one progress task running when sure is triggered
        // twice.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(task, 1000, 1000);
    }

    @Subscribe
    public void onEventMainThread(MessageEvent event) {
        MessageEvent.MESSAGE type = event.getType();
        // Only WIFI_CHANGE is handled; all other event types are ignored.
        switch (type) {
            case WIFI_CHANGE:
                TLog.d(TAG, " onEventMainThread WIFI_CHANGE ");
                // Clearing the field first lets initEvent's empty-field check pass, so a 5 s retry
                // is scheduled when the new network reports no SSID yet. The clear also fires the
                // watcher on the password field.
                wifiNameEt.setText("");
                initEvent();
                break;
            default:
                break;
        }
    }

    /**
     * Entries from the latest EspTouch success, read on each binding pass.
     */
    private List<String> mBssidList = new ArrayList<>();

    /**
     * Queues runnable for the first pass at 8 s and for retries at 10 s. dismiss sets it to null,
     * and the callbacks below check for null before using it.
     */
    Handler handler = new Handler();
    /**
     * Calls addDevice once per entry, with the current home's name, the current room name and the
     * last stored GPS fields. With an empty list nothing is sent and nothing is rescheduled, so
     * only the progress timeout closes the dialog.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            for (int i = 0; i < mBssidList.size(); i++) {
                WebCallSDK.getInstance().addDevice(mBssidList.get(i), "", HomeManager.getInstance().getHomeList().get(HomeManager.curHomePos).getName(), HomeManager.curRoomName, GpsUtil.mLatitude, GpsUtil.mLongitude, GpsUtil.mProvince, GpsUtil.mCity, GpsUtil.mDistrict,
                        new WebCallSDK.IResutCallback() {
                            @Override
                            public void onSuccess(String json) {
                                DeviceBean bean;
                                // A parse failure is only logged; the UI-change event and the
                                // close below still run.
                                try {
                                    JSONObject obj = new JSONObject(json);
                                    obj = obj.getJSONObject("device");
                                    bean = HomeManager.getInstance().getDevice(obj);
                                    HomeManager.getInstance().addDeviceToCurrentHome(bean, HomeManager.curRoomName);
                                } catch (Exception e) {
                                    TLog.i(TAG, "onScanQRCodeSuccess addDevice JSON error");
                                }

                                // Any one successful entry ends provisioning: the UI refresh is
                                // posted, pending retries are dropped and the dialog closes.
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
                            public void onError(final String errorCode) {
                                mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A device that is already bound counts as finished:
                                        // retries stop and the dialog closes, without the
                                        // UI-change event that a success posts.
                                        if (errorCode.equalsIgnoreCase(ErrorCode.ERROR_CODE_DEVICE_BIND_ALREADY)) {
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
                                            // A failing entry replaces any pending run, so one run of
                                            // the whole list stays queued.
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

}
