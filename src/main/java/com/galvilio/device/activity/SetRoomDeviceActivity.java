/*
 * Lets the user rename one device and bind it into a room of the current home. The device id and
 * name arrive as intent extras, and the room list is built from the current home's groups; tapping
 * a row marks that room as chosen by its name. The timing row opens a rename dialog that sends the
 * new name through WebCallSDK. The sure button sends the bind request with the chosen room and the
 * GpsUtil location, notifies EventBus subscribers and closes the screen. Server callbacks hand
 * their view work back to the main thread with runOnUiThread.
 */
package com.galvilio.device.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindArray;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galvilio.Base.BaseActivity;
import com.galvilio.Base.dialog.SetNameDialog;
import com.galvilio.Base.recycleradapter.BaseRecyclerAdapter;
import com.galvilio.Base.recycleradapter.DividerItemDecoration;
import com.galvilio.Base.recycleradapter.RecyclerViewHolder;
import com.galvilio.R;
import com.galvilio.common.log.TLog;
import com.galvilio.sdk.Bean.DeviceBean;
import com.galvilio.sdk.Bean.GroupBean;
import com.galvilio.sdk.Bean.HomeBean;
import com.galvilio.sdk.Manager.HomeManager;
import com.galvilio.sdk.rtc.ErrorCode;
import com.galvilio.sdk.rtc.MessageEvent;
import com.galvilio.sdk.rtc.WebCallSDK;
import com.galvilio.utils.GpsUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class SetRoomDeviceActivity extends BaseActivity {

    private final static String TAG = SetRoomDeviceActivity.class.getSimpleName();
    /**
     * Intent extra keys shared by the launcher and getParam; both values may be null when the
     * extras are missing.
     */
    public final static String DEVICE_ID = "DEVICE_ID";
    public final static String DEVICE_NAME = "DEVICE_NAME";

    private String mDeviceId;
    private String mDeviceName;
    /**
     * Room picked in the list; stays null until a row is tapped, which is what sure() checks
     * before sending the bind request.
     */
    private GroupBean mRoomBean;

    @BindView(R.id.roomRecyclerView)
    RecyclerView roomRecyclerView;

    @BindView(R.id.sure)
    TextView sure;
    List<String> roomList = new ArrayList<>();

    /**
     * Name of the picked room; bindData compares each row against it, so rows are matched by name
     * rather than by position.
     */
    private String selectName;
    private BaseRecyclerAdapter adapter;

    @BindArray(R.array.family_add_default_name_array)
    String[] deviceArray;

    @BindView(R.id.deviceName)
    TextView deviceName;

    /**
     * Devices of the current home, filled by initData and searched by setDeviceInfo for the entry
     * whose id equals mDeviceId.
     */
    private List<DeviceBean> deviceBeanList = new ArrayList<>();

    private List<GroupBean> roomBeanList = new ArrayList<>();

    /**
     * Kept so showSetNameDialog can refuse to open a second dialog while this one is still
     * showing.
     */
    private SetNameDialog mSetNameDialog;

    /**
     * Starts this screen with the device id and name stored under DEVICE_ID and DEVICE_NAME, the
     * keys getParam reads back.
     */
    public static void enterSetRoomDeviceActivityActivity(Activity activity, String deviceId, String deviceName) {
        Intent intent = new Intent(activity, SetRoomDeviceActivity.class);
        intent.putExtra(DEVICE_ID, deviceId);
        intent.putExtra(DEVICE_NAME, deviceName);
        activity.startActivity(intent);
    }


    /**
     * Reads the extras only when an intent exists; otherwise both fields stay null and initView
     * shows no name.
     */
    private void getParam() {
        Intent intent = getIntent();
        if (intent != null) {
            mDeviceId = intent.getStringExtra(DEVICE_ID);
            mDeviceName = intent.getStringExtra(DEVICE_NAME);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_room_device);
        // Binding must come first, since every init step below reads the bound views or the
        // deviceArray resource.
        ButterKnife.bind(this);


        // getParam runs before initView so the name is ready to show, and initData fills
        // roomBeanList, the same list object handed to the adapter and read by the item click
        // handler.
        getParam();
        initToolbar();

        initView();
        initRoomRecyclerView();
        initData();
    }


    private void initView() {
        deviceName.setText(mDeviceName);

    }


    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.idToolbar);
        setSupportActionBar(toolbar);
        //标题，其实也是toolbar的子view
        TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbarTitle);
        toolbarTitle.setText(getResources().getString(R.string.setDevice));
        toolbar.setNavigationIcon(R.mipmap.back);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetRoomDeviceActivity.this.finish();
            }
        });

    }

    private void setDeviceInfo() {

        // Scans every device; a match opens the rename dialog, and if two entries share the id,
        // the guard in showSetNameDialog keeps the second from opening another dialog while the
        // first is showing.
        if (deviceBeanList != null && deviceBeanList.size() > 0) {
            for (DeviceBean deviceBean : deviceBeanList) {
                String devId = deviceBean.getDevId();
                if (TextUtils.isEmpty(devId)) {
                    continue;
                }
                if (devId.equals(mDeviceId)) {
                    showSetNameDialog(deviceBean);

                }
            }
        }

    }

    private void showSetNameDialog(final DeviceBean deviceBean) {
        // Returns early while a rename dialog is already on screen, so repeated taps do not stack
        // dialogs.
        if (mSetNameDialog != null && mSetNameDialog.isShowing()) {
            return;
        }

        mSetNameDialog = new SetNameDialog(this, null, deviceBean.getName());

        mSetNameDialog.setDialogListener(new SetNameDialog.OnDialogListener() {
            @Override
            public void sure(final String groupName) {

                // An empty name sends no request and changes nothing.
                if (TextUtils.isEmpty(groupName)) {


                } else {
                    // The rename is sent with the name of the current home, picked by
                    // HomeManager.curHomePos, together with the device id and the new name.
                    WebCallSDK.getInstance().updateDeviceName(HomeManager.getInstance().getHomeList().get(HomeManager.curHomePos).getName(), deviceBean.getDevId(), groupName, new WebCallSDK.IResutCallback() {
                        @Override
                        public void onSuccess(String data) {
                            // On success the cached DeviceBean and the shown name both take the
                            // new value; runOnUiThread keeps the view change on the main thread
                            // whichever thread the callback arrives on.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    deviceBean.setName(groupName);
                                    deviceName.setText(groupName);
                                }
                            });
                        }

                        @Override
                        public void onError(final String errorCode) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Error codes are matched ignoring case; only the name-exists
                                    // and device-missing codes show a message, and any other code
                                    // shows nothing.
                                    if (errorCode.equalsIgnoreCase(ErrorCode.ERROR_CODE_NAME_ISEXIT)) {
                                        Toast.makeText(SetRoomDeviceActivity.this, getString(R.string.nameIsExist), Toast.LENGTH_SHORT).show();
                                    } else if (errorCode.equalsIgnoreCase(ErrorCode.ERROR_CODE_DEVICE_NOT_EXIT)) {
                                        Toast.makeText(SetRoomDeviceActivity.this, getString(R.string.deviceNotExist), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        }
                    });
                }
            }
        });

        mSetNameDialog.show();
    }

    private void initRoomRecyclerView() {

        roomList = new ArrayList<>(Arrays.asList(deviceArray));

        roomRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        roomRecyclerView.setHasFixedSize(true);
        roomRecyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        // Each row shows a GroupBean of roomBeanList with an on or off icon; the icon is on only
        // when the row's name equals selectName, so with rooms "Kitchen" and "Bedroom" and
        // selectName "Bedroom" only the second row is on.
        adapter = new BaseRecyclerAdapter<GroupBean>(this, roomBeanList) {
            @Override
            public void bindData(final RecyclerViewHolder holder, int position, GroupBean data) {

                TextView roomName = holder.getTextView(R.id.roomName);

                TextView openTv = holder.getTextView(R.id.openTv);
                roomName.setText(data.getName());
                if (!TextUtils.isEmpty(selectName) && selectName.equals(data.getName())) {
                    openTv.setBackgroundResource(R.mipmap.on);
                } else {
                    openTv.setBackgroundResource(R.mipmap.off);
                }

            }

            @Override
            public int getItemLayoutId(int viewType) {
                return R.layout.item_select_room;
            }
        };
        roomRecyclerView.setAdapter(adapter);
        // A tap stores the room and its name, then redraws every row so the previously chosen row
        // switches back to off.
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                mRoomBean = roomBeanList.get(position);
                selectName = mRoomBean.getName();
                adapter.notifyDataSetChanged();
            }
        });
    }

    @OnClick({R.id.sure, R.id.timingLinearLayout})
    public void onClicked(View view) {
        // Both bound views route here: sure sends the bind request, and the timing row opens the
        // rename dialog.
        switch (view.getId()) {

            case R.id.sure:

                sure();
                break;

            case R.id.timingLinearLayout:
                setDeviceInfo();
                break;
        }
    }

    /**
     * The loading dialog is shown first. When no room is chosen, the user gets a message and the
     * loading dialog is hidden again. Otherwise the device is bound into the chosen room; the
     * screen closes on success and shows the error's message otherwise.
     */
    private void sure() {


        showLoadingDialog(null);

        if (mRoomBean == null) {

            Toast.makeText(this, getString(R.string.selectDeviceAsRoom), Toast.LENGTH_SHORT).show();
            hideLoadingDialog();
        } else {
            // Binds the device into the chosen room of the current home, passing the location
            // values currently held in GpsUtil's static fields.
            WebCallSDK.getInstance().addDevice(mDeviceId, null, null, HomeManager.getInstance().getHomeList().get(HomeManager.curHomePos).getName(),
                    mRoomBean.getName(), GpsUtil.mLatitude, GpsUtil.mLongitude, GpsUtil.mProvince, GpsUtil.mCity, GpsUtil.mDistrict, new WebCallSDK.IResutCallback() {
                        @Override
                        public void onSuccess(String message) {
                            // The reply's "device" object is added to the local home under the
                            // chosen room's name; a parse failure is only logged, and the event
                            // post and closing below still run.
                            try {
                                JSONObject json = new JSONObject(message);
                                DeviceBean device = HomeManager.getInstance().getDevice(json.getJSONObject("device"));
                                HomeManager.getInstance().addDeviceToCurrentHome(device, mRoomBean.getName());
                            } catch (Exception e) {
                                TLog.i(TAG, "sure addDevice JSON error");
                            }
                            // Posts MSG_MEMBER_UI_CHANGE so EventBus subscribers can refresh after
                            // the device joins the home.
                            EventBus.getDefault().post(new MessageEvent(MessageEvent.MESSAGE.MSG_MEMBER_UI_CHANGE, null, null));
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hideLoadingDialog();
                                    SetRoomDeviceActivity.this.finish();
                                }
                            });
                        }

                        @Override
                        public void onError(final String errorCode) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The loading dialog is hidden before any message; a
                                    // bind-already code (ignoring case) gets its own message, and
                                    // every other code gets the device-not-exist text.
                                    hideLoadingDialog();
                                    if (errorCode.equalsIgnoreCase(ErrorCode.ERROR_CODE_DEVICE_BIND_ALREADY)) {
                                        Toast.makeText(SetRoomDeviceActivity.this, getString(R.string.deviceAlreadyBind), Toast.LENGTH_LONG).show();
                                    } else {
                                        Toast.makeText(SetRoomDeviceActivity.this, getString(R.string.deviceNotExist1), Toast.LENGTH_LONG).show();
                                    }
                                }
                            });
                        }
                    });
        }


    }


    private void initData() {
        // Reads the home at HomeManager.curHomePos; a group list of [all, A, B] leaves
        // roomBeanList as [A, B], and the home's devices are copied for setDeviceInfo.
        HomeBean homeBean = HomeManager.getInstance().getHomeList().get(HomeManager.curHomePos);
        // Group 0 is the "all devices" group, not a room.
        roomBeanList.addAll(homeBean.getGroupList().subList(1, homeBean.getGroupList().size()));
        deviceBeanList.addAll(homeBean.getDeviceList());
    }

}
