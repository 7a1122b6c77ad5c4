/*
 * Receives the payment result delivered through the WeChat SDK and shows the recharge outcome.
 * onCreate and onNewIntent both pass their intent to the IWXAPI, which calls back onReq or onResp.
 * onResp takes the prepay id from the PayResp and starts a timer that waits for the RTC web socket
 * to be open. Once it is, the timer asks WebCallSDK for the charge record and fills the result
 * views on the main thread. A successful lookup also clears the recharge flag of the device whose
 * iccid matches.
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

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.galvilio.Base.BaseActivity;
import com.galvilio.R;
import com.galvilio.common.log.TLog;
import com.galvilio.sdk.Bean.DeviceBean;
import com.galvilio.sdk.Manager.HomeManager;
import com.galvilio.sdk.rtc.RtcWebSocketClient;
import com.galvilio.sdk.rtc.WebCallSDK;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {
    private static final String TAG = WXPayEntryActivity.class.getSimpleName();

    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
    /**
     * Holds this activity so the timer thread can post view updates through runOnUiThread.
     */
    private Activity mActivity;

    private IWXAPI api;

    /**
     * Polling timer and its remaining-attempt counter, both reset on each call to
     * handleGetWechatCharge and touched from the timer's own thread.
     */
    private Timer mTimer;
    private int tryCount;
    @BindView(R.id.paymentImageView)
    ImageView paymentImageView;
    @BindView(R.id.paymentTextView)
    TextView paymentTextView;

    @BindView(R.id.amountOutTradeNoTextView)
    TextView amountOutTradeNoTextView;

    @BindView(R.id.amountSuccTimeTextView)
    TextView amountSuccTimeTextView;

    @BindView(R.id.amountStatusTextView)
    TextView amountStatusTextView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxpayentry);
        ButterKnife.bind(this);

        initToolbar();
        mActivity = this;

        // The intent can be handled only after the API object exists, and onNewIntent relies on
        // this field too.
        api = WXAPIFactory.createWXAPI(this, APP_ID);

        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the newest intent; handleIntent then
        // dispatches its payment result to onResp.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.idToolbar);
        setSupportActionBar(toolbar);

        //标题，其实也是toolbar的子view
        TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbarTitle);
        toolbarTitle.setText(getResources().getString(R.string.deviceReCharge));
        toolbar.setNavigationIcon(R.mipmap.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WXPayEntryActivity.this.finish();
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

    /**
     * Runs the task at once and then every 1000 ms. A check that finds the socket open stops the
     * timer and sends one charge query, while each closed check takes one from tryCount. With 15
     * attempts, the 15th closed check, about 14 s after the start, cancels the timer with no query
     * sent.
     */
    private void handleGetWechatCharge(String prepayid) {
        mTimer = new Timer();
        tryCount = 15;
        mTimer.schedule(new TimerTask() {            // 每秒检查一次连接，最多15次
            public void run() {

                if (RtcWebSocketClient.bSocketOpen()) {
                    mTimer.cancel();
                    mTimer = null;


                    WebCallSDK.getInstance().getWechatCharge(prepayid, new WebCallSDK.IResutCallback() {
                        @Override
                        public void onSuccess(final String data) {
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // optString gives an empty string for a missing key, so absent
                                    // fields show as empty text rather than failing.
                                    try {
                                        JSONObject jsonObject = new JSONObject(data);
                                        //Transaction ID
                                        String transactionId = jsonObject.optString("transactionId");
                                        //支付的状态
                                        String tradeState = jsonObject.optString("tradeState");

                                        String tradeStateDesc = jsonObject.optString("tradeStateDesc");
                                        //支付完成的时间
                                        String successTime = jsonObject.optString("successTime");
                                        String iccid = jsonObject.optString("iccid");

                                        jsonObject.optString("total");
                                        jsonObject.optString("bankType");


                                        // An empty state description is replaced by the
                                        // charge-failed text, and that text fills both the payment
                                        // and status labels.
                                        if (tradeStateDesc.length() == 0) {
                                            tradeStateDesc = getResources().getString(R.string.wechatChargeFail);
                                        }
                                        paymentTextView.setText(tradeStateDesc);
                                        // The text is green only when tradeState equals SUCCESS
                                        // ignoring case; any other or missing state is red.
                                        if (tradeState.equalsIgnoreCase("SUCCESS")) {
                                            paymentTextView.setTextColor(getResources().getColor(R.color.green));
                                        } else {
                                            paymentTextView.setTextColor(getResources().getColor(R.color.red));
                                        }


                                        amountOutTradeNoTextView.setText(transactionId);
                                        amountSuccTimeTextView.setText(successTime);

                                        amountStatusTextView.setText(tradeStateDesc);

                                        // The iccid is looked up through getDeviceBeanByMac; a
                                        // device that is found is marked as no longer needing
                                        // recharge, and nothing changes when none matches.
                                        DeviceBean deviceBean = HomeManager.getInstance().getDeviceBeanByMac(iccid);
                                        if (deviceBean != null) {

                                            deviceBean.setIsNeedReCharge(false);

                                        }

                                    } catch (Exception e) {
                                        // A JSON parse failure is printed and leaves the views as
                                        // far as they were set before it.
                                        e.printStackTrace();

                                    }

                                }
                            });
                        }

                        @Override
                        public void onError(String errorMessage) {


                        }
                    });


                } else {

                    tryCount--;
                    if (tryCount == 0) {

                        mTimer.cancel();
                        mTimer = null;

                    }
                }

            }
        }, 0, 1000);

    }

    @Override

    public void onResp(BaseResp resp) {
        TLog.d(TAG, "onResp:" + resp.toString());

        // resp must be a PayResp for this cast to succeed. The charge query starts for every
        // response whatever errCode holds; errCode 0 only adds a log of the prepay id.
        PayResp response = (PayResp) resp;
        handleGetWechatCharge(response.prepayId);

        if (resp.errCode == 0) {
// 目前这里只是回调终端支付结果
            String out_trade_no = response.prepayId;

            TLog.d(TAG, "onResp:" + out_trade_no);

        }
    }


}
