package com.galvilio.pannel.SwitchPannel;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.galvilio.Base.BaseActivity;
import com.galvilio.Base.dialog.SetNameDialog;
import com.galvilio.R;
import com.galvilio.common.log.TLog;
import com.galvilio.sdk.Bean.DeviceBean;
import com.galvilio.sdk.Bean.TaskBean;
import com.galvilio.sdk.Manager.HomeManager;
import com.galvilio.sdk.rtc.ErrorCode;
import com.galvilio.sdk.rtc.MessageEvent;
import com.galvilio.sdk.rtc.WebCallSDK;
import com.galvilio.utils.SharedPreferencesUtils;
import com.galvilio.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Panel of a switch with up to 12 channels and a camera. Channel n (1..12) is the n-th writable
 * datapoint of the device: a tap on buttonSwitchn toggles it (updateDeviceDp), a long press on the
 * button or on its label renames it (updateDeviceDpName). Channels 7..12 sit in pannelExtend, which
 * the arrow opens and closes; cells of channels the device does not have are hidden.
 * The camera: resetCameraTextView opens SetCameraDialog, where the camera is chosen; its "sure"
 * posts CAMERA_CALL with the camera's URL, and showVideoTextView plays the chosen camera again.
 * Both open VideoActivity, which asks the switch (mTo) to stream that URL.
 */
public class SwitchPannelActivity extends BaseActivity {

    public static final String TAG = SwitchPannelActivity.class.getSimpleName();
    public final static String DEVICE_ID = "DEVICE_ID";
    /**
     * Channels this panel has buttons for.
     */
    private static final int SWITCH_COUNT = 12;

    @BindView(R.id.showVideoTextView)
    TextView showVideoTextView;
    @BindView(R.id.resetCameraTextView)
    TextView resetCameraTextView;
    @BindView(R.id.videoBgView)
    ImageView videoBgView;

    @BindView(R.id.buttonSwitch1)
    ImageButton buttonSwitch1;
    @BindView(R.id.buttonSwitch2)
    ImageButton buttonSwitch2;
    @BindView(R.id.buttonSwitch3)
    ImageButton buttonSwitch3;
    @BindView(R.id.buttonSwitch4)
    ImageButton buttonSwitch4;
    @BindView(R.id.buttonSwitch5)
    ImageButton buttonSwitch5;
    @BindView(R.id.buttonSwitch6)
    ImageButton buttonSwitch6;
    @BindView(R.id.buttonSwitch7)
    ImageButton buttonSwitch7;
    @BindView(R.id.buttonSwitch8)
    ImageButton buttonSwitch8;
    @BindView(R.id.buttonSwitch9)
    ImageButton buttonSwitch9;
    @BindView(R.id.buttonSwitch10)
    ImageButton buttonSwitch10;
    @BindView(R.id.buttonSwitch11)
    ImageButton buttonSwitch11;
    @BindView(R.id.buttonSwitch12)
    ImageButton buttonSwitch12;

    @BindView(R.id.textSwitch1)
    TextView textSwitch1;
    @BindView(R.id.textSwitch2)
    TextView textSwitch2;
    @BindView(R.id.textSwitch3)
    TextView textSwitch3;
    @BindView(R.id.textSwitch4)
    TextView textSwitch4;
    @BindView(R.id.textSwitch5)
    TextView textSwitch5;
    @BindView(R.id.textSwitch6)
    TextView textSwitch6;
    @BindView(R.id.textSwitch7)
    TextView textSwitch7;
    @BindView(R.id.textSwitch8)
    TextView textSwitch8;
    @BindView(R.id.textSwitch9)
    TextView textSwitch9;
    @BindView(R.id.textSwitch10)
    TextView textSwitch10;
    @BindView(R.id.textSwitch11)
    TextView textSwitch11;
    @BindView(R.id.textSwitch12)
    TextView textSwitch12;

    @BindView(R.id.buttonArrow)
    ImageButton buttonArrow;
    @BindView(R.id.linerArrow)
    LinearLayout linerArrow;
    @BindView(R.id.pannelExtend)
    LinearLayout pannelExtend;
    @BindView(R.id.linearSwitch7)
    LinearLayout linearSwitch7;
    @BindView(R.id.linearSwitch8)
    LinearLayout linearSwitch8;
    @BindView(R.id.linearSwitch9)
    LinearLayout linearSwitch9;
    @BindView(R.id.linearSwitch10)
    LinearLayout linearSwitch10;
    @BindView(R.id.linearSwitch11)
    LinearLayout linearSwitch11;
    @BindView(R.id.linearSwitch12)
    LinearLayout linearSwitch12;
    @BindView(R.id.linearSwitch7_9)
    LinearLayout linearSwitch7_9;
    @BindView(R.id.linearSwitch10_12)
    LinearLayout linearSwitch10_12;

