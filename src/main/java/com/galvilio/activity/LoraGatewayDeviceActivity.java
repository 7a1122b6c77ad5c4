/*
 * Lists the online gateway devices of the current home and, when the user picks one, adds each
 * entry passed in the "dpid" and "type" extras to that device, one after another. A click sets
 * curDeviceBean, resets mAddIndex and posts MSG_ADD_SUB_DEVICE. The subscriber then calls
 * handleAddSubDevice, which sends one addDeviceDp request. Each success or error callback advances
 * mAddIndex and posts the event again until every entry is sent. After the last entry it posts
 * MSG_ADD_SUB_DEVICE_DONE with the device id and finishes the activity.
 */
package com.galvilio.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.galvilio.Base.BaseActivity;
import com.galvilio.R;
import com.galvilio.event.MessageEvent;
import com.galvilio.recycleradapter.BaseRecyclerAdapter;
import com.galvilio.recycleradapter.RecyclerViewHolder;
import com.galvilio.sdk.Bean.DeviceBean;
import com.galvilio.sdk.Bean.HomeBean;
import com.galvilio.sdk.Manager.HomeManager;
import com.galvilio.sdk.rtc.ErrorCode;
import com.galvilio.sdk.rtc.WebCallSDK;
import com.galvilio.utils.FileUtils;
import com.galvilio.utils.Utils;
import com.galvilio.utils.log.TLog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class LoraGatewayDeviceActivity  extends BaseActivity {
    public static final String TAG = LoraGatewayDeviceActivity.class.getSimpleName();
    private Context mContext;
    @BindView(R.id.deviceRecyclerView)
    RecyclerView detailRecyclerView;                // root device recyclerview

    private BaseRecyclerAdapter mDetailDeviceAdapter;
    private DeviceBean curDeviceBean;
    /**
     * Read with the same index as mTypeArray; its length alone decides when the add sequence ends,
     * so mTypeArray must be at least as long.
     */
    private String[] mDpidArray;
    private String[] mTypeArray;
    /**
     * Kept in a field so the success callback can add the exact string that was sent to
     * curDeviceBean.
     */
    private String   mDps;
    private String   mHomeId;
    /**
     * Position of the next entry to send; reset to 0 on each item click and advanced once per
     * callback, whether it succeeded or failed.
     */
    private int      mAddIndex;

    /**
     * The empty Bundle adds nothing; the three putExtra calls carry all the data that getParam
     * reads back under the same keys.
     */
    public static void enterLoraGatewayDeviceActivity(Activity activity, String[] dpid, String[] type, String homeId) {
        Intent newIntent = new Intent(activity, LoraGatewayDeviceActivity.class);
        Bundle mBundle = new Bundle();
        newIntent.putExtras(mBundle);
        newIntent.putExtra("dpid", dpid);
        newIntent.putExtra("type", type);
        newIntent.putExtra("homeId", homeId);
        activity.startActivity(newIntent);
    }

    /**
     * With no intent the arrays and home id stay null, and the first handleAddSubDevice call would
     * then fail on indexing.
     */
    private void getParam() {
        Intent mIntent  = getIntent();
        if (mIntent != null) {
            mDpidArray = mIntent.getStringArrayExtra("dpid");
            mTypeArray = mIntent.getStringArrayExtra("type");
            mHomeId = mIntent.getStringExtra("homeId");
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rolagateway_device);

        mContext = this;
        ButterKnife.bind(this);
        getParam();
        initToolbar();
        initData();
    }

    /**
     * initToolbar and set title for device
     */
    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.idToolbar);

        setSupportActionBar(toolbar);

        TextView title = (TextView) toolbar.findViewById(R.id.toolbarTitle);
        title.setText(getResources().getString(R.string.selectDevice));

        toolbar.setNavigationIcon(R.mipmap.back);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initData() {

        // Nothing is shown when there are no homes, or when curHomePos is past the end of the home
        // list.
        if (HomeManager.getInstance().getHomeList().size() > 0) {
            if (HomeManager.curHomePos >= HomeManager.getInstance().getHomeList().size()) {
                return;
            }
            List<DeviceBean> deviceBeanList = ((HomeBean) HomeManager.getInstance().getHomeList().get(HomeManager.curHomePos)).getRolaGatewayDeviceList();
            // After a removal k is decremented and then incremented, so it stays put and checks
            // the element that shifted into that slot. For example, [on, off, off, on] removes
            // index 1 twice and ends as [on, on].
            for (int k = 0; k < deviceBeanList.size(); ) {
                if (!deviceBeanList.get(k).getIsOnline()) {
                    deviceBeanList.remove(k);
                    k--;
                }
                k++;
            }
            // The toast only informs the user; the list is still set up below, empty.
            if (deviceBeanList.size() == 0) {
                Toast.makeText(LoraGatewayDeviceActivity.this, getResources().getString(R.string.needHaveGateWayAndOnLine), Toast.LENGTH_LONG).show();
            }
            initDetailRecyclerView(deviceBeanList);
        }
    }
    /**
     * Sends the entry at mAddIndex for curDeviceBean. The boolean passed to getDefaultDps follows
     * Utils.isChinese for the current context.
     */
    private void handleAddSubDevice() {
        if (Utils.isChinese(mContext)) {
            mDps = DeviceBean.getDefaultDps(mTypeArray[mAddIndex], mDpidArray[mAddIndex], true);
        } else {
            mDps = DeviceBean.getDefaultDps(mTypeArray[mAddIndex], mDpidArray[mAddIndex], false);
        }

        // An empty result logs and returns without posting any event, so the remaining entries are
        // not sent for this click.
        if (mDps.length() == 0) {
            Log.e(TAG, "dp is null");
            return;
        }
        WebCallSDK.getInstance().addDeviceDp(curDeviceBean.getDevId(), mDpidArray[mAddIndex], mDps, mTypeArray[mAddIndex], mHomeId, new WebCallSDK.IResutCallback() {
            @Override
            public void onSuccess(String userID) {
                try {
                    // A failure to merge the dps into the local bean is only logged; the sequence
                    // still advances.
                    curDeviceBean.addToDps(mDps);
                } catch (Exception e) {
                    TLog.i(TAG, "onScanQRCodeSuccess addDevice JSON error");
                }
                mAddIndex++;
                // With three entries, the callbacks for indexes 0 and 1 post MSG_ADD_SUB_DEVICE
                // again. The third callback raises mAddIndex to 3, which equals the length, so it
                // posts MSG_ADD_SUB_DEVICE_DONE.
                if (mAddIndex == mDpidArray.length) {
                    EventBus.getDefault().post(new MessageEvent(MessageEvent.MESSAGE.MSG_ADD_SUB_DEVICE_DONE, curDeviceBean.getDevId(), null));
                    LoraGatewayDeviceActivity.this.finish();

                } else {
                    EventBus.getDefault().post(new MessageEvent(MessageEvent.MESSAGE.MSG_ADD_SUB_DEVICE, null, null));
                }
            }

            @Override
            public void onError(String errorCode) {
                // A failed entry does not stop the sequence. Only the error code of the last entry
                // decides which toast is shown.
                mAddIndex++;
                if (mAddIndex == mDpidArray.length) {
                    LoraGatewayDeviceActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (errorCode.equalsIgnoreCase(ErrorCode.ERROR_CODE_DP_EXIST)) {
                                Toast.makeText(LoraGatewayDeviceActivity.this, getResources().getString(R.string.errorDeviceExist), Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(LoraGatewayDeviceActivity.this, getResources().getString(R.string.errorAddDevice), Toast.LENGTH_LONG).show();
                            }
                            EventBus.getDefault().post(new MessageEvent(MessageEvent.MESSAGE.MSG_ADD_SUB_DEVICE_DONE, curDeviceBean.getDevId(), null));
                            LoraGatewayDeviceActivity.this.finish();
                        }
                    });
                } else {
                    EventBus.getDefault().post(new MessageEvent(MessageEvent.MESSAGE.MSG_ADD_SUB_DEVICE, null, null));
                }
            }
        });
    }

    private void initDetailRecyclerView(List<DeviceBean> deviceBeanList) {
        // Returns early if ButterKnife bound no view, leaving no adapter or click handling.
        if (detailRecyclerView == null) {
            return;
        }
        detailRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        detailRecyclerView.setHasFixedSize(true);

        mDetailDeviceAdapter = new BaseRecyclerAdapter<DeviceBean>(LoraGatewayDeviceActivity.this, deviceBeanList) {

            @Override
            public int getItemLayoutId(int viewType) {
                return R.layout.item_device_detail;
            }

            @Override
            public void bindData(RecyclerViewHolder holder, int position, DeviceBean item) {
                ImageView imageView = holder.getImageView(R.id.deviceImage);
                // The icon is loaded only when getIconUrl names an existing file; otherwise the
                // ImageView keeps whatever it already showed.
                if (FileUtils.checkFileExists(item.getIconUrl())) {
                    Glide.with(LoraGatewayDeviceActivity.this).load(item.getIconUrl()).into(imageView);
                }
                holder.setText(R.id.deviceName, item.getName());
            }
        };

        detailRecyclerView.setAdapter(mDetailDeviceAdapter);
        mDetailDeviceAdapter.setOnItemClickListener(new com.galvilio.recycleradapter.BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // deviceBeanList is the filtered list given to the adapter, so the position maps
                // directly to the tapped device.
                curDeviceBean = deviceBeanList.get(position);
                mAddIndex = 0;
                showLoadingDialog("");
                EventBus.getDefault().post(new MessageEvent(MessageEvent.MESSAGE.MSG_ADD_SUB_DEVICE, null, null));
            }
        });
    }

    /**
     * Receives both the event posted by the item click and the ones posted from the add callbacks,
     * which drives the add loop one request at a time.
     */
    @Subscribe
    public void onEventMainThread(MessageEvent event) {
        switch (event.getType()) {
            case MSG_ADD_SUB_DEVICE:
                handleAddSubDevice();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Checked first because unregistering an object that is not registered is not a no-op in
        // EventBus.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (unbinder != null){
            unbinder.unbind();
            unbinder = null;
        }
    }

    @Override
    public boolean registerEventBus() {
        return true;
    }
}
