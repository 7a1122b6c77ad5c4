package com.galvilio.sdk.Manager;

import android.content.Context;

import com.galvilio.R;
import com.galvilio.common.log.TLog;
import com.galvilio.sdk.rtc.WebCallSDK;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Starts WeChat payments for the order fields that the server's recharge answer carries
 * (ReChargeActivity). The pay result comes back to wxapi.WXPayEntryActivity, which registers
 * with the same app id.
 */
public class WeChatManager {
    private final static String TAG = WeChatManager.class.getSimpleName();

    /**
     * The same placeholder that wxapi.WXPayEntryActivity uses as its APP_ID: the payment must be
     * sent and received under one app id, so both must be changed together.
     */
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";

    /** Fixed value of PayReq.packageValue for app payments. */
    private static final String PACKAGE_VALUE = "Sign=WXPay";

    private static WeChatManager mWeChatManager = null;
    private IWXAPI mApi = null;

    /**
     * Creates the single instance lazily on first call. Later calls return the same object.
     */
    public static WeChatManager getInstance() {
        if (mWeChatManager == null) {
            mWeChatManager = new WeChatManager();
        }
        return mWeChatManager;
    }

    /**
     * Sends a pay request to WeChat. The order fields are the ones the server signed; the
     * merchant (partner) id is the string resource wechat_partner_id. The IWXAPI is made and
     * registered on first use, on the application context WebCallSDK was started with.
     */
    public void wechatPay(String prepayId, String nonceStr, String timeStamp, String sign) {
        Context context = WebCallSDK.getInstance().getApplicationContext();
        if (mApi == null) {
            mApi = WXAPIFactory.createWXAPI(context, APP_ID);
            mApi.registerApp(APP_ID);
        }
        PayReq req = new PayReq();
        req.appId = APP_ID;
        req.partnerId = context.getString(R.string.wechat_partner_id);
        req.prepayId = prepayId;
        req.packageValue = PACKAGE_VALUE;
        req.nonceStr = nonceStr;
        req.timeStamp = timeStamp;
        req.sign = sign;
        boolean sent = mApi.sendReq(req);
        TLog.d(TAG, "wechatPay prepayId=" + prepayId + " sent=" + sent);
    }
}
