/*
 * Lets the user pick devices returned by a QR-code lookup for the phone number passed in the
 * intent, and adds them again to the current home. initData fetches the list and builds the
 * RecyclerView, taps toggle entries in deviceIdMap, and handleNext gathers the checked entries
 * into mSelectList. Ordinary devices are then added one at a time: each MSG_ADD_DEVICE event
 * reaches onEventMainThread, which calls handleAddDevice for mSelectList[mAddIndex], and its
 * callback either posts the next event or finishes. Sub-devices are handed to
 * LoraGatewayDeviceActivity instead, and MSG_ADD_SUB_DEVICE_DONE closes this screen. A selection
 * may not mix sub-devices with other devices.
 */
package com.galvilio.device.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galvilio.Base.BaseActivity;
import com.galvilio.Base.recycleradapter.BaseRecyclerAdapter;
import com.galvilio.Base.recycleradapter.DividerItemDecoration;
import com.galvilio.Base.recycleradapter.RecyclerViewHolder;
import com.galvilio.R;
import com.galvilio.common.log.TLog;
import com.galvilio.sdk.Bean.DeviceBean;
import com.galvilio.sdk.Bean.HomeBean;
import com.galvilio.sdk.Manager.HomeManager;
import com.galvilio.sdk.rtc.ErrorCode;
import com.galvilio.sdk.rtc.MessageEvent;
import com.galvilio.sdk.rtc.WebCallSDK;
import com.galvilio.utils.GpsUtil;
import com.galvilio.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;

public class RestoreDeviceActivity extends BaseActivity {

    private static final String TAG = RestoreDeviceActivity.class.getSimpleName();
    /******************************************************************************
     * Process Data
     ******************************************************************************/
    final static public String PHONE = "PHONE";
    private String mPhone;

    /**
     * One row of the lookup result, filled from the type, deviceId and deviceSn fields of each
     * JSON entry.
     */
    public class QrCodeInfo {
        public String type;
        public String deviceId;
        public String sn;
    }

    /**
     * Both lists are static, so every instance of this activity shares them; mQrcodeList is
     * cleared at the start of initData and mSelectList at the start of handleNext.
     */
    public static List<QrCodeInfo> mQrcodeList = new ArrayList<>();
    public static List<QrCodeInfo> mSelectList = new ArrayList<>();
    private BaseRecyclerAdapter mQrcodeAdapter;
    /**
     * Selection state keyed by deviceId, holding the strings "true" or "false"; a missing key
     * counts as unselected. Two rows with the same deviceId share one checkbox state.
     */
    Map<String, String> deviceIdMap = new HashMap<String, String>();
    /******************************************************************************
     * View
     ******************************************************************************/
    @BindView(R.id.nextTv)
    TextView nextTv;
    @BindView(R.id.qrcodeRecyclerView)
    RecyclerView qrcodeRecyclerView;
    private TextView toolbarTitle;

    /******************************************************************************
     * Internal function
     ******************************************************************************/
    public static void enterRestoreDeviceActivity(Activity activity, String phone) {
        // The empty Bundle adds no extras; PHONE is the only value this screen reads.
        Intent intent = new Intent(activity, RestoreDeviceActivity.class);
        Bundle bundle = new Bundle();
        intent.putExtras(bundle);
        intent.putExtra(PHONE, phone);
        activity.startActivity(intent);
    }