    String mFrom = "";
    String mTo = "";
    String mRoomId = "";
    private String mDeviceId;
    private DeviceBean mDeviceBean;
    /**
     * The device's writable datapoints; index i is channel i + 1.
     */
    private List<TaskBean> mTaskList = new ArrayList<>();
    private TextView toolbarTitle;
    private SetNameDialog setNameDialog;
    private SetCameraDialog mSetCameraDialog;
    private boolean mIsExtend = false;

    /**
     * Index i of these arrays is channel i + 1.
     */
    private ImageButton[] mSwitchButtons;
    private TextView[] mSwitchTexts;

    private Handler mHandler = new Handler();
    /**
     * Hides the loading dialog when no answer comes for a toggle. Only one is pending at a time.
     */
    private Runnable mTimeoutRunnable;

    /**
     * Extra names here must match those read back in getParam. from and to are the two ends of the
     * camera requests: the logged-in account and the switch.
     */
    public static void enterSwitchPannelActivity(
            Activity activity, final String deviceId, String from, String to, String roomId) {
        Intent intent = new Intent(activity, SwitchPannelActivity.class);
        intent.putExtra(DEVICE_ID, deviceId);
        intent.putExtra("from", from);
        intent.putExtra("to", to);
        intent.putExtra("roomId", roomId);
        activity.startActivity(intent);
    }

