/*
 * Shows one device's name, lets the user rename it through SetNameDialog and confirm a room for
 * it. The caller passes the device id and name through enterSetRoomDeviceActivityActivity, and
 * onCreate reads them, then sets up the toolbar and the name label. Tapping timingLinearLayout
 * looks up the device by id in deviceBeanList and opens the rename dialog; tapping sure requires
 * mRoomBean and shows a toast when no room is set. The room list marks as on each row whose name
 * equals selectName.
 */
package com.galvilio.activity;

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
import com.galvilio.R;
import com.galvilio.dialog.SetNameDialog;
import com.galvilio.recycleradapter.BaseRecyclerAdapter;
import com.galvilio.recycleradapter.DividerItemDecoration;
import com.galvilio.recycleradapter.RecyclerViewHolder;
import com.galvilio.sdk.Bean.DeviceBean;
import com.galvilio.sdk.Bean.GroupBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SetRoomDeviceActivity extends BaseActivity {
    private static final String TAG = "SetRoomDeviceActivity";
    /**
     * Extra keys shared by the starter method and getParam; both must use the same constants.
     */
    public static final String DEVICE_ID = "DEVICE_ID";
    public static final String DEVICE_NAME = "DEVICE_NAME";
    @BindView(R.id.roomRecyclerView)
    RecyclerView roomRecyclerView;
    @BindView(R.id.sure)
    TextView sure;
    @BindView(R.id.deviceName)
    TextView deviceName;
    @BindArray(R.array.family_add_default_name_array)
    String[] deviceArray;

    private String mDeviceId;
    private String mDeviceName;
    List<String> roomList = new ArrayList<>();
    /**
     * null means no room is chosen; sure checks it before going on.
     */
    private GroupBean mRoomBean;//选择的房间
    /**
     * Rows are matched by name, so several rooms with this same name would all show the on image.
     */
    private String selectName;
    private BaseRecyclerAdapter adapter;
    private List<DeviceBean> deviceBeanList = new ArrayList<>();
    private List<GroupBean> roomBeanList = new ArrayList<>();
    private SetNameDialog mSetNameDialog;
    public static void enterSetRoomDeviceActivityActivity(Activity activity, String id,String name) {
        Intent intent = new Intent(activity, SetRoomDeviceActivity.class);
        intent.putExtra(DEVICE_ID, id);
        intent.putExtra(DEVICE_NAME, name);
        activity.startActivity(intent);
    }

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
        ButterKnife.bind(this);
        getParam();
        initToolbar();
        initView();
        initData();
    }

    private void initView(){
        deviceName.setText(mDeviceName);
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.idToolbar);
        setSupportActionBar(toolbar);
        TextView title = toolbar.findViewById(R.id.toolbarTitle);
        title.setText(getResources().getString(R.string.setDevice));
        toolbar.setNavigationIcon(R.mipmap.back);
        //返回按钮监听
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Both ids reach this method through the debounced listeners of the view binding, and the
     * view's id picks the action.
     */
    @OnClick({R.id.timingLinearLayout, R.id.sure})
    public void onClicked(View view) {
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
     * The loading dialog is shown first; when mRoomBean is null it is hidden again after the
     * toast, and the method returns.
     */
    private void sure(){
        showLoadingDialog(null);
        if (mRoomBean == null){
            Toast.makeText(this, getString(R.string.selectDeviceAsRoom), Toast.LENGTH_SHORT).show();
            hideLoadingDialog();
            return;
        }
    }


    /**
     * Walks the whole list, skipping devices with an empty id, and opens the dialog for a device
     * whose id equals mDeviceId; a second match finds the dialog already showing and is ignored.
     */
    private void setDeviceInfo() {
        if (deviceBeanList != null && deviceBeanList.size() > 0) {
            for (DeviceBean deviceBean : deviceBeanList) {
                String deviceId = deviceBean.getDevId();
                if (!TextUtils.isEmpty(deviceId)) {
                    if (deviceId.equals(mDeviceId)) {
                        showSetNameDialog(deviceBean);
                    }
                }
            }
        }

    }

    private void showSetNameDialog(final DeviceBean deviceBean) {
        // Returns early while a dialog is on screen, since show sets isShowing at once, so
        // repeated taps never stack dialogs.
        if (mSetNameDialog != null) {
            if (mSetNameDialog.isShowing()) {
                return;
            }
        }
        // A new dialog replaces any earlier, closed one and starts with the device's current name.
        mSetNameDialog = new SetNameDialog(this, null, deviceBean.getName());
        mSetNameDialog.setDialogListener(new SetNameDialog.OnDialogListener() {
            @Override
            public void sure(String name) {
                // An empty name from the dialog is ignored.
                if (TextUtils.isEmpty(name)) {
                    return;
                }

            }

        });
        mSetNameDialog.show();
    }

    private void initData(){
    }

    private void initRoomRecyclerView() {
        // Arrays.asList gives a fixed-size view, so copying it into an ArrayList makes roomList
        // open to adds and removes.
        roomList = new ArrayList<>(Arrays.asList(deviceArray));

        roomRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        roomRecyclerView.setHasFixedSize(true);
        roomRecyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        // The adapter shows roomBeanList, not the name list roomList built above.
        adapter = new BaseRecyclerAdapter<GroupBean>(this, roomBeanList) {
            @Override
            public void bindData(RecyclerViewHolder holder, final int position, final GroupBean model) {
                TextView roomName = holder.getTextView(R.id.roomName);
                TextView openTv = holder.getTextView(R.id.openTv);
                roomName.setText(model.getName());
                // A row is on only when selectName is not empty and equals the row's name; for
                // example, with selectName empty every row shows off.
                if (!TextUtils.isEmpty(selectName)) {
                    if (selectName.equals(model.getName())) {
                        openTv.setBackgroundResource(R.mipmap.on);
                    } else {
                        openTv.setBackgroundResource(R.mipmap.off);
                    }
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
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
            }
        });
    }
}