    /**
     * mPhone stays null when there is no intent or no PHONE extra, and that null goes straight
     * into the getQrCode request.
     */
    private void getParam() {
        Intent intent = getIntent();
        if (intent != null) {
            mPhone = intent.getStringExtra(PHONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_qrcode);
        ButterKnife.bind(this);
        // Registration lets onEventMainThread receive MSG_ADD_DEVICE and MSG_ADD_SUB_DEVICE_DONE,
        // which drive the add chain.
        EventBus.getDefault().register(this);
        mActivity = this;
        // getParam must run before initData, which sends mPhone in the lookup request.
        getParam();
        initToolbar();
        initData();
    }

    private void initToolbar() {
        Toolbar mToolbar = (Toolbar) this.findViewById(R.id.idToolbar);
        this.setSupportActionBar(mToolbar);
        String title = this.getResources().getString(R.string.restoreDevice);
        toolbarTitle = (TextView) mToolbar.findViewById(R.id.toolbarTitle);
        toolbarTitle.setText(title);
        mToolbar.setNavigationIcon(R.mipmap.back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RestoreDeviceActivity.this.finish();
            }
        });
    }

    /**
     * Requests the device list for mPhone, parses the qrcode array and shows it; if parsing throws
     * or onError is called, the RecyclerView never gets an adapter.
     */
    private void initData() {
        mQrcodeList.clear();
        WebCallSDK.getInstance().getQrCode(mPhone, new WebCallSDK.IResutCallback() {
            @Override
            public void onSuccess(String value) {
                try {
                    JSONObject obj = new JSONObject(value);
                    // getJSONArray and getString throw when a key is missing, so a single entry
                    // without type, deviceId or deviceSn sends the whole parse to the catch block.
                    JSONArray resultArray = obj.getJSONArray("qrcode");
                    for (int i = 0; i < resultArray.length(); ++i) {
                        JSONObject jsObj = resultArray.getJSONObject(i);
                        QrCodeInfo qrCodeInfo = new QrCodeInfo();
                        qrCodeInfo.type = jsObj.getString("type");
                        qrCodeInfo.deviceId = jsObj.getString("deviceId");
                        qrCodeInfo.sn = jsObj.getString("deviceSn");
                        mQrcodeList.add(qrCodeInfo);
                    }

                    // Views may only be touched on the UI thread, so the RecyclerView setup is
                    // posted there instead of running inside the callback.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            initOperationRecyclerView(mQrcodeList);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String errCode) {

            }
        });
    }

    /**
     * Returns true when no row in mQrcodeList is marked "true". In that case the next tap is a
     * first selection and decides the device class.
     */
    private boolean checkFirstSelect() {
        for (int i = 0; i < mQrcodeList.size(); ++i) {
            QrCodeInfo qrcodeInfo = mQrcodeList.get(i);
            String selectResult = deviceIdMap.get(qrcodeInfo.deviceId);
            if (true == "true".equalsIgnoreCase(selectResult)) {
                return false;
            }
        }
        return true;
    }
    /**
     * Whether the current selection is made of sub-devices, as DeviceBean.isSubDevice reports for
     * the first row selected. handleNext also uses it to choose the add path. It keeps its last
     * value after every row is deselected, until the next first tap overwrites it.
     */
    private boolean bSubDevice;
    /**
     * Checkboxes are redrawn from deviceIdMap on each bind, so the tap handler only updates the
     * map and then calls notifyDataSetChanged.
     */
    private void initOperationRecyclerView(final List<QrCodeInfo> mQrCodeList) {
        if (null == qrcodeRecyclerView) {
            return;
        }

        qrcodeRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        qrcodeRecyclerView.setHasFixedSize(true);
        qrcodeRecyclerView.addItemDecoration(new DividerItemDecoration(this, 1));

        mQrcodeAdapter = new BaseRecyclerAdapter<QrCodeInfo>(this, mQrCodeList) {
            @Override
            public int getItemLayoutId(int viewType) {
                return R.layout.item_device_qrcode;
            }

            @Override
            public void bindData(RecyclerViewHolder holder, int position, QrCodeInfo qrCodeInfo) {
                // The label is the deviceId followed by the name that Utils.getNameByDeviceType
                // returns for the type, in brackets, e.g. abc(X) for id abc.
                String deviceType = qrCodeInfo.type;
                String deviceId = qrCodeInfo.deviceId;
                holder.setText(R.id.qrcodeName, deviceId+"("+ Utils.getNameByDeviceType(mActivity, deviceType)+")");
                String selectResult = deviceIdMap.get(deviceId);
                ImageView selectImageView = holder.getImageView(R.id.qrcodeSelectImageView);
                // Same rule as the tap handler: null or "false" shows an empty box, and any other
                // value shows a checked one.
                if (null == selectResult || ( true == "false".equalsIgnoreCase(selectResult)) ) {
                    selectImageView.setBackgroundResource(R.mipmap.check_box_off);
                } else {
                    selectImageView.setBackgroundResource(R.mipmap.check_box_on);
                }
            }
        };

        qrcodeRecyclerView.setAdapter(mQrcodeAdapter);
        mQrcodeAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                // The adapter was built from this same static mQrcodeList, so pos indexes both.
                QrCodeInfo qrcodeInfo = mQrcodeList.get(pos);
                String deviceId = qrcodeInfo.deviceId;
                // Example: with nothing selected, tapping a sub-device row sets bSubDevice to
                // true. A later tap on a non-sub-device row then fails the check below and only
                // shows the toast. Tapping a row that is already selected passes, so it can be
                // deselected.
                if (true == checkFirstSelect() ){
                    bSubDevice = DeviceBean.isSubDevice(qrcodeInfo.type);
                }
                if (DeviceBean.isSubDevice(qrcodeInfo.type) != bSubDevice) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.selectDeviceError), Toast.LENGTH_LONG).show();
                    return;
                }

                // Toggles the row: an absent or "false" entry becomes "true", and "true" becomes
                // "false".
                String selectResult = deviceIdMap.get(deviceId);
                if (null == selectResult || ( true == "false".equalsIgnoreCase(selectResult)) ) {
                    deviceIdMap.put(deviceId, "true");
                } else {
                    deviceIdMap.put(deviceId, "false");
                }

                // Redraws every row so the checkbox icons match the updated map.
                mQrcodeAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Set to this in onCreate; callbacks and handleNext use it to finish the screen or start the
     * next one.
     */
    private RestoreDeviceActivity mActivity;
    /**
     * Position in mSelectList of the device that handleAddDevice sends next. handleNext resets it
     * to 0, and each success or error callback advances it once.
     */
    private int mAddIndex;

    /**
     * Adds mSelectList[mAddIndex] to the current home, using the home's name from HomeManager's
     * list at curHomePos and the location held in GpsUtil. Example with three devices: callbacks
     * move the index 0→1 and 1→2, each posting the next request, then 2→3 equals the size, so
     * MSG_MEMBER_UI_CHANGE is posted and the screen closes. A failed device does not stop the
     * chain, and only a failure of the last device shows a toast.
     */
    private void handleAddDevice() {
        WebCallSDK.getInstance().addDevice(mSelectList.get(mAddIndex).deviceId,
                mSelectList.get(mAddIndex).type,
                mSelectList.get(mAddIndex).sn,
                ((HomeBean) HomeManager.getInstance().getHomeList().get(HomeManager.curHomePos)).getName(),
                "",
                GpsUtil.mLatitude,
                GpsUtil.mLongitude,
                GpsUtil.mProvince,
                GpsUtil.mCity,
                GpsUtil.mDistrict,
                new WebCallSDK.IResutCallback() {
            @Override
            public void onSuccess(String value) {
                // A response without a device object is only logged; the index still advances
                // below, so the chain goes on.
                try {
                    JSONObject obj = new JSONObject(value);
                    JSONObject deviceObj = obj.getJSONObject("device");
                    DeviceBean deviceInfo = HomeManager.getInstance().getDevice(deviceObj);
                    HomeManager.getInstance().addDeviceToCurrentHome(deviceInfo, HomeManager.curRoomName);

                } catch (Exception e) {
                    TLog.i(TAG, "onScanQRCodeSuccess addDevice JSON error");
                }
                ++mAddIndex;
                if (mAddIndex == mSelectList.size()) {
                    EventBus.getDefault().post(new MessageEvent(MessageEvent.MESSAGE.MSG_MEMBER_UI_CHANGE, null, null));
                    mActivity.finish();
                } else {
                    EventBus.getDefault().post(new MessageEvent(MessageEvent.MESSAGE.MSG_ADD_DEVICE, null, null));
                }
            }

            @Override
            public void onError(final String errorCode) {
                ++mAddIndex;
                if (mAddIndex == mSelectList.size()) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The toast depends only on the last device's error:
                            // ERROR_CODE_DEVICE_BIND_ALREADY gets the already-bound message, and
                            // any other code gets the not-exist message.
                            if (errorCode.equalsIgnoreCase(ErrorCode.ERROR_CODE_DEVICE_BIND_ALREADY)) {
                                Toast.makeText(getApplicationContext(), getResources().getString(com.galvilio.R.string.deviceAlreadyBind), Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(getApplicationContext(), getResources().getString(com.galvilio.R.string.deviceNotExist1), Toast.LENGTH_LONG).show();
                            }

                            EventBus.getDefault().post(new MessageEvent(MessageEvent.MESSAGE.MSG_MEMBER_UI_CHANGE, null, null));
                            mActivity.finish();
                        }
                    });

                } else {
                    EventBus.getDefault().post(new MessageEvent(MessageEvent.MESSAGE.MSG_ADD_DEVICE, null, null));
                }
            }
        });
    }

    /**
     * Collects the checked rows into mSelectList in list order and starts the matching add path.
     * The next button is disabled while this runs and enabled again at the end, or early when
     * nothing is selected.
     */
    private void handleNext() {
        nextTv.setEnabled(false);

        mSelectList.clear();
        mAddIndex = 0;
        for (int i = 0; i < mQrcodeList.size(); ++i) {
            QrCodeInfo qrcodeInfo = mQrcodeList.get(i);
            String selectResult = deviceIdMap.get(qrcodeInfo.deviceId);
            if (true == "true".equalsIgnoreCase(selectResult)) {
                mSelectList.add(qrcodeInfo);
            }
        }

        if (mSelectList.size() == 0) {
            nextTv.setEnabled(true);
            return;
        }

        // For ordinary devices, the loading dialog is shown and one MSG_ADD_DEVICE post starts the
        // chain. Because @Subscribe uses EventBus's default posting mode, handleAddDevice runs on
        // this thread during the post call.
        if (!bSubDevice) {
            showLoadingDialog("");
            EventBus.getDefault().post(new MessageEvent(MessageEvent.MESSAGE.MSG_ADD_DEVICE, null, null));
        } else {
            // Sub-devices go to LoraGatewayDeviceActivity as parallel id and type arrays, where
            // index i of each describes the same device, together with the current home's name.
            String[] deviceIds = new String[mSelectList.size()];
            String[] deviceTypes = new String[mSelectList.size()];
            for (int i = 0; i < mSelectList.size(); ++i) {
                deviceIds[i] = mSelectList.get(i).deviceId;
                deviceTypes[i] = mSelectList.get(i).type;
            }
            LoraGatewayDeviceActivity.enterLoraGatewayDeviceActivity(mActivity, deviceIds, deviceTypes, ((HomeBean) HomeManager.getInstance().getHomeList().get(HomeManager.curHomePos)).getName());
        }

        nextTv.setEnabled(true);
    }

    @OnClick({R.id.nextTv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.nextTv:
                handleNext();
                break;
            default:
                break;
        }
    }

    /**
     * Handles the two events that continue or end the add flow. With no threadMode set, EventBus
     * calls it on whichever thread posted the event.
     */
    @Subscribe
    public void onEventMainThread(MessageEvent messageEvent) {
        switch (messageEvent.getType()) {
            case MSG_ADD_SUB_DEVICE_DONE:
                finish();
                break;
            case MSG_ADD_DEVICE:
                handleAddDevice();
                break;
            default:
                break;
        }
    }
}
