/*
 * Shows one valve device's control panel: a power toggle, five sleep-mode switches, low and high
 * battery thresholds and entry and wakeup times. onCreate reads the device id from the launch
 * Intent and looks up its DeviceBean from HomeManager. initData then copies the bean's state into
 * the views. Each user change is read back from the views and sent through WebCallSDK. Power
 * changes set a per-device pending flag in the bean, which shows a progress spinner until a
 * 30-second timeout, an error or destruction clears it. Settings changes are written into the bean
 * only after the server reports success. EventBus events of type MSG_MEMBER_UI_CHANGE make
 * initData redraw the views.
 */
package com.galvilio.pannel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galvilio.Base.BaseActivity;
import com.galvilio.Base.view.CircularProgressView;
import com.galvilio.Base.view.NumberPickerView;
import com.galvilio.R;
import com.galvilio.sdk.Bean.DeviceBean;
import com.galvilio.sdk.Bean.HomeBean;
import com.galvilio.sdk.Manager.HomeManager;
import com.galvilio.sdk.rtc.MessageEvent;
import com.galvilio.sdk.rtc.WebCallSDK;
import com.galvilio.utils.ToastUtil;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class NbiotValvePannelActivity extends BaseActivity {

    private DeviceBean mDeviceBean;

    /**
     * Intent extra key that enterNbiotValvePannelActivity writes and getParam reads.
     */
    public static final String DEVICE_ID = "DEVICE_ID";

    private String mDeviceId;

    /**
     * The pending power-command timeout. At most one is kept: each new power click cancels the
     * previous one before posting its own.
     */
    private Runnable runnable;

    /**
     * Created while the activity is constructed on the main thread, so runnables posted here run
     * on the main looper.
     */
    private Handler mDelayHandler = new Handler();

    private TextView toolbarTitle;

    /**
     * Set in onCreate before any listener is attached; the toasts in the listeners and in
     * clickPower read resources through it.
     */
    public Activity mActivity;

    public static final String TAG = "NbiotValvePannelActivity";

    /**
     * Launches the panel for one device; the id is the only data passed, and the bean is looked up
     * again in onCreate.
     */
    public static void enterNbiotValvePannelActivity(Activity activity, String deviceId) {
        Intent intent = new Intent(activity, NbiotValvePannelActivity.class);
        intent.putExtra(DEVICE_ID, deviceId);
        activity.startActivity(intent);
    }

    @BindView(R.id.powerProgress) CircularProgressView powerProgress;
    @BindView(R.id.powerImage) ImageView powerImage;
    @BindView(R.id.powerName) TextView powerName;

    /**
     * Each switch stores its state in its view tag as an Integer, 1 for on and 0 for off; initData
     * sets the tag and onClick flips it.
     */
    @BindView(R.id.timeSleepSwitch) ImageView timeSleepSwitch;
    @BindView(R.id.batSleepSwitch) ImageView batSleepSwitch;
    @BindView(R.id.deepSleepSwitch) ImageView deepSleepSwitch;

    /**
     * Battery thresholds typed as plain integers; the editor listeners only accept 0 to 100
     * inclusive.
     */
    @BindView(R.id.lowPowerEdit) EditText lowPowerEdit;
    @BindView(R.id.highPowerEdit) EditText highPowerEdit;

    /**
     * Hour pickers span 0 to 23 and minute pickers 0 to 59, as set in initData.
     */
    @BindView(R.id.entry_picker_hour) NumberPickerView entry_picker_hour;
    @BindView(R.id.entry_picker_minute) NumberPickerView entry_picker_minute;

    @BindView(R.id.wakeup_picker_hour) NumberPickerView wakeup_picker_hour;
    @BindView(R.id.wakeup_picker_minute) NumberPickerView wakeup_picker_minute;

    @BindView(R.id.weatherSleepSwitch) ImageView weatherSleepSwitch;
    @BindView(R.id.nightSleepSwitch) ImageView nightSleepSwitch;

    /**
     * Leaves mDeviceId null when the Intent has no extras, and the bean lookup in onCreate then
     * runs with that null id.
     */
    private void getParam() {
        Intent intent=getIntent();
        if (intent!=null){
            Bundle bundle=intent.getExtras();
            if (bundle!=null){
                mDeviceId = bundle.getString(DEVICE_ID);
            }
        }
    }

    /**
     * Redraws every view from mDeviceBean without sending anything. It also sets the switch tags
     * that updateLowPower and onClick read, so it must run before either of them.
     */
    private void initData() {
        // Offline devices get a gray name and an icon at 0.3 saturation and 0.3 alpha; online
        // devices get full color and full opacity.
        if (mDeviceBean.getIsOnline()) {
            powerName.setTextColor(Color.BLACK);
            //注意: ColorMatrix该类一共20个参数。它们组成一个4*5的矩阵，
            ColorMatrix cm = new ColorMatrix();
            cm.setSaturation(1);//饱和度 0灰色-----1正常----2过度
            ColorMatrixColorFilter grayColorFilter = new ColorMatrixColorFilter(cm);
            powerImage.setColorFilter(grayColorFilter);
            powerImage.setAlpha(1.0f);
        } else {
            powerName.setTextColor(Color.GRAY);
            //注意: ColorMatrix该类一共20个参数。它们组成一个4*5的矩阵，
            ColorMatrix cm = new ColorMatrix();
            cm.setSaturation(0.3f);//饱和度 0灰色-----1正常----2过度
            ColorMatrixColorFilter grayColorFilter = new ColorMatrixColorFilter(cm);
            powerImage.setColorFilter(grayColorFilter);
            powerImage.setAlpha(0.3f);
        }
        // The label reads as the device name followed by the localized open or close word in
        // parentheses.
        if (mDeviceBean.getPowerState()) {
            powerImage.setImageResource(R.mipmap.power_on);
            powerName.setText(mDeviceBean.getName() + "(" + getString(com.galvilio.R.string.open) + ")");
        } else {
            powerImage.setImageResource(R.mipmap.power_off);
            powerName.setText(mDeviceBean.getName() + "(" + getString(com.galvilio.R.string.close) + ")");
        }
        // The pending flag is keyed by device id concatenated with the power dp id. When it is
        // "true", the spinner replaces the icon.
        if (mDeviceBean.getFlagMap(mDeviceBean.getDevId() + mDeviceBean.getPowerDpid()).equalsIgnoreCase("true")) {
            powerProgress.setVisibility(View.VISIBLE);
            powerProgress.setAutoProgress(getActivity(), 400, mDeviceBean.getDevId() + mDeviceBean.getPowerDpid());
            powerImage.setVisibility(View.GONE);
        } else {
            powerProgress.setVisibility(View.GONE);
            powerImage.setVisibility(View.VISIBLE);
            powerProgress.stopAutoProgress(mDeviceBean.getDevId() + mDeviceBean.getPowerDpid());
            // When the flag has been cleared, for example by an event redraw, the matching
            // 30-second timeout is no longer needed and is dropped here.
            if (null != runnable) {
                mDelayHandler.removeCallbacks(runnable);
                runnable = null;
            }
        }

        // Each sleep switch gets both its image and its tag, so the UI and the value later sent
        // stay in step.
        if (mDeviceBean.getSupportTimeSleep()) {
            timeSleepSwitch.setImageResource(R.mipmap.on_1);
            timeSleepSwitch.setTag(1);
        } else {
            timeSleepSwitch.setImageResource(R.mipmap.off_1);
            timeSleepSwitch.setTag(0);
        }
        if (mDeviceBean.getSupportBatSleep()) {
            batSleepSwitch.setImageResource(R.mipmap.on_1);
            batSleepSwitch.setTag(1);
        } else {
            batSleepSwitch.setImageResource(R.mipmap.off_1);
            batSleepSwitch.setTag(0);
        }
        if (mDeviceBean.getSupportDeepSleep()) {
            deepSleepSwitch.setTag(1);
            deepSleepSwitch.setImageResource(R.mipmap.on_1);
        } else {
            deepSleepSwitch.setImageResource(R.mipmap.off_1);
            deepSleepSwitch.setTag(0);
        }
        if (mDeviceBean.getSupportWeatherSleep()) {
            weatherSleepSwitch.setTag(1);
            weatherSleepSwitch.setImageResource(R.mipmap.on_1);
        } else {
            weatherSleepSwitch.setImageResource(R.mipmap.off_1);
            weatherSleepSwitch.setTag(0);
        }
        if (mDeviceBean.getSupportNightSleep()) {
            nightSleepSwitch.setTag(1);
            nightSleepSwitch.setImageResource(R.mipmap.on_1);
        } else {
            nightSleepSwitch.setImageResource(R.mipmap.off_1);
            nightSleepSwitch.setTag(0);
        }
        // Locale.ENGLISH keeps the digits ASCII, so Integer.parseInt can read the text back in the
        // listeners and in updateLowPower.
        lowPowerEdit.setText(String.format(Locale.ENGLISH, "%d", mDeviceBean.getLowBatValue()));
        highPowerEdit.setText(String.format(Locale.ENGLISH, "%d", mDeviceBean.getHighBatValue()));

        // Ranges are set before values so that stored hours and minutes fall inside the picker
        // bounds.
        entry_picker_hour.setMinValue(0);
        entry_picker_hour.setMaxValue(23);
        wakeup_picker_hour.setMinValue(0);
        wakeup_picker_hour.setMaxValue(23);
        entry_picker_minute.setMinValue(0);
        entry_picker_minute.setMaxValue(59);
        wakeup_picker_minute.setMinValue(0);
        wakeup_picker_minute.setMaxValue(59);

        entry_picker_hour.setValue(mDeviceBean.getEntrySleepHour());
        entry_picker_minute.setValue(mDeviceBean.getEntrySleepMinute());
        wakeup_picker_hour.setValue(mDeviceBean.getWakeupSleepHour());
        wakeup_picker_minute.setValue(mDeviceBean.getWakeupSleepMinute());

    }

    /**
     * Order matters here: the id must be read before the bean lookup, and the bean must exist
     * before initToolbar and initData use it. Listeners are attached only after initData has
     * filled the views.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nbiot_valve_pannel);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        getParam();
        mDeviceBean = HomeManager.getInstance().getDeviceBeanByDeviceId(mDeviceId);
        initToolbar();
        mActivity = getActivity();
        initData();

        // Done on the keyboard, or an Enter key-down, validates the low threshold and then sends
        // the full settings set. For example, "101" or an empty field (parsed as -1) only shows
        // the range toast and sends nothing.
        lowPowerEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    // hide soft keyboard
                    InputMethodManager imm = (InputMethodManager) lowPowerEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(lowPowerEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    // Returning true in both branches consumes the action, so Enter does not fall
                    // through to default editor handling.
                    int result;
                    try {
                        result = Integer.parseInt(lowPowerEdit.getText().toString());
                    } catch (NumberFormatException e) {
                        // empty or non-numeric input is treated as out of range
                        result = -1;
                    }
                    if (result < 0 || result > 100) {
                        ToastUtil.shortToast(mActivity, mActivity.getResources().getString(R.string.batRange));
                        return true;
                    }
                    updateLowPower();
                    return true;
                }
                return false;
            }
        });
        // Same validation as the low field, 0 to 100 inclusive. A valid value also goes through
        // updateLowPower, which sends both thresholds together.
        highPowerEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    // hide soft keyboard
                    InputMethodManager imm = (InputMethodManager) highPowerEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(highPowerEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    int result;
                    try {
                        result = Integer.parseInt(highPowerEdit.getText().toString());
                    } catch (NumberFormatException e) {
                        // empty or non-numeric input is treated as out of range
                        result = -1;
                    }
                    if (result < 0 || result > 100) {
                        ToastUtil.shortToast(mActivity, mActivity.getResources().getString(R.string.batRange));
                        return true;
                    }
                    updateLowPower();
                    return true;
                }
                return false;
            }
        });

        // Any picker change sends the whole settings set again with the current entry and wakeup
        // times.
        entry_picker_hour.setOnValueChangedListener(new NumberPickerView.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
                updateLowPower();
            }
        });

        entry_picker_minute.setOnValueChangedListener(new NumberPickerView.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
                updateLowPower();
            }
        });

        wakeup_picker_hour.setOnValueChangedListener(new NumberPickerView.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
                updateLowPower();
            }
        });

        wakeup_picker_minute.setOnValueChangedListener(new NumberPickerView.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
                updateLowPower();
            }
        });

    }

    /**
     * The back arrow just finishes the activity. The title is the bare name when it equals the
     * device id ignoring case, otherwise name(devId); with a null name the title is left unset.
     */
    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.idToolbar);
        setSupportActionBar(toolbar);

        toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbarTitle);
        toolbar.setNavigationIcon(R.mipmap.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        if (mDeviceBean.getName() != null) {
            if (mDeviceBean.getName().equalsIgnoreCase(mDeviceBean.getDevId())) {
                toolbarTitle.setText(mDeviceBean.getName());
            } else {
                toolbarTitle.setText(mDeviceBean.getName() + "(" + mDeviceBean.getDevId() + ")");
            }
        }
    }

    /**
     * Sends the inverted power state, so a device that is on gets "0" and one that is off gets
     * "1". Low-power and offline devices are refused with a toast before anything is sent.
     */
    private void clickPower() {
        if (mDeviceBean.getLowPowerState()) {
            ToastUtil.shortToast(mActivity, mActivity.getResources().getString(R.string.deviceLowPower));
            return;
        }
        if (!mDeviceBean.getIsOnline()) {
            ToastUtil.shortToast(mActivity, mActivity.getResources().getString(R.string.deviceNotOnline));
            return;
        }
        String value = "0";
        if (mDeviceBean.getPowerState()) {
            value = "0";
        } else {
            value = "1";
        }
        // Cancels any earlier timeout so only the latest click can clear the flag.
        if (null != runnable) {
            mDelayHandler.removeCallbacks(runnable);
            runnable = null;
        }
        // After 30000 ms (30 s) with no other clearing, this marks the command as no longer
        // pending and redraws, which hides the spinner.
        runnable = new Runnable() {
            @Override
            public void run() {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mDeviceBean.setFlagMap(mDeviceBean.getDevId() + mDeviceBean.getPowerDpid(), "false");
                        initData();
                    }
                });
            }
        };
        mDelayHandler.postDelayed(runnable, 30000);
        // The flag is set before the call so initData shows the spinner right away.
        mDeviceBean.setFlagMap(mDeviceBean.getDevId() + mDeviceBean.getPowerDpid(), "true");
        initData();
        // The first argument is the name of the home at HomeManager.curHomePos in the home list.
        // The dp is sent as type "bool" with the "0" or "1" string.
        WebCallSDK.getInstance().updateDeviceDp(((HomeBean) HomeManager.getInstance().getHomeList().get(HomeManager.curHomePos)).getName(), mDeviceBean.getDevId(), "", mDeviceBean.getPowerDpid(), "bool", value, 0,
                new WebCallSDK.IResutCallback() {
                    @Override
                    public void onError(String errorCode) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.shortToast(mActivity, getActivity().getResources().getString(R.string.operateFail) + " errorCode = " + errorCode);
                                mDeviceBean.setFlagMap(mDeviceBean.getDevId() + mDeviceBean.getPowerDpid(), "false");
                                initData();
                            }
                        });
                    }

                    // Success changes nothing here. Within this class the spinner is cleared only
                    // by the timeout, an error or onDestroy, and otherwise by whatever redraw an
                    // event brings.
                    @Override
                    public void onSuccess(String result) {

                    }
                });
    }

    /**
     * Collects the five switch tags, both thresholds and all four picker values, and sends them in
     * one updateDeviceLowPower call. Every tag must already hold an Integer, which initData
     * guarantees.
     */
    private void updateLowPower() {
        // Tags are compared with Integer.equals, so they must be stored as Integer 1; a tag of any
        // other type would count as off.
        Integer tagOn = 1;
        String timeSleep = "false";

        if (timeSleepSwitch.getTag().equals(tagOn)) {
            timeSleep = "true";
        } else {
            timeSleep = "false";
        }
        String batSleep = "false";
        if (batSleepSwitch.getTag().equals(tagOn)) {
            batSleep = "true";
        } else {
            batSleep = "false";
        }
        String deepSleep = "false";
        if (deepSleepSwitch.getTag().equals(tagOn)) {
            deepSleep = "true";
        } else {
            deepSleep = "false";
        }

        String weatherSleep = "false";
        if (weatherSleepSwitch.getTag().equals(tagOn)) {
            weatherSleep = "true";
        } else {
            weatherSleep = "false";
        }

        String nightSleep = "false";
        if (nightSleepSwitch.getTag().equals(tagOn)) {
            nightSleep = "true";
        } else {
            nightSleep = "false";
        }
        // Expects both fields to hold integer text; empty or non-numeric input shows a toast and
        // sends nothing. No range check is done here.
        int lowPower;
        int highPower;
        try {
            lowPower = Integer.parseInt(lowPowerEdit.getText().toString());
            highPower = Integer.parseInt(highPowerEdit.getText().toString());
        } catch (NumberFormatException e) {
            ToastUtil.shortToast(mActivity, mActivity.getResources().getString(R.string.batRange));
            return;
        }
        // Picker values are sent as they are; no check is made between entry and wakeup times.
        int entryHour = entry_picker_hour.getValue();
        int entryMinute = entry_picker_minute.getValue();
        int wakeupHour = wakeup_picker_hour.getValue();
        int wakeupMinute = wakeup_picker_minute.getValue();

        // Effectively final copies so the callback can write the sent values into the bean.
        String finalTimeSleep = timeSleep;
        String finalBatSleep = batSleep;
        String finalDeepSleep = deepSleep;
        String finalWeatherSleep = weatherSleep;
        String finalNightSleep = nightSleep;
        WebCallSDK.getInstance().updateDeviceLowPower(mDeviceBean.getDevId(), timeSleep, batSleep, deepSleep, highPower, lowPower, entryHour, entryMinute, wakeupHour, wakeupMinute, weatherSleep, nightSleep, new WebCallSDK.IResutCallback() {
            @Override
            public void onError(String errorCode) {
                // The bean still holds the old values, so initData rolls switches, fields and
                // pickers back to the last state the server accepted.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.shortToast(getActivity(), getResources().getString(R.string.operate_fail));
                        initData();
                    }
                });
            }

            // Only the bean is written here, with no view changes, because the views already show
            // these values.
            @Override
            public void onSuccess(String result) {
                mDeviceBean.setSupportTimeSleep(finalTimeSleep.equalsIgnoreCase("true"));
                mDeviceBean.setSupportBatSleep(finalBatSleep.equalsIgnoreCase("true"));
                mDeviceBean.setSupportDeepSleep(finalDeepSleep.equalsIgnoreCase("true"));
                mDeviceBean.setSupportWeatherSleep(finalWeatherSleep.equalsIgnoreCase("true"));
                mDeviceBean.setSupportNightSleep(finalNightSleep.equalsIgnoreCase("true"));
                mDeviceBean.setHighBatValue(highPower);
                mDeviceBean.setLowBatValue(lowPower);
                mDeviceBean.setEntrySleepHour(entryHour);
                mDeviceBean.setEntrySleepMinute(entryMinute);
                mDeviceBean.setWakeupSleepHour(wakeupHour);
                mDeviceBean.setWakeupSleepMinute(wakeupMinute);
            }
        });
    }

    /**
     * Switch clicks flip the tag and image first and then send the full settings set. The power
     * row goes through clickPower instead.
     */
    @OnClick({R.id.powerLinearLayout, R.id.timeSleepSwitch, R.id.batSleepSwitch, R.id.deepSleepSwitch, R.id.weatherSleepSwitch, R.id.nightSleepSwitch})
    public void onClick(View view) {
        Integer tagOn = 1;
        Integer tagOff = 0;
        switch (view.getId()) {
            case R.id.batSleepSwitch:
                if (batSleepSwitch.getTag().equals(tagOff)) {
                    batSleepSwitch.setTag(tagOn);
                    batSleepSwitch.setImageResource(R.mipmap.on_1);
                } else {
                    batSleepSwitch.setTag(tagOff);
                    batSleepSwitch.setImageResource(R.mipmap.off_1);
                }
                updateLowPower();
                break;
            case R.id.deepSleepSwitch:
                // Turning deep sleep on needs confirmation in a dialog; turning it off below
                // happens at once.
                if (deepSleepSwitch.getTag().equals(tagOff)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(mActivity.getResources().getString(R.string.enableDeepSleepTitle));
                    builder.setMessage(mActivity.getResources().getString(R.string.enableDeepSleepBody));
                    builder.setPositiveButton(mActivity.getResources().getString(R.string.sure), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The tag is read again when the user confirms, so a state change made
                            // while the dialog was open is honored. Cancel changes nothing and
                            // sends nothing.
                            if (deepSleepSwitch.getTag().equals(tagOff)) {
                                deepSleepSwitch.setTag(tagOn);
                                deepSleepSwitch.setImageResource(R.mipmap.on_1);
                            } else {
                                deepSleepSwitch.setTag(tagOff);
                                deepSleepSwitch.setImageResource(R.mipmap.off_1);
                            }
                            updateLowPower();
                        }
                    });
                    builder.setNegativeButton(mActivity.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                    // Button colors can only be set after show(), because the buttons do not exist
                    // before the dialog is shown.
                    alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
                    alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
                } else {
                    // Turning deep sleep off needs no confirmation and is sent right away.
                    deepSleepSwitch.setTag(tagOff);
                    deepSleepSwitch.setImageResource(R.mipmap.off_1);
                    updateLowPower();
                }
                break;
            case R.id.nightSleepSwitch:
                if (nightSleepSwitch.getTag().equals(tagOff)) {
                    nightSleepSwitch.setTag(tagOn);
                    nightSleepSwitch.setImageResource(R.mipmap.on_1);
                } else {
                    nightSleepSwitch.setTag(tagOff);
                    nightSleepSwitch.setImageResource(R.mipmap.off_1);
                }
                updateLowPower();
                break;
            case R.id.powerLinearLayout:
                clickPower();
                break;
            case R.id.timeSleepSwitch:
                if (timeSleepSwitch.getTag().equals(tagOff)) {
                    timeSleepSwitch.setTag(tagOn);
                    timeSleepSwitch.setImageResource(R.mipmap.on_1);
                } else {
                    timeSleepSwitch.setTag(tagOff);
                    timeSleepSwitch.setImageResource(R.mipmap.off_1);
                }
                updateLowPower();
                break;
            case R.id.weatherSleepSwitch:
                if (weatherSleepSwitch.getTag().equals(tagOff)) {
                    weatherSleepSwitch.setTag(tagOn);
                    weatherSleepSwitch.setImageResource(R.mipmap.on_1);
                } else {
                    weatherSleepSwitch.setTag(tagOff);
                    weatherSleepSwitch.setImageResource(R.mipmap.off_1);
                }
                updateLowPower();
                break;
        }
    }

    /**
     * Only MSG_MEMBER_UI_CHANGE is handled: it redraws everything from the bean on the UI thread,
     * and every other type is ignored.
     */
    @Subscribe
    public void onEventMainThread(MessageEvent event) {
        switch (event.getType()) {
            case MSG_MEMBER_UI_CHANGE:
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initData();
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        // A pending timeout means a power command is still marked in progress, so the flag is
        // cleared here. Otherwise the bean would keep "true" after this screen closes.
        if (null != runnable) {
            mDelayHandler.removeCallbacks(runnable);
            runnable = null;
            mDeviceBean.setFlagMap(mDeviceBean.getDevId() + mDeviceBean.getPowerDpid(), "false");
        }
        super.onDestroy();
    }

}
