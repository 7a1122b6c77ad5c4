/*
 * Receives the WeChat Pay result callback and shows a recharge outcome screen. The WeChat API
 * object created in onCreate passes the launching intent, and any later one from onNewIntent, to
 * onReq or onResp. onResp starts a background Timer that waits for the RTC websocket to be open,
 * then asks the server for the charge by prepay id. The server reply is parsed on the UI thread
 * into the status and detail views, and a matching device's recharge flag is cleared on a
 * successful trade.
 */
package com.galvilio.wxapi;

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
import com.galvilio.sdk.Bean.DeviceBean;
import com.galvilio.sdk.Manager.HomeManager;
import com.galvilio.sdk.rtc.RtcWebSocketClient;
import com.galvilio.sdk.rtc.WebCallSDK;
import com.galvilio.common.log.TLog;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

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

    private Activity mActivity;

    /**
     * Remaining socket checks for the poll; each new poll resets it to 15, and one field serves
     * every running poll.
     */
    private int tryCount;
    private static final String TAG = WXPayEntryActivity.class.getSimpleName();
	private static final String APP_ID = "YOUR_WECHAT_APP_ID";

	private IWXAPI api;
    /**
     * Latest poll timer; a timer clears it only while it still refers to that same timer.
     */
    private Timer mTimer;

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wxpayentry);

        ButterKnife.bind(this);
        initToolbar();
        mActivity = this;

        // handleIntent needs api to exist first, since it reads the intent and calls back onReq or
        // onResp on this activity.
        api = WXAPIFactory.createWXAPI(this, APP_ID);
        api.handleIntent(getIntent(), this);
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Storing the new intent keeps getIntent() in step with the result just handled.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.idToolbar);
        setSupportActionBar(toolbar);
        TextView toolbarTitle = toolbar.findViewById(R.id.toolbarTitle);
        toolbarTitle.setText(getResources().getString(R.string.deviceReCharge));
        toolbar.setNavigationIcon(R.mipmap.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        TLog.d(TAG, "ReChargeActivity onDestroy ");
    }

    @Override
	public void onReq(BaseReq req) {
		TLog.d(TAG, "onReq:" + req.toString());
	}

    // Polls once per second (up to 15 tries) until the socket is open, then queries the charge result
    private void handleGetWechatCharge(String prepayid) {
        // The task runs at once and then every 1000 ms on the Timer's own thread, not the UI
        // thread.
        final Timer timer = new Timer();
        mTimer = timer;
        tryCount = 15;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (RtcWebSocketClient.bSocketOpen()) {
                    // Cancelling before the query stops later ticks, so the charge is queried only
                    // once per poll.
                    timer.cancel();
                    // A second onResp may already have put a newer timer in mTimer, so the field
                    // is cleared only if it still points at this one.
                    if (mTimer == timer) {
                        mTimer = null;
                    }
                    WebCallSDK.getInstance().getWechatCharge(prepayid, new WebCallSDK.IResutCallback() {
                        @Override
                        public void onSuccess(String data) {
                            // Views may only be changed on the UI thread, so the whole update is
                            // posted there, whatever thread delivers the callback.
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        JSONObject object = new JSONObject(data);
                                        String transactionId = object.optString("transactionId");
                                        String tradeState = object.optString("tradeState");
                                        String tradeStateDesc = object.optString("tradeStateDesc");
                                        String successTime = object.optString("successTime");
                                        String iccid = object.optString("iccid");
                                        String total = object.optString("total");
                                        String bankType = object.optString("bankType");
                                        // optString gives an empty string for a missing key, so an
                                        // absent description falls back to the failure text.
                                        if(tradeStateDesc.length() == 0){
                                            tradeStateDesc = getResources().getString(R.string.wechatChargeFail);
                                        }
                                        paymentTextView.setText(tradeStateDesc);
                                        // Only a tradeState of SUCCESS, in any letter case, turns
                                        // the text green; any other value, empty included, shows
                                        // red.
                                        if (tradeState.equalsIgnoreCase("SUCCESS")) {
                                            paymentTextView.setTextColor(getResources().getColor(R.color.green));
                                        } else {
                                            paymentTextView.setTextColor(getResources().getColor(R.color.red));
                                        }

                                        amountOutTradeNoTextView.setText(transactionId);
                                        amountSuccTimeTextView.setText(successTime);
                                        amountStatusTextView.setText(tradeStateDesc);

                                        // The iccid field is the lookup key; the recharge flag is
                                        // cleared only for a SUCCESS trade of a matching device.
                                        DeviceBean deviceBean = HomeManager.getInstance().getDeviceBeanByMac(iccid);
                                        if (deviceBean != null && tradeState.equalsIgnoreCase("SUCCESS")) {
                                            deviceBean.setIsNeedReCharge(false);
                                        }
                                    } catch (Exception e) {
                                        // A parse or lookup failure is only printed; views set
                                        // before the failure keep their new text and the rest keep
                                        // their old text.
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                        @Override
                        public void onError(String data)  {
                            TLog.d(TAG, "getWechatCharge onError:" + data);
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Only the status line changes on a server error; the detail
                                    // views keep their earlier text.
                                    paymentTextView.setText(getResources().getString(R.string.wechatChargeFail));
                                    paymentTextView.setTextColor(getResources().getColor(R.color.red));
                                }
                            });
                        }
                    });
                } else {
                    // The counter drops only while the socket stays closed; starting from 15,
                    // checks at 0, 1, … 14 s all failing bring it to 0, the timer stops, and no
                    // query is sent.
                    tryCount--;
                    if (tryCount == 0) {
                        timer.cancel();
                        if (mTimer == timer) {
                            mTimer = null;
                        }
                    }
                }
            }
        }, 0, 1000);
    }

	@Override
	public void onResp(BaseResp resp) {
		TLog.d(TAG, "onResp:" + resp.toString());

		PayResp payResp = (PayResp)resp;
        // The server query starts before errCode is examined, so the screen is filled from the
        // server even for a cancelled or failed payment; errCode only decides the extra log line.
        handleGetWechatCharge(payResp.prepayId);

		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
            TLog.d(TAG, "onResp:" + payResp.prepayId);
			break;
		default:
			break;
		}
	}
}
