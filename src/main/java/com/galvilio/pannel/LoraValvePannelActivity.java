/*
 * Shows and controls one channel of a device, the one named by a parent dpid. It also offers two
 * sleep switches for that channel. The launcher puts a device id and two dpid strings into the
 * Intent. onCreate reads them back, loads the DeviceBean from HomeManager and the first matching
 * TaskBean, then draws the screen through initData. A tap sends an updateDeviceDp request through
 * WebCallSDK. For power, a "true"/"false" flag on the DeviceBean marks a pending change: a tap
 * sets it, and a 30-second timer, a failed request or onDestroy clears it, while initData shows a
 * progress ring as long as it is "true". MSG_MEMBER_UI_CHANGE events from EventBus reload the bean
 * and redraw.
 */
package com.galvilio.pannel;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galvilio.Base.BaseActivity;
import com.galvilio.Base.view.CircularProgressView;
import com.galvilio.R;
import com.galvilio.sdk.Bean.DeviceBean;
import com.galvilio.sdk.Bean.HomeBean;
import com.galvilio.sdk.Bean.TaskBean;
import com.galvilio.sdk.Manager.HomeManager;
import com.galvilio.sdk.rtc.MessageEvent;
import com.galvilio.sdk.rtc.WebCallSDK;
import com.galvilio.utils.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class LoraValvePannelActivity extends BaseActivity {
    public static final String TAG = LoraValvePannelActivity.class.getSimpleName();
    private TextView toolbarTitle;
    @BindView(R.id.powerName)
    TextView powerName;
    @BindView(R.id.powerImage)
    ImageView powerImage;
    @BindView(R.id.powerProgress)
    CircularProgressView powerProgress;
    @BindView(R.id.weatherSleepSwitch)
    ImageView weatherSleepSwitch;
    @BindView(R.id.nightSleepSwitch)
    ImageView nightSleepSwitch;

    /**
     * Intent extra keys written by enterLoraValvePannelActivity and read back by getParam, so both
     * sides must use the same constants.
     */
    public static final String DEVICE_ID = "DEVICE_ID";
    public static final String PARENT_DPID = "PARENT_DPID";
    public static final String DPID = "DPID";

    private String mDeviceId;
    private String mParentDpid;
    private String mDpid;
    public Activity mActivity;
    private DeviceBean mDeviceBean;
    private TaskBean mTaskBean;
    private String mStrValue;
    /**
     * Created with no Looper argument while the activity is constructed on the main thread, so the
     * 30-second timeout posted here runs on the main thread.
     */
    private Handler mDelayHandler = new Handler();
    private Handler mHandler = new Handler();
    private static Map<String, Runnable> mRunnerMap = new HashMap<String, Runnable>();

    /**
     * The three strings travel as Intent extras and become mDeviceId, mParentDpid and mDpid once
     * onCreate calls getParam.
     */
    public static void enterLoraValvePannelActivity(Activity activity, String deviceId, String parentDpid, String Dpid) {
        Intent intent = new Intent(activity, LoraValvePannelActivity.class);
        intent.putExtra(DEVICE_ID, deviceId);
        intent.putExtra(PARENT_DPID, parentDpid);
        intent.putExtra(DPID, Dpid);
        activity.startActivity(intent);
    }

    /**
     * With no Intent or no extras the three fields are left null, and every later lookup and flag
     * key is built from them.
     */
    private void getParam() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle == null)
                return;

            mDeviceId = bundle.getString(DEVICE_ID);
            mParentDpid = bundle.getString(PARENT_DPID);
            mDpid = bundle.getString(DPID);
        }
    }

    /**
     * Redraws every widget from the DeviceBean and can be called again at any time, because each
     * branch sets both the colour and the visibility state. When getLoraValveLowPower reports
     * true, the power row is drawn grey with saturation and alpha at 0.3; otherwise it gets full
     * colour and alpha 1.
     */
    private void initData(){
        if (!mDeviceBean.getLoraValveLowPower("LR_VL_1", mParentDpid)) {
            powerName.setTextColor(Color.BLACK);
            ColorMatrix cm = new ColorMatrix();
            cm.setSaturation(1);
            ColorMatrixColorFilter ccf = new ColorMatrixColorFilter(cm);
            powerImage.setColorFilter(ccf);
            powerImage.setAlpha(1.0f);
        } else {
            powerName.setTextColor(Color.GRAY);
            ColorMatrix cm = new ColorMatrix();
            cm.setSaturation(0.3f);
            ColorMatrixColorFilter ccf = new ColorMatrixColorFilter(cm);
            powerImage.setColorFilter(ccf);
            powerImage.setAlpha(0.3f);
        }

        // A value of 1 picks the on icon and the open label, e.g. parent dpid "A" gives "A(" +
        // open string + ")"; any other value shows the off state.
        Integer status = (Integer) mDeviceBean.getValueByDpid(mParentDpid, "005001");
        if (status == 1) {
            powerImage.setImageResource(R.mipmap.power_on);
            powerName.setText(mParentDpid + "(" + getString(R.string.open) + ")");
        } else {
            powerImage.setImageResource(R.mipmap.power_off);
            powerName.setText(mParentDpid + "(" + getString(R.string.close) + ")");
        }

        // The flag key joins device id, parent dpid and dpid with no separator, so it must be
        // built the same way here, in clickPower, in its timer and error callback, and in
        // onDestroy.
        if (mDeviceBean.getFlagMap(mDeviceBean.getDevId() + mParentDpid + mDpid).equalsIgnoreCase("true")) {
            powerProgress.setVisibility(View.VISIBLE);
            powerProgress.setAutoProgress(getActivity(), 400, mDeviceBean.getDevId() + mParentDpid + mDpid);
            powerImage.setVisibility(View.GONE);
        } else {
            powerProgress.setVisibility(View.GONE);
            powerImage.setVisibility(View.VISIBLE);
            powerProgress.stopAutoProgress(mDeviceBean.getDevId() + mParentDpid + mDpid);
            // Once the flag is no longer "true", any pending 30-second timer is cancelled so it
            // cannot redraw later.
            if (runnable != null) {
                mDelayHandler.removeCallbacks(runnable);
                runnable = null;
            }
        }

        // A null value, or any value other than 1, shows the switch as off.
        Object weather = mDeviceBean.getValueByDpid(mParentDpid, "005004");
        if (weather != null && (int) weather == 1) {
            // The tags hold boxed Integers 1 or 0, and onClick and updateLowPower compare them
            // with equals(0) and equals(1), so they must stay Integers and not become Strings.
            weatherSleepSwitch.setTag(1);
            weatherSleepSwitch.setImageResource(R.mipmap.on_1);
        } else {
            weatherSleepSwitch.setImageResource(R.mipmap.off_1);
            weatherSleepSwitch.setTag(0);
        }

        Object night = mDeviceBean.getValueByDpid(mParentDpid, "005005");
        if (night != null && (int) night == 1) {
            nightSleepSwitch.setTag(1);
            nightSleepSwitch.setImageResource(R.mipmap.on_1);
        } else {
            nightSleepSwitch.setImageResource(R.mipmap.off_1);
            nightSleepSwitch.setTag(0);
        }
    }

    /**
     * Reloads mDeviceBean from HomeManager and keeps the first task whose parent dpid matches,
     * ignoring case. If none matches, mTaskBean keeps its previous value, and initToolbar reads it
     * on first load.
     */
    private void getDeviceInfo() {
        mDeviceBean = HomeManager.getInstance().getDeviceBeanByDeviceId(mDeviceId);

        List<TaskBean> list = mDeviceBean.getTaskListInclueAll();
        for (int i = 0; i < list.size(); i++) {
            TaskBean taskBean = list.get(i);
            if (taskBean.getParentDpId().equalsIgnoreCase(mParentDpid)) {
                mTaskBean = taskBean;
                break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lora_valve_pannel);
        ButterKnife.bind(this);
        // Registers the activity so that onEventMainThread receives MessageEvents.
        EventBus.getDefault().register(this);

        // 获取设备信息
        getParam();
        // Order matters: getParam must set the ids before getDeviceInfo uses them, and both beans
        // must be loaded before initToolbar and initData read them.
        getDeviceInfo();

        initToolbar();

        // mActivity is used for the toasts in clickPower and its error callback, so it has to be
        // set before any click can arrive.
        mActivity = getActivity();

        initData();
    }

    /**
     * Back navigation finishes the activity. The title is the device name followed by the matched
     * task's parent dpid in brackets.
     */
    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.idToolbar);
        setSupportActionBar(toolbar);

        toolbarTitle = toolbar.findViewById(R.id.toolbarTitle);
        toolbar.setNavigationIcon(R.mipmap.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        String devName = mDeviceBean.getName();
        toolbarTitle.setText(devName + "(" + mTaskBean.getParentDpId() + ")");
    }

    private Runnable runnable;
    /**
     * If the value under 005003 is 1, only a low-power toast is shown. Otherwise the value to send
     * is the opposite of the current 005001 value ("0" when it is 1, else "1"). The method then
     * restarts the timeout, sets the pending flag, redraws and sends the request. A successful
     * request does nothing here: the flag stays set until the timer, an error or onDestroy clears
     * it.
     */
    private void clickPower() {
        Integer lowPower = (Integer) mDeviceBean.getValueByDpid(mParentDpid, "005003");
        if (lowPower == 1) {
            ToastUtil.shortToast(mActivity, mActivity.getResources().getString(R.string.deviceLowPower));
            return;
        }

        Integer status = (Integer) mDeviceBean.getValueByDpid(mParentDpid, "005001");
        String value = "";
        if (status == 1)
            value = "0";
        else
            value = "1";

        // Cancelling the earlier timer means repeated taps keep the ring up until 30 seconds after
        // the last tap, not the first.
        if (runnable != null) {
            mDelayHandler.removeCallbacks(runnable);
            runnable = null;
        }

        // The handler already delivers on the main thread, where runOnUiThread runs the body at
        // once. The body clears the flag and redraws.
        runnable = new Runnable() {
            @Override
            public void run() {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mDeviceBean.setFlagMap(mDeviceBean.getDevId() + mParentDpid + mDpid, "false");
                        initData();
                    }
                });
            }
        };
        // 延迟30秒执行
        mDelayHandler.postDelayed(runnable, 30 * 1000);

        // The flag is set after the timer is scheduled and before initData, so the next draw swaps
        // the icon for the progress ring.
        mDeviceBean.setFlagMap(mDeviceBean.getDevId() + mParentDpid + mDpid, "true");
        initData();

        String type = "bool", dpid = "005001";
        // The request targets the home at HomeManager.curHomePos in the home list and passes that
        // home's name.
        HomeBean homeBean = HomeManager.getInstance().getHomeList().get(HomeManager.curHomePos);
        WebCallSDK.getInstance().updateDeviceDp(homeBean.getName(), mDeviceBean.getDevId(), mParentDpid, dpid, type, value, 0, new WebCallSDK.IResutCallback() {
            @Override
            public void onSuccess(String resultBean) {

            }

            @Override
            public void onError(final String errorCode) {
                // After a failure the flag is cleared right away so the icon returns; the timer is
                // left pending and clears the flag again later.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String errStr = getActivity().getResources().getString(R.string.operateFail) + " errorCode = " + errorCode;
                        ToastUtil.shortToast(mActivity, errStr);

                        mDeviceBean.setFlagMap(mDeviceBean.getDevId() + mParentDpid + mDpid, "false");
                        initData();
                    }
                });
            }
        });
    }

    /**
     * The two switch views flip their own tag and icon and then send the new state. A tap on the
     * power row goes to clickPower.
     */
    @OnClick({R.id.weatherSleepSwitch, R.id.nightSleepSwitch, R.id.powerLinearLayout})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.weatherSleepSwitch:   // 开关气象参数休眠
                // The tag is flipped before updateLowPower runs because that method reads the tag
                // to decide which value to send.
                if (weatherSleepSwitch.getTag().equals(0)) {
                    weatherSleepSwitch.setTag(1);
                    weatherSleepSwitch.setImageResource(R.mipmap.on_1);
                } else {
                    weatherSleepSwitch.setTag(0);
                    weatherSleepSwitch.setImageResource(R.mipmap.off_1);
                }
                updateLowPower("weather");
                break;
            case R.id.nightSleepSwitch:   // 开关深夜休眠
                if (nightSleepSwitch.getTag().equals(0)) {
                    nightSleepSwitch.setTag(1);
                    nightSleepSwitch.setImageResource(R.mipmap.on_1);
                } else {
                    nightSleepSwitch.setTag(0);
                    nightSleepSwitch.setImageResource(R.mipmap.off_1);
                }
                updateLowPower("night");
                break;
            case R.id.powerLinearLayout:
                clickPower();
                break;
        }
    }

    /**
     * "weather" maps to dpid 005004 and "night" to 005005. The value is "1" when the switch tag is
     * 1, else "0"; turning the night switch on sends 005005 with "1". On success the parsed int is
     * stored back into the DeviceBean so later redraws match. On error, initData redraws from the
     * unchanged bean, which puts the switch icon back.
     */
    private void updateLowPower(final String type) {
        mStrValue = "0";
        String dpid = "";

        if (type.equalsIgnoreCase("weather")) {
            if (weatherSleepSwitch.getTag().equals(1)) {
                mStrValue = "1";
            }
            dpid = "005004";
        } else if (type.equalsIgnoreCase("night")) {
            if (nightSleepSwitch.getTag().equals(1)) {
                mStrValue = "1";
            }
            dpid = "005005";
        }
        // Copied into a final local for the callbacks, because a later tap can overwrite mStrValue
        // before this request answers.
        final String value = mStrValue;

        HomeBean homeBean = HomeManager.getInstance().getHomeList().get(HomeManager.curHomePos);
        WebCallSDK.getInstance().updateDeviceDp(homeBean.getName(), mDeviceId, mParentDpid, dpid, "bool", value, 0, new WebCallSDK.IResutCallback() {
            @Override
            public void onSuccess(String resultBean) {
                if (type.equalsIgnoreCase("weather"))
                    mDeviceBean.setDeviceDpValue(mParentDpid, "005004", Integer.parseInt(value));
                else if (type.equalsIgnoreCase("night"))
                    mDeviceBean.setDeviceDpValue(mParentDpid, "005005", Integer.parseInt(value));
            }

            @Override
            public void onError(String errorCode) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.shortToast(getActivity(), getResources().getString(R.string.operate_fail));
                        initData();
                    }
                });
            }
        });
    }

    @Subscribe
    public void onEventMainThread(MessageEvent messageEvent) {
        switch (messageEvent.getType()) {
            case MSG_MEMBER_UI_CHANGE:
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getDeviceInfo();
                        hideLoadingDialog();
                        initData();
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // While a timeout is still pending, it is removed and the flag is cleared here. Without
        // this, the flag would stay "true" on the DeviceBean after the screen closes, since the
        // timer that clears it no longer runs.
        if (runnable != null) {
            mDelayHandler.removeCallbacks(runnable);
            runnable = null;
            mDeviceBean.setFlagMap(mDeviceBean.getDevId() + mParentDpid + mDpid, "false");
        }
        super.onDestroy();
    }


}
