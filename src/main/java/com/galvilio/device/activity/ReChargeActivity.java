/*
 * Shows a recharge amount for one device, found by the id in the launching intent, and on a button
 * tap asks the web SDK for a payment order for that device's MAC. The order fields from the
 * response are passed to WeChatManager to start a WeChat payment. As an IWXAPIEventHandler it only
 * logs WeChat requests and responses. onCreate finds amountTextView before initData writes to it,
 * and getParam must run before initData looks the device up.
 */
package com.galvilio.device.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.galvilio.Base.BaseActivity;
import com.galvilio.R;
import com.galvilio.common.log.TLog;
import com.galvilio.sdk.Bean.DeviceBean;
import com.galvilio.sdk.Manager.HomeManager;
import com.galvilio.sdk.Manager.WeChatManager;
import com.galvilio.sdk.rtc.WebCallSDK;

import org.json.JSONObject;

public class ReChargeActivity extends BaseActivity implements IWXAPIEventHandler {
    private final static String TAG = "ReChargeActivity";

    /**
     * Intent extra key shared by enterReChargeActivity and getParam.
     */
    public static final String DEVICE_ID = "DEVICE_ID";
    private DeviceBean mDeviceBean;
    private String mDeviceId;
    TextView amountTextView;

    public static void enterReChargeActivity(Activity from, String deviceId) {
        Intent to = new Intent(from, ReChargeActivity.class);
        to.putExtra(DEVICE_ID, deviceId);
        from.startActivity(to);
    }

    private void getParam() {
        Intent from = getIntent();
        if (from != null) {
            // A missing intent or missing extras leave mDeviceId null.
            Bundle bundle = from.getExtras();
            if (bundle != null) {
                mDeviceId = bundle.getString(DEVICE_ID);
            }
        }
    }

    private void initData() {
        mDeviceBean = HomeManager.getInstance().getDeviceBeanByDeviceId(mDeviceId);
        // The label is set only for a known device; otherwise the layout's text stays.
        if (mDeviceBean != null) {
            // The shown amount is a fixed string and is not derived from the value sent in
            // recharge below.
            amountTextView.setText("15\uffe5");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        ButterKnife.bind(this);
        amountTextView = (TextView) findViewById(R.id.amountTextView);
        getParam();
        initToolbar();
        initData();
        findViewById(R.id.rechargeBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No device was found for the given id, so there is nothing to recharge
                if (mDeviceBean == null) {
                    return;
                }
                // The amount sent is the fixed string from String.valueOf(1500), and the order
                // description comes from a string resource.
                WebCallSDK.getInstance().recharge(mDeviceBean.getMac(), String.valueOf(1500), getString(R.string.nbiotCharge), new WebCallSDK.IResutCallback() {
                    @Override
                    public void onSuccess(String response) {
                        TLog.d(TAG, response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // optString yields an empty string for a missing key, so an incomplete
                            // response still calls wechatPay; only unparsable JSON lands in the
                            // catch.
                            String prepayId = jsonObject.optString("prepayId");
                            String nonceStr = jsonObject.optString("nonceStr");
                            String timeStamp = jsonObject.optString("timeStamp");
                            String sign = jsonObject.optString("sign");
                            WeChatManager.getInstance().wechatPay(prepayId, nonceStr, timeStamp, sign);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(String errorMessage) {
                        // Errors are only logged; the user gets no feedback.
                        TLog.d(TAG, errorMessage);
                    }
                });
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initToolbar() {
        Toolbar mToolBar = (Toolbar) findViewById(R.id.idToolbar);
        setSupportActionBar(mToolBar);
        TextView mTitle = (TextView) mToolBar.findViewById(R.id.toolbarTitle);
        mTitle.setText(getResources().getString(R.string.deviceReCharge));
        mToolBar.setNavigationIcon(R.mipmap.back);
        mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReChargeActivity.this.finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TLog.d(TAG, "ReChargeActivity onDestroy ");
    }

    @Override
    public void onReq(BaseReq baseReq) {
        TLog.d(TAG, "onReq:" + baseReq.toString());
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Only logs the WeChat response.
        TLog.d(TAG, "onResp:" + baseResp.toString());
        int errCode = baseResp.errCode;
    }
}
