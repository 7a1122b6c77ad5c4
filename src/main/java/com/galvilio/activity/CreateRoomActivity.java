/*
 * Screen for creating a room in the current home. It lists the devices of the home at
 * HomeManager.curHomePos, lets the user toggle devices into mDeviceList and set a name through a
 * dialog, then sends the home name, room name and comma-joined device ids through
 * WebCallSDK.addRoom. On success it reads the returned id, appends a GroupBean to that home's
 * group list, posts UPDATE_HOME_BEAN_DATA on EventBus and closes. The list, the row check marks
 * and the saved GroupBean each read HomeManager.curHomePos at the moment they run.
 */
package com.galvilio.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.galvilio.Base.BaseActivity;
import com.galvilio.Base.dialog.HintDialog;
import com.galvilio.Base.dialog.SetNameDialog;
import com.galvilio.Base.recycleradapter.DividerItemDecoration;
import com.galvilio.Base.recycleradapter.SwipeBaseRecyclerAdapter;
import com.galvilio.Base.recycleradapter.SwipeRecyclerViewHolder;
import com.galvilio.R;
import com.galvilio.common.log.TLog;
import com.galvilio.sdk.Bean.DeviceBean;
import com.galvilio.sdk.Bean.GroupBean;
import com.galvilio.sdk.Bean.HomeBean;
import com.galvilio.sdk.Manager.HomeManager;
import com.galvilio.sdk.rtc.ErrorCode;
import com.galvilio.sdk.rtc.MessageEvent;
import com.galvilio.sdk.rtc.WebCallSDK;
import com.galvilio.utils.FileUtils;
import com.galvilio.utils.ToastUtil;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class CreateRoomActivity extends BaseActivity {
    private static final String TAG = "CreateRoomActivity";
    @BindView(R.id.roomName)
    TextView roomName;
    @BindView(R.id.roomNameLinearLayout)
    LinearLayout roomNameLinearLayout;
    @BindView(R.id.deviceRecyclerView)
    SwipeRecyclerView deviceRecyclerView;
    @BindView(R.id.saveTv)
    TextView saveTv;

    private SwipeBaseRecyclerAdapter mDeviceAdapter;
    /**
     * Selected devices, matched by devId. On success this list is passed to the new GroupBean as
     * its device list.
     */
    private List<DeviceBean> mDeviceList = new ArrayList<>();
    private String mRoomName;
    private HintDialog mSaveDialog;
    /**
     * Kept so that a second tap while the dialog is showing does not open another one.
     */
    private SetNameDialog mSetNameDialog;

    /**
     * Starts the screen with no extras; which home it edits comes from HomeManager.curHomePos.
     */
    public static void enterCreateRoomActivity(Activity activity) {
        activity.startActivity(new Intent(activity, CreateRoomActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_room);
        ButterKnife.bind(this);
        // Registered so that onEventMainThread receives MessageEvents; EventBus requires the class
        // to have a @Subscribe method, which onEventMainThread provides.
        EventBus.getDefault().register(this);
        initToolbar();
        // Must follow ButterKnife.bind, because deviceRecyclerView is only assigned there.
        initDeviceRecyclerView();
    }

    private void initToolbar() {
        final Toolbar toolbar = findViewById(R.id.idToolbar);
        setSupportActionBar(toolbar);
        TextView toolbarTitle = toolbar.findViewById(R.id.toolbarTitle);
        toolbarTitle.setText(getResources().getString(R.string.addRoom));
        toolbar.setNavigationIcon(R.mipmap.close);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Toggles the device at the given position in the selection; returns true if it is now selected.
     */
    private boolean checkDevice(int position) {
        DeviceBean deviceBean = HomeManager.getInstance().getHomeList().get(HomeManager.curHomePos).getDeviceList().get(position);
        int size = mDeviceList.size();
        for (int i = 0; i < size; i++) {
            // A devId match means the device was already selected, so it is removed and false is
            // returned. Example: with ids [3,7] selected, clicking device 7 leaves [3] and returns
            // false, while clicking device 9 gives [3,7,9] and returns true.
            if (mDeviceList.get(i).getDevId() == deviceBean.getDevId()) {
                mDeviceList.remove(i);
                return false;
            }
        }
        mDeviceList.add(deviceBean);
        return true;
    }

    private void initDeviceRecyclerView() {
        // With no homes or an out-of-range index, the list gets no adapter and no click listener.
        // Nothing can then be selected, and save() stops at the select-device toast.
        if (HomeManager.getInstance().getHomeList().size() == 0 || HomeManager.curHomePos >= HomeManager.getInstance().getHomeList().size()) {
            return;
        }
        deviceRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        deviceRecyclerView.setNestedScrollingEnabled(false);
        deviceRecyclerView.setHasFixedSize(true);
        deviceRecyclerView.setFocusable(false);
        deviceRecyclerView.addItemDecoration(new DividerItemDecoration(this, 1));
        // The adapter shows the home's device list directly, so the position in a click is an
        // index into that same list, as checkDevice assumes.
        mDeviceAdapter = new SwipeBaseRecyclerAdapter<DeviceBean>(this, deviceRecyclerView, HomeManager.getInstance().getHomeList().get(HomeManager.curHomePos).getDeviceList()) {
            @Override
            public int getItemLayoutId(int position) {
                return R.layout.item_create_room;
            }

            @Override
            public void bindData(SwipeRecyclerViewHolder holder, int position, DeviceBean item) {
                ImageView checkIv = holder.getImageView(R.id.checkIv);
                ImageView deviceIv = holder.getImageView(R.id.deviceIv);
                TextView deviceTv = holder.getTextView(R.id.deviceTv);
                // The check state is recomputed from mDeviceList on every bind, because rows are
                // recycled and a reused view would otherwise keep another device's mark.
                boolean checked = false;
                for (DeviceBean selected : mDeviceList) {
                    if (selected.getDevId() == item.getDevId()) {
                        checked = true;
                        break;
                    }
                }
                checkIv.setImageResource(checked ? R.mipmap.check_box_on : R.mipmap.check_box_off);
                // The icon is loaded only when its path exists as a file. Otherwise the image view
                // shows the default icon.
                if (FileUtils.checkFileExists(item.getIconUrl())) {
                    Glide.with(CreateRoomActivity.this).load(item.getIconUrl()).into(deviceIv);
                } else {
                    // Clearing first stops a pending Glide load for this recycled view from later
                    // replacing the default icon.
                    Glide.with(CreateRoomActivity.this).clear(deviceIv);
                    deviceIv.setImageResource(R.drawable.ic_device);
                }
                deviceTv.setText(item.getName());
            }
        };
        deviceRecyclerView.setAdapter(mDeviceAdapter);
        mDeviceAdapter.setOnItemClickListener(new SwipeBaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Only the clicked row's checkbox is updated, with no rebind; bindData gives the
                // same mark when the row is bound again.
                ImageView checkIv = (ImageView) v.findViewById(R.id.checkIv);
                if (checkDevice(position)) {
                    checkIv.setImageResource(R.mipmap.check_box_on);
                } else {
                    checkIv.setImageResource(R.mipmap.check_box_off);
                }
            }
        });
        // Rows cannot be dragged, which keeps adapter positions in line with the home's device
        // list.
        deviceRecyclerView.setLongPressDragEnabled(false);
    }

    @OnClick({R.id.roomName, R.id.roomNameLinearLayout, R.id.saveTv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.roomName:
            // Both the name text and the row around it open the name dialog.
            case R.id.roomNameLinearLayout:
                setNameDialog();
                break;
            case R.id.saveTv:
                save();
                break;
        }
    }

    private void setNameDialog() {
        // The current text seeds the dialog, so editing starts from the existing name.
        String deviceName = roomName.getText().toString();
        if (mSetNameDialog != null && mSetNameDialog.isShowing()) {
            return;
        }
        mSetNameDialog = new SetNameDialog(CreateRoomActivity.this, getResources().getString(R.string.roomName), deviceName);
        mSetNameDialog.setDialogListener(new SetNameDialog.OnDialogListener() {
            @Override
            public void sure(String name) {
                // The name is accepted as entered; save() rejects an empty one.
                roomName.setText(name);
                mRoomName = name;
            }
        });
        mSetNameDialog.show();
    }

    private void save() {
        // The name is read from the TextView, which the dialog's sure() callback writes.
        final String roomNameText = roomName.getText().toString();
        if (TextUtils.isEmpty(roomNameText)) {
            ToastUtil.shortToast(this, getResources().getString(R.string.pleaseInputRoomName));
            return;
        }

        if (mDeviceList.size() == 0) {
            ToastUtil.shortToast(this, getResources().getString(R.string.pleaseSelectDevice));
            return;
        }
        showLoadingDialog(null);
        // comma-separated list of the selected device ids
        String devIds = "";
        for (int i = 0; i < mDeviceList.size(); i ++) {
            // For devIds 3, 7 and 9 the loop builds "3,7,9": a comma follows every id except the
            // last.
            devIds += mDeviceList.get(i).getDevId();
            if (i < mDeviceList.size() - 1) {
                devIds += ",";
            }
        }
        // The home is passed by its name. Both callbacks switch to the UI thread with
        // runOnUiThread before touching views or HomeManager data.
        WebCallSDK.getInstance().addRoom(HomeManager.getInstance().getHomeList().get(HomeManager.curHomePos).getName(), roomNameText, devIds,
                new WebCallSDK.IResutCallback() {
                    @Override
                    public void onSuccess(String data) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONObject jsonObject = new JSONObject(data);
                                    // The response must be JSON with an integer "id", which
                                    // becomes the new room's id; a missing or non-integer id
                                    // throws and reaches the catch.
                                    int roomId = jsonObject.getInt("id");
                                    GroupBean groupBean = new GroupBean();
                                    groupBean.setName(roomNameText).setId(roomId).setDeviceList(mDeviceList);
                                    // The group is added locally so the home data matches the
                                    // server without a reload, and the event tells subscribers to
                                    // refresh.
                                    HomeManager.getInstance().getHomeList().get(HomeManager.curHomePos).getGroupList().add(groupBean);
                                    EventBus.getDefault().post(new MessageEvent(MessageEvent.MESSAGE.UPDATE_HOME_BEAN_DATA, null, null));
                                    hideLoadingDialog();
                                    finish();
                                } catch (Exception e) {
                                    TLog.d(TAG, "addRoom JSON parsing error: " + e.toString());
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(String errorCode) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Only the name-exists code shows a message; any other error code
                                // just closes the loading dialog.
                                if (errorCode.equalsIgnoreCase(ErrorCode.ERROR_CODE_NAME_ISEXIT)) {
                                    ToastUtil.shortToast(CreateRoomActivity.this, getResources().getString(R.string.nameIsExist));
                                }
                                hideLoadingDialog();
                            }
                        });
                    }
                });
    }

    @Subscribe
    public void onEventMainThread(MessageEvent event) {
        switch (event.getType()) {

        }
    }

}
