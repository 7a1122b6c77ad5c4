/*
 * Shows one detected device: its name as text and its image, which Glide loads from a URL, all
 * received through the launching intent. enterScanGetDeviceActivity packs the id, name and URL as
 * extras, and getParam reads them back under the same keys. A tap on the image, the name or the
 * reset-search view opens SetRoomDeviceActivity with the device id and name.
 */
package com.galvilio.device.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.galvilio.Base.BaseActivity;
import com.galvilio.R;

public class ScanGetDeviceActivity extends BaseActivity {

    private final String TAG = ScanGetDeviceActivity.class.getSimpleName();
    /******************************************************************************
     * Process Data
     ******************************************************************************/
    final static public String DEVICE_URL = "DEVICE_URL";
    /**
     * These three are filled by getParam and stay null when there is no intent or no matching
     * extra.
     */
    private String mDeviceId;
    private String mDeviceName;
    private String mDeviceUrl;

    /******************************************************************************
     * View
     ******************************************************************************/
    @BindView(R.id.deviceIv)
    ImageView deviceIv;
    @BindView(R.id.deviceNameTv)
    TextView deviceNameTv;


    /******************************************************************************
     * Internal function
     ******************************************************************************/
    public static void enterScanGetDeviceActivity(Activity activity, String deviceId, String deviceName, String deviceUrl) {
        Intent intent = new Intent(activity, ScanGetDeviceActivity.class);
        // The id and name keys are literals both here and in getParam, so renaming one means
        // changing both places.
        intent.putExtra("DEVICE_ID", deviceId);
        intent.putExtra("DEVICE_NAME", deviceName);
        intent.putExtra(DEVICE_URL, deviceUrl);
        activity.startActivity(intent);
    }

    private void getParam() {
        Intent intent = getIntent();
        if (intent != null) {
            mDeviceId = intent.getStringExtra("DEVICE_ID");
            mDeviceName = intent.getStringExtra("DEVICE_NAME");
            mDeviceUrl = intent.getStringExtra(DEVICE_URL);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_get_device);
        ButterKnife.bind(this);
        initToolbar();
        // getParam must come before initData, which reads mDeviceName and mDeviceUrl; the toolbar
        // does not depend on them.
        getParam();
        initData();
    }

    private void initToolbar() {
        Toolbar mToolbar = (Toolbar) this.findViewById(R.id.idToolbar);
        this.setSupportActionBar(mToolbar);
        TextView toolbarTitle = (TextView) mToolbar.findViewById(R.id.toolbarTitle);
        toolbarTitle.setText(getResources().getString(R.string.devicesDetected));
        mToolbar.setNavigationIcon(R.mipmap.back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScanGetDeviceActivity.this.finish();
            }
        });
    }

    private void initData() {
        deviceNameTv.setText(mDeviceName);
        // Glide loads the image asynchronously and sets it on deviceIv when ready; with(this) ties
        // the request to this activity's lifecycle.
        Glide.with(this).
                load(mDeviceUrl).
                into(deviceIv);
    }

    @OnClick({R.id.deviceIv, R.id.deviceNameTv, R.id.resetSearchTv})
    public void onViewClicked(View view) {
        // All three views lead to the same room-setting screen, and any other id falls through
        // without action.
        switch (view.getId()) {
            case R.id.deviceIv:
                enterSetRoom();
                break;
            case R.id.deviceNameTv:
                enterSetRoom();
                break;
            case R.id.resetSearchTv:
                enterSetRoom();
                break;
        }
    }

    private void enterSetRoom() {
        // This screen is not finished, so it stays underneath; only the id and name are passed on,
        // not the URL.
        SetRoomDeviceActivity.enterSetRoomDeviceActivityActivity(this, mDeviceId, mDeviceName);
    }
}
