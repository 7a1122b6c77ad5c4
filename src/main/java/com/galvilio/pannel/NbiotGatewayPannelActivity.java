package com.galvilio.pannel;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galvilio.Base.BaseActivity;
import com.galvilio.Base.recycleradapter.BaseRecyclerAdapter;
import com.galvilio.Base.recycleradapter.RecyclerViewHolder;
import com.galvilio.R;
import com.galvilio.sdk.Bean.DeviceBean;
import com.galvilio.sdk.Bean.TaskBean;
import com.galvilio.sdk.Manager.HomeManager;
import com.galvilio.sdk.rtc.MessageEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Panel of an NB-IoT LoRa gateway. It lists the LoRa sub-devices that were added to the gateway
 * (each one is a json entry of the gateway's dps, see LoraGatewayDeviceActivity) in a two-column
 * grid, showing each one's name, open/closed state and battery. Tapping one opens
 * LoraValvePannelActivity on it.
 */
public class NbiotGatewayPannelActivity extends BaseActivity {

    public static final String TAG = NbiotGatewayPannelActivity.class.getSimpleName();
    public final static String DEVICE_ID = "DEVICE_ID";
    @BindView(R.id.switchRecyclerView)
    RecyclerView switchRecyclerView;
    private BaseRecyclerAdapter mDetailAdapter;
    String mFrom = "";
    String mTo = "";
    String mRoomId = "";
    private TextView toolbarTitle;
    private DeviceBean mDeviceBean;
    private String mDeviceId;
    /**
     * One task per LoRa sub-device: the writable power dp (005001) of the sub-device, whose parent
     * dpid is the sub-device's own dpid. The adapter holds this same list object.
     */
    private List<TaskBean> mSubDeviceList = new ArrayList<>();

    /**
     * Extra names here must match those read back in getParam.
     */
    public static void enterNbiotGatewayPannelActivity(
            Activity activity, final String deviceId, String from, String to, String roomId) {
        Intent intent = new Intent(activity, NbiotGatewayPannelActivity.class);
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
        setContentView(R.layout.activity_nbiot_gateway_pannel);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        getParam();
        // The id must resolve to a device, because the next lines dereference the result.
        mDeviceBean = HomeManager.getInstance().getDeviceBeanByDeviceId(mDeviceId);
        initToolbar();
        initSubDeviceList();
        initDetailRecyclerView();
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
     * Refills mSubDeviceList from the gateway's dps. getTaskListInclueAll gives one task per
     * writable sub-dp, with its parent dpid; a sub-device's type is that of its json entry (its
     * sub-dps carry none), which each kept task is tagged with. Only the entries of a LoRa
     * sub-device type are kept, in dps order. The gateway's own dps are left out.
     */
    private void initSubDeviceList() {
        mSubDeviceList.clear();
        List<TaskBean> taskList = mDeviceBean.getTaskListInclueAll();
        JSONArray dps = mDeviceBean.getDps();
        if (taskList == null || dps == null) {
            return;
        }
        Map<String, String> entryTypes = new HashMap<>();
        for (int i = 0; i < dps.size(); i++) {
            JSONObject entry = dps.getJSONObject(i);
            entryTypes.put(entry.getString("dpid"), entry.getString("type"));
        }
        for (int i = 0; i < taskList.size(); i++) {
            TaskBean task = taskList.get(i);
            String type = entryTypes.get(task.getParentDpId());
            if (DeviceBean.isLoraSubDevice(type)) {
                task.setDeviceType(type);
                mSubDeviceList.add(task);
            }
        }
    }

    private void initDetailRecyclerView() {
        switchRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        switchRecyclerView.setHasFixedSize(true);
        mDetailAdapter = new BaseRecyclerAdapter<TaskBean>(this, mSubDeviceList) {
            @Override
            public void bindData(final RecyclerViewHolder holder, final int position, final TaskBean item) {
                ImageView imageView = holder.getImageView(R.id.loraDeviceImage);
                TextView nameText = holder.getTextView(R.id.loraDeviceName);
                TextView batteryText = holder.getTextView(R.id.loraDeviceBattery);

                // The sub-device's name is the name of its json entry in the gateway's dps.
                String name = item.getParentDpIdName();
                if (name.length() == 0) {
                    name = item.getParentDpId();
                }

                batteryText.setText(mDeviceBean.getBatteryValue(item.getDeviceType(), item.getParentDpId()));

                Object value = item.getValue();
                boolean bOpen = value != null
                        && (value.toString().equalsIgnoreCase("1") || value.toString().equalsIgnoreCase("true"));
                if (bOpen) {
                    imageView.setImageResource(R.mipmap.power_on);
                } else {
                    imageView.setImageResource(R.mipmap.power_off);
                }

                // Offline or low-power sub-devices are greyed like offline tiles on the home tab:
                // saturation and alpha 0.3.
                boolean bOffline = mDeviceBean.getDpidIsOffline(item.getParentDpId());
                boolean bLowPower = mDeviceBean.getLoraValveLowPower(item.getDeviceType(), item.getParentDpId());
                ColorMatrix colorMatrix = new ColorMatrix();
                if (bOffline || bLowPower) {
                    nameText.setTextColor(Color.GRAY);
                    colorMatrix.setSaturation(0.3f);
                    imageView.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
                    imageView.setAlpha(0.3f);
                } else {
                    nameText.setTextColor(Color.BLACK);
                    colorMatrix.setSaturation(1);
                    imageView.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
                    imageView.setAlpha(1f);
                }

                if (bOffline) {
                    nameText.setText(name + "(" + getString(R.string.deviceOffline) + ")");
                } else if (bOpen) {
                    nameText.setText(name + "(" + getString(R.string.open) + ")");
                } else {
                    nameText.setText(name + "(" + getString(R.string.close) + ")");
                }
            }

            @Override
            public int getItemLayoutId(int viewType) {
                return R.layout.item_lora_device;
            }
        };
        switchRecyclerView.setAdapter(mDetailAdapter);
        mDetailAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                TaskBean task = mSubDeviceList.get(position);
                LoraValvePannelActivity.enterLoraValvePannelActivity(getActivity(), mDeviceBean.getDevId(),
                        task.getParentDpId(), task.getDpid());
            }
        });
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * HomeManager turns a deviceChange from the server into MSG_MEMBER_UI_CHANGE once the beans
     * are updated; the gateway bean and its sub-device list are then read again.
     */
    @Subscribe
    public void onEventMainThread(MessageEvent event) {
        switch (event.getType()) {
            case MSG_MEMBER_UI_CHANGE:
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DeviceBean deviceBean = HomeManager.getInstance().getDeviceBeanByDeviceId(mDeviceId);
                        // A gateway removed meanwhile leaves the last list shown.
                        if (deviceBean == null || switchRecyclerView == null) {
                            return;
                        }
                        mDeviceBean = deviceBean;
                        initSubDeviceList();
                        mDetailAdapter.notifyDataSetChanged();
                    }
                });
                break;
            default:
                break;
        }
    }
}
