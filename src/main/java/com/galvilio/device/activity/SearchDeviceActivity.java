/*
 * Runs the LAN device search screen: onCreate binds the views, sets up the toolbar and a list
 * backed by mDeviceList, then starts MdnsDiscovery. Each address the discovery reports is added on
 * the UI thread unless the same ip and port is already listed, and the hint is shown or hidden
 * after every change to the list. onDestroy stops the discovery on a new thread and clears
 * deviceRecyclerview, which the posted callbacks check before touching the list.
 */
package com.galvilio.device.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.galvilio.mdns.MdnsDiscovery;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches the local network for devices through MdnsDiscovery and lists the address of each one
 * that answers. searchDeviceLinearLayout (the "searching" hint) stays up while nothing is found;
 * resetSearchTv clears the list and searches again. The search stops when the screen closes.
 */
public class SearchDeviceActivity extends BaseActivity {
    private static final String TAG = SearchDeviceActivity.class.getSimpleName();

    @BindView(R.id.deviceRecyclerview)
    RecyclerView deviceRecyclerview;
    @BindView(R.id.searchDeviceLinearLayout)
    LinearLayout searchDeviceLinearLayout;
    @BindView(R.id.resetSearchTv)
    TextView resetSearchTv;

    /**
     * One device that answered the search.
     */
    public static class FoundDevice {
        /**
         * ip and port together identify a device; startSearch compares both before adding one.
         */
        public String ip;
        public int port;
    }

    /**
     * Changed only on the UI thread, by startSearch and by the runnable its callback posts.
     */
    private List<FoundDevice> mDeviceList = new ArrayList<>();
    private BaseRecyclerAdapter mDeviceAdapter;

    /**
     * Starts the screen from the given activity; no extras are passed.
     */
    public static void enterSearchDeviceActivity(Activity activity) {
        Intent intent = new Intent(activity, SearchDeviceActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_device);
        ButterKnife.bind(this);
        initToolbar();
        initDeviceRecyclerView();
        // startSearch calls mDeviceAdapter, so initDeviceRecyclerView must run before it.
        startSearch();
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.idToolbar);
        setSupportActionBar(toolbar);
        TextView title = toolbar.findViewById(R.id.toolbarTitle);
        title.setText(getResources().getString(R.string.lanSearchTitle));
        toolbar.setNavigationIcon(R.mipmap.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initDeviceRecyclerView() {
        deviceRecyclerview.setLayoutManager(new LinearLayoutManager(this));
        deviceRecyclerview.setHasFixedSize(true);
        deviceRecyclerview.addItemDecoration(new DividerItemDecoration(this, 1));
        mDeviceAdapter = new BaseRecyclerAdapter<FoundDevice>(this, mDeviceList) {
            @Override
            public int getItemLayoutId(int viewType) {
                return R.layout.item_search_device;
            }

            @Override
            public void bindData(RecyclerViewHolder holder, int position, FoundDevice item) {
                holder.setText(R.id.searchDeviceAddress, item.ip + ":" + item.port);
            }
        };
        deviceRecyclerview.setAdapter(mDeviceAdapter);
    }

    private void updateSearchHint() {
        // Called after every change to mDeviceList, so the hint is visible exactly when the list
        // is empty.
        if (mDeviceList.size() == 0) {
            searchDeviceLinearLayout.setVisibility(View.VISIBLE);
        } else {
            searchDeviceLinearLayout.setVisibility(View.GONE);
        }
    }

    /**
     * MdnsDiscovery reports each resolved service through the callback, on its own thread, so the
     * list is changed on the UI thread. An address already listed is not added twice.
     */
    private void startSearch() {
        // Clearing first means a repeated search starts from an empty list, and the hint shows
        // again until a device answers.
        mDeviceList.clear();
        mDeviceAdapter.notifyDataSetChanged();
        updateSearchHint();
        MdnsDiscovery.getInstance().startSearch(getApplicationContext(), new MdnsDiscovery.ISearchCallback() {
            @Override
            public void onReceiveAddress(final String deviceIp, final int devicePort) {
                TLog.d(TAG, "found device " + deviceIp + ":" + devicePort);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The views are gone once the screen is destroyed.
                        if (deviceRecyclerview == null) {
                            return;
                        }
                        // Linear scan; an address reported again returns early without touching
                        // the adapter or the hint.
                        for (int i = 0; i < mDeviceList.size(); i++) {
                            if (mDeviceList.get(i).ip.equals(deviceIp) && mDeviceList.get(i).port == devicePort) {
                                return;
                            }
                        }
                        FoundDevice device = new FoundDevice();
                        device.ip = deviceIp;
                        device.port = devicePort;
                        // New devices go to the end, so the list keeps the order in which devices
                        // answered.
                        mDeviceList.add(device);
                        mDeviceAdapter.notifyDataSetChanged();
                        updateSearchHint();
                    }
                });
            }
        });
    }

    @OnClick({R.id.resetSearchTv})
    public void onClick(View view) {
        // Only resetSearchTv is bound; any other id falls to default and does nothing.
        switch (view.getId()) {
            case R.id.resetSearchTv:
                startSearch();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Closing JmDNS does network work, so it runs off the UI thread, as starting it does.
        new Thread(new Runnable() {
            @Override
            public void run() {
                MdnsDiscovery.getInstance().stopSearch();
            }
        }).start();
        super.onDestroy();
        // Nulled after super.onDestroy, so runnables the discovery callback has already posted see
        // null and return instead of updating the list of a closed screen.
        deviceRecyclerview = null;
    }
}