    private void getParam() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                mDeviceId = bundle.getString(DEVICE_ID);
                mFrom = getIntent().getStringExtra("from");
                mTo = getIntent().getStringExtra("to");
                mRoomId = getIntent().getStringExtra("roomId");
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_switch_pannel);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        getParam();
        mSwitchButtons = new ImageButton[]{buttonSwitch1, buttonSwitch2, buttonSwitch3, buttonSwitch4,
                buttonSwitch5, buttonSwitch6, buttonSwitch7, buttonSwitch8, buttonSwitch9, buttonSwitch10,
                buttonSwitch11, buttonSwitch12};
        mSwitchTexts = new TextView[]{textSwitch1, textSwitch2, textSwitch3, textSwitch4, textSwitch5,
                textSwitch6, textSwitch7, textSwitch8, textSwitch9, textSwitch10, textSwitch11, textSwitch12};
        // The id must resolve to a device, because the next lines dereference the result.
        mDeviceBean = HomeManager.getInstance().getDeviceBeanByDeviceId(mDeviceId);
        initToolbar();
        loadTaskList();
        updateExtend();
        updateSwitchViews();
    }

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
        // Same title rule as the other panels: the name alone when it equals the device id,
        // otherwise "name(devId)".
        if (mDeviceBean.getName() != null) {
            if (mDeviceBean.getName().equalsIgnoreCase(mDeviceBean.getDevId())) {
                toolbarTitle.setText(mDeviceBean.getName());
            } else {
                toolbarTitle.setText(mDeviceBean.getName() + "(" + mDeviceBean.getDevId() + ")");
            }
        }
    }

    /**
     * getTaskList returns null when the dps can't be read; the panel then shows no channel.
     */
    private void loadTaskList() {
        List<TaskBean> taskList = mDeviceBean.getTaskList();
        mTaskList = taskList != null ? taskList : new ArrayList<TaskBean>();
    }

    /**
     * A value of 1 or true (any case) is on; anything else, null included, is off.
     */
    private boolean isOn(TaskBean task) {
        Object value = task.getValue();
        return value != null
                && (value.toString().equalsIgnoreCase("1") || value.toString().equalsIgnoreCase("true"));
    }

    /**
     * Draws every channel from mTaskList. Channels past the device's datapoints are hidden: for
     * 1..6 their button and label, for 7..12 their cell; a row of the extension with no channel, and
     * the arrow when there is no channel past 6, are removed.
     */
    private void updateSwitchViews() {
        int count = Math.min(mTaskList.size(), SWITCH_COUNT);
        LinearLayout[] extendCells = {linearSwitch7, linearSwitch8, linearSwitch9, linearSwitch10,
                linearSwitch11, linearSwitch12};
        for (int i = 0; i < SWITCH_COUNT; i++) {
            int visibility = i < count ? View.VISIBLE : View.INVISIBLE;
            if (i < 6) {
                mSwitchButtons[i].setVisibility(visibility);
                mSwitchTexts[i].setVisibility(visibility);
            } else {
                extendCells[i - 6].setVisibility(visibility);
            }
            if (i >= count) {
                continue;
            }
            TaskBean task = mTaskList.get(i);
            mSwitchTexts[i].setText(task.getName());
            if (isOn(task)) {
                mSwitchButtons[i].setImageResource(R.mipmap.power_on);
                mSwitchTexts[i].setTextColor(Color.BLACK);
            } else {
                mSwitchButtons[i].setImageResource(R.mipmap.power_off);
                mSwitchTexts[i].setTextColor(Color.GRAY);
            }
        }
        linearSwitch7_9.setVisibility(count > 6 ? View.VISIBLE : View.GONE);
        linearSwitch10_12.setVisibility(count > 9 ? View.VISIBLE : View.GONE);
        linerArrow.setVisibility(count > 6 ? View.VISIBLE : View.GONE);
    }

    private void updateExtend() {
        if (mIsExtend) {
            pannelExtend.setVisibility(View.VISIBLE);
            buttonArrow.setImageResource(android.R.drawable.arrow_up_float);
        } else {
            pannelExtend.setVisibility(View.GONE);
            buttonArrow.setImageResource(android.R.drawable.arrow_down_float);
        }
    }

    /**
     * Returns the channel index (0..11) of a switch button or label, or -1.
     */
    private int getSwitchIndex(View view) {
        for (int i = 0; i < SWITCH_COUNT; i++) {
            if (view == mSwitchButtons[i] || view == mSwitchTexts[i]) {
                return i;
            }
        }
        return -1;
    }

    @OnClick({R.id.showVideoTextView, R.id.resetCameraTextView, R.id.buttonSwitch1, R.id.buttonSwitch2,
            R.id.buttonSwitch3, R.id.buttonSwitch4, R.id.buttonSwitch5, R.id.buttonSwitch6,
            R.id.buttonSwitch7, R.id.buttonSwitch8, R.id.buttonSwitch9, R.id.buttonSwitch10,
            R.id.buttonSwitch11, R.id.buttonSwitch12, R.id.buttonArrow, R.id.linerArrow})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.showVideoTextView:
                showVideo();
                break;
            case R.id.resetCameraTextView:
                showSetCameraDialog();
                break;
            case R.id.buttonArrow:
            case R.id.linerArrow:
                mIsExtend = !mIsExtend;
                updateExtend();
                break;
            default:
                int index = getSwitchIndex(view);
                if (index >= 0 && index < mTaskList.size()) {
                    TaskBean task = mTaskList.get(index);
                    // On sends 0, anything else sends 1.
                    updateDeviceDp(task, isOn(task) ? 0 : 1);
                }
                break;
        }
    }

    @OnLongClick({R.id.buttonSwitch1, R.id.buttonSwitch2, R.id.buttonSwitch3, R.id.buttonSwitch4,
            R.id.buttonSwitch5, R.id.buttonSwitch6, R.id.buttonSwitch7, R.id.buttonSwitch8,
            R.id.buttonSwitch9, R.id.buttonSwitch10, R.id.buttonSwitch11, R.id.buttonSwitch12,
            R.id.textSwitch1, R.id.textSwitch2, R.id.textSwitch3, R.id.textSwitch4, R.id.textSwitch5,
            R.id.textSwitch6, R.id.textSwitch7, R.id.textSwitch8, R.id.textSwitch9, R.id.textSwitch10,
            R.id.textSwitch11, R.id.textSwitch12})
    public void onLongClick(View view) {
        int index = getSwitchIndex(view);
        if (index >= 0 && index < mTaskList.size()) {
            showEditDpNameDialog(mTaskList.get(index));
        }
    }

    /**
     * Shows the loading dialog and sends the new value. On success the value is written into the
     * bean and the channel redrawn; a deviceChange from the server redraws it as well. On error the
     * old state stays and a toast says so. The dialog is dropped after 20 s if no answer comes.
     */
    private void updateDeviceDp(final TaskBean taskBean, final int newValue) {
        showLoadingDialog("");
        if (mTimeoutRunnable != null) {
            mHandler.removeCallbacks(mTimeoutRunnable);
        }
        mTimeoutRunnable = new Runnable() {
            @Override
            public void run() {
                hideLoadingDialog();
            }
        };
        mHandler.postDelayed(mTimeoutRunnable, 20000);
        WebCallSDK.getInstance().updateDeviceDp(HomeManager.getInstance().getHomeList().get(HomeManager.curHomePos).getName(), mDeviceBean.getDevId(), taskBean.getParentDpId(),
                taskBean.getDpid(), taskBean.getDataType(), String.valueOf(newValue), 0, new WebCallSDK.IResutCallback() {
                    @Override
                    public void onError(final String errorMessage) {
                        TLog.d(TAG, "updateDeviceDp error: " + errorMessage);
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mHandler.removeCallbacks(mTimeoutRunnable);
                                hideLoadingDialog();
                                Toast.makeText(SwitchPannelActivity.this, getResources().getString(R.string.operateFail), Toast.LENGTH_LONG).show();
                            }
                        });
                    }

                    @Override
                    public void onSuccess(String response) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mHandler.removeCallbacks(mTimeoutRunnable);
                                hideLoadingDialog();
                                mDeviceBean.setDeviceDpValue(taskBean.getParentDpId(), taskBean.getDpid(), newValue);
                                loadTaskList();
                                updateSwitchViews();
                            }
                        });
                    }
                });
    }

    private void showEditDpNameDialog(final TaskBean taskBean) {
        // Only one rename dialog at a time.
        if (setNameDialog != null && setNameDialog.isShowing()) {
            return;
        }
        setNameDialog = new SetNameDialog(this, null, taskBean.getName());
        setNameDialog.setDialogListener(new SetNameDialog.OnDialogListener() {
            @Override
            public void sure(final String name) {
                WebCallSDK.getInstance().updateDeviceDpName(HomeManager.getInstance().getHomeList().get(HomeManager.curHomePos).getName(), mDeviceBean.getDevId(), taskBean.getParentDpId(),
                        taskBean.getDpid(), name, new WebCallSDK.IResutCallback() {
                            @Override
                            public void onError(final String errorMessage) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Only these two error codes produce a message, as on the
                                        // other switch panel.
                                        if (errorMessage.equalsIgnoreCase(ErrorCode.ERROR_CODE_NAME_ISEXIT)) {
                                            ToastUtil.shortToast(getActivity(), getResources().getString(R.string.nameIsExist));
                                        } else if (errorMessage.equalsIgnoreCase(ErrorCode.ERROR_CODE_DEVICE_NOT_EXIT)) {
                                            ToastUtil.shortToast(getActivity(), getResources().getString(R.string.deviceNotExist));
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onSuccess(String message) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The name changes locally only after the server accepts
                                        // it; the bean keeps it for the next redraw.
                                        taskBean.setName(name);
                                        mDeviceBean.setDeviceName(taskBean.getParentDpId(), taskBean.getDpid(), name);
                                        updateSwitchViews();
                                    }
                                });
                            }
                        });
            }
        });
        setNameDialog.show();
    }

    /**
     * The chosen camera is entry CAMERA_LIST_POSITION of the comma-joined CAMERA_URL that
     * SetCameraDialog stores; a position past the list falls back to the first entry, as in the
     * dialog. Returns "" when no camera is stored.
     */
    private String getCurrentCameraUrl() {
        String cameraStr = SharedPreferencesUtils.getStringParam(this, "CAMERA_URL", "");
        if (cameraStr.length() == 0) {
            return "";
        }
        String[] cameraArray = cameraStr.split(",");
        int position = SharedPreferencesUtils.getIntParam(this, "CAMERA_LIST_POSITION", 0);
        if (position >= cameraArray.length) {
            position = 0;
        }
        return cameraArray[position];
    }

    /**
     * With no camera chosen yet, the camera dialog is opened instead.
     */
    private void showVideo() {
        String url = getCurrentCameraUrl();
        if (url.length() == 0) {
            showSetCameraDialog();
            return;
        }
        enterVideo(url);
    }

    private void enterVideo(String url) {
        VideoActivity.enterVideoActivity(getActivity(), mFrom, mTo, mRoomId, url, mDeviceBean.getName());
    }

    private void showSetCameraDialog() {
        if (mSetCameraDialog != null && mSetCameraDialog.isShowing()) {
            return;
        }
        mSetCameraDialog = new SetCameraDialog(getActivity(), mFrom, mTo, mRoomId);
        mSetCameraDialog.show();
    }

    @Override
    protected void onDestroy() {
        if (mTimeoutRunnable != null) {
            mHandler.removeCallbacks(mTimeoutRunnable);
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * No thread mode is given, so events arrive on the posting thread; the UI work is moved to the
     * UI thread.
     */
    @Subscribe
    public void onEventMainThread(final MessageEvent event) {
        switch (event.getType()) {
            case MSG_MEMBER_UI_CHANGE:
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // HomeManager posts this once a deviceChange is applied to the beans.
                        DeviceBean deviceBean = HomeManager.getInstance().getDeviceBeanByDeviceId(mDeviceId);
                        if (deviceBean == null) {
                            return;
                        }
                        mDeviceBean = deviceBean;
                        if (mTimeoutRunnable != null) {
                            mHandler.removeCallbacks(mTimeoutRunnable);
                        }
                        hideLoadingDialog();
                        loadTaskList();
                        updateSwitchViews();
                    }
                });
                break;
            case CAMERA_CALL:
                // Posted by SetCameraDialog's "sure" with the camera's URL.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String url = event.getMessage();
                        if (url != null && url.length() > 0) {
                            enterVideo(url);
                        }
                    }
                });
                break;
            default:
                break;
        }
    }
}
