/*
 * Lists the online gateway devices of the current home and, once the user taps one, adds each
 * entry from the dpid and type arrays in the launching intent to it, one per round trip. Each
 * round starts with a MSG_ADD_SUB_DEVICE event on EventBus, which onEventMainThread passes to
 * handleAddSubDevice. The SDK callback then advances mAddIndex and either posts the next event or,
 * after the last entry, posts MSG_ADD_SUB_DEVICE_DONE with the gateway id and finishes.
 * curDeviceBean, mAddIndex and mDps are shared by the click handler, the event handler and the
 * callbacks, and getParam must run before the arrays are read.
 */
package com.galvilio.device.activity;

import android.app.Activity;
import android.content.Context;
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

import com.bumptech.glide.Glide;
import com.galvilio.Base.BaseActivity;
import com.galvilio.Base.recycleradapter.BaseRecyclerAdapter;
import com.galvilio.Base.recycleradapter.RecyclerViewHolder;
import com.galvilio.R;
import com.galvilio.common.log.TLog;
import com.galvilio.sdk.Bean.DeviceBean;
import com.galvilio.sdk.Bean.HomeBean;
import com.galvilio.sdk.Manager.HomeManager;
import com.galvilio.sdk.rtc.ErrorCode;
import com.galvilio.sdk.rtc.MessageEvent;
import com.galvilio.sdk.rtc.WebCallSDK;
import com.galvilio.utils.FileUtils;
import com.galvilio.utils.Utils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class LoraGatewayDeviceActivity extends BaseActivity {
    public static final String TAG = "LoraGatewayDeviceActivity";

    @BindView(R.id.deviceRecyclerView)
    RecyclerView detailRecyclerView;

    private DeviceBean curDeviceBean;
    private BaseRecyclerAdapter mDetailDeviceAdapter;
    private Context mContext;
    /**
     * Parallel to mTypeArray: entry i of each describes the same sub-device, and both are indexed
     * by mAddIndex, which counts from 0 up to the array length.
     */
    private String[] mDpidArray;
    private String[] mTypeArray;
    private int mAddIndex;
    private String mHomeId;
    /**
     * Holds the dps string built for the current index so onSuccess can store exactly what was
     * sent on the cached device.
     */
    private String mDps;

    /**
     * Callers must pass dpid and type arrays of equal length with matching positions; the empty
     * Bundle adds no extras of its own.
     */
    public static void enterLoraGatewayDeviceActivity(Activity from, String[] dpid, String[] type, String homeId) {
        Intent intent = new Intent(from, LoraGatewayDeviceActivity.class);
        Bundle bundle = new Bundle();
        intent.putExtras(bundle);
        intent.putExtra("dpid", dpid);
        intent.putExtra("type", type);
        intent.putExtra("homeId", homeId);
        from.startActivity(intent);
    }

    private void getParam() {
        Intent intent = getIntent();
        if (null != intent) {
            mDpidArray = intent.getStringArrayExtra("dpid");
            mTypeArray = intent.getStringArrayExtra("type");
            mHomeId = intent.getStringExtra("homeId");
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

    private void initToolbar() {
        Toolbar mToolbar = (Toolbar) findViewById(R.id.idToolbar);
        setSupportActionBar(mToolbar);
        TextView mTitle = (TextView) mToolbar.findViewById(R.id.toolbarTitle);
        mTitle.setText(getResources().getString(R.string.selectDevice));
        mToolbar.setNavigationIcon(R.mipmap.back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoraGatewayDeviceActivity.this.finish();
            }
        });
    }

    private void initData() {
        // Does nothing, leaving the list without an adapter, when there are no homes or curHomePos
        // is out of range.
        if (HomeManager.getInstance().getHomeList().size() > 0
                && HomeManager.curHomePos < HomeManager.getInstance().getHomeList().size()) {
            List<DeviceBean> deviceList = ((HomeBean) HomeManager.getInstance().getHomeList().get(HomeManager.curHomePos)).getRolaGatewayDeviceList();
            // Stepping i back after a removal rechecks the element that slid into slot i; for
            // [offline A, offline B, online C], A goes at i=0, i returns to 0, B goes, and C is
            // kept.
            for (int i = 0; i < deviceList.size(); i++) {
                if (!deviceList.get(i).getIsOnline()) {
                    deviceList.remove(i);
                    i--;
                }
            }
            // An empty list still gets an adapter, so the screen shows no rows alongside the
            // toast.
            if (deviceList.size() == 0) {
                Toast.makeText(this, getResources().getString(R.string.needHaveGateWayAndOnLine), Toast.LENGTH_LONG).show();
            }
            initDetailRecyclerView(deviceList);
        }
    }

    private void handleAddSubDevice() {
        // The boolean selects the Chinese-language defaults when the device language is Chinese.
        if (Utils.isChinese(mContext)) {
            mDps = DeviceBean.getDefaultDps(mTypeArray[mAddIndex], mDpidArray[mAddIndex], true);
        } else {
            mDps = DeviceBean.getDefaultDps(mTypeArray[mAddIndex], mDpidArray[mAddIndex], false);
        }
        // Returning here leaves mAddIndex unchanged and posts no further event, so the remaining
        // entries are not added.
        if (mDps.length() == 0) {
            TLog.e(TAG, "dp is null");
            return;
        }
        // Requires curDeviceBean from an item click and mAddIndex below the array length;
        // mTypeArray and mDpidArray are read at the same index.
        WebCallSDK.getInstance().addDeviceDp(curDeviceBean.getDevId(), mDpidArray[mAddIndex], mDps, mTypeArray[mAddIndex], mHomeId, new WebCallSDK.IResutCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    // Any exception while updating the cached device, including a lookup that
                    // yields null, is only logged, and the sequence still moves on.
                    HomeManager.getInstance().getDeviceBeanByDeviceId(curDeviceBean.getDevId()).addToDps(mDps);
                }catch (Exception e) {
                    TLog.i(TAG, "onScanQRCodeSuccess addDevice JSON error");
                }
                // With three entries, successes at indices 0, 1 and 2 bring mAddIndex to 3, equal
                // to the length, so the done event fires once and the activity closes.
                mAddIndex++;
                if (mAddIndex == mDpidArray.length) {
                    EventBus.getDefault().post(new MessageEvent(MessageEvent.MESSAGE.MSG_ADD_SUB_DEVICE_DONE, curDeviceBean.getDevId(), null));
                    finish();
                } else {
                    EventBus.getDefault().post(new MessageEvent(MessageEvent.MESSAGE.MSG_ADD_SUB_DEVICE, null, null));
                }
            }

            @Override
            public void onError(String errorCode) {
                // A failure still advances the index, so failed entries before the last one are
                // skipped without notice.
                mAddIndex++;
                if (mAddIndex == mDpidArray.length) {
                    // The toasts and finish run on the UI thread because this callback may not;
                    // the toast reflects only the final entry's error code.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (errorCode.equalsIgnoreCase(ErrorCode.ERROR_CODE_DP_EXIST)) {
                                Toast.makeText(LoraGatewayDeviceActivity.this, getResources().getString(R.string.errorDeviceExist), Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(LoraGatewayDeviceActivity.this, getResources().getString(R.string.errorAddDevice), Toast.LENGTH_LONG).show();
                            }
                            EventBus.getDefault().post(new MessageEvent(MessageEvent.MESSAGE.MSG_ADD_SUB_DEVICE_DONE, curDeviceBean.getDevId(), null));
                            finish();
                        }
                    });
                } else {
                    EventBus.getDefault().post(new MessageEvent(MessageEvent.MESSAGE.MSG_ADD_SUB_DEVICE, null, null));
                }
            }
        });
    }

    private void initDetailRecyclerView(final List<DeviceBean> dataList) {
        if (detailRecyclerView == null)
            return;
        LinearLayoutManager layout = new LinearLayoutManager(this);
        detailRecyclerView.setLayoutManager(layout);
        detailRecyclerView.setHasFixedSize(true);
        mDetailDeviceAdapter = new BaseRecyclerAdapter<DeviceBean>(this, dataList) {
            @Override
            public void bindData(RecyclerViewHolder holder, int position, DeviceBean device) {
                ImageView imageView = holder.getImageView(R.id.deviceImage);
                // The icon URL is loaded only when it names an existing file; otherwise Glide's
                // request for this recycled view is cleared first so an earlier load cannot
                // replace the placeholder.
                if (FileUtils.checkFileExists(device.getIconUrl())) {
                    Glide.with(LoraGatewayDeviceActivity.this).load(device.getIconUrl()).into(imageView);
                } else {
                    Glide.with(LoraGatewayDeviceActivity.this).clear(imageView);
                    imageView.setImageResource(R.drawable.ic_device);
                }
                holder.setText(R.id.deviceName, device.getName());
            }

            @Override
            public int getItemLayoutId(int position) {
                return R.layout.item_device_detail;
            }
        };
        detailRecyclerView.setAdapter(mDetailDeviceAdapter);
        mDetailDeviceAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int pos) {
                // Resets the index so each tap starts from the first entry, and posts the same
                // event the callbacks use rather than calling handleAddSubDevice directly.
                curDeviceBean = dataList.get(pos);
                mAddIndex = 0;
                showLoadingDialog("");
                EventBus.getDefault().post(new MessageEvent(MessageEvent.MESSAGE.MSG_ADD_SUB_DEVICE, null, null));
            }
        });
    }

    @Override
    public boolean registerEventBus() {
        return true;
    }

    /**
     * With no threadMode, EventBus delivers on the posting thread, so this runs on whatever thread
     * posted the event, including SDK callback threads.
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
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Nulling unbinder after unbind keeps a second call from reaching a binding that throws
        // once cleared.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }
}
