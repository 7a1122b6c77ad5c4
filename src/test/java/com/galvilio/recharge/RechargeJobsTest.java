package com.galvilio.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvilio.AppHarness;
import com.galvilio.MainActivity;
import com.galvilio.R;
import com.galvilio.StartWalk;
import com.galvilio.device.activity.ReChargeActivity;
import com.galvilio.sdk.Bean.DeviceBean;
import com.galvilio.sdk.Manager.HomeManager;
import com.galvilio.sdk.rtc.WebCallSDK;
import com.galvilio.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

/**
 * The home tab's SIM balance mark, the recharge screen and WeChat's pay result, from the app's start.
 * WeChat is not installed under Robolectric: its pay request goes nowhere, and its result is delivered
 * to wxapi.WXPayEntryActivity by the test, as WeChat sends it.
 */
@RunWith(RobolectricTestRunner.class)
public class RechargeJobsTest {
    private static final String PHONE = "13800000011";
    private static final String LOW = "89860400000000000021";    // SIM balance below 1500: needs a recharge
    private static final String FULL = "89860400000000000022";   // SIM balance of 2000
    private AppHarness h;

    @After
    public void stop() {
        if (h != null) {
            h.stop();
        }
    }

    /** Logs in, with two NB-IoT switches bound to the home and their SIM balances held by the server. */
    private MainActivity homeTab(StandInServer.Maker server) throws Exception {
        h = new AppHarness(server);
        StartWalk walk = new StartWalk(h, a -> { });
        walk.grantPermissions();
        walk.register(PHONE, "Ann", "pw11");
        bind(LOW, 1000);
        bind(FULL, 2000);
        walk.saveAccount(PHONE, "pw11");
        MainActivity main = walk.runUntil(MainActivity.class);
        h.waitUntil("the home tab's tiles", 10000, () -> AppHarness.visibleText(main).contains("NB_SW_9(online)"));
        return main;
    }

    private void bind(String iccid, int amount) {
        AtomicReference<String> result = new AtomicReference<>();
        WebCallSDK.getInstance().addDevice(iccid, DeviceBean.DEVICE_TYPE_NBIOT_SWITCH_9, "SN" + iccid, PHONE, "",
                0, 0, "", "", "", new WebCallSDK.IResutCallback() {
                    public void onSuccess(String data) { result.set("ok"); }
                    public void onError(String code) { result.set(code); }
                });
        h.waitUntil("addDevice", 5000, () -> result.get() != null);
        assertEquals("ok", result.get());
        h.server.setSimCharge(iccid, amount, "14400000" + iccid.substring(15));
    }

    /** Taps the tile showing text, as a person would. */
    private static void tapTile(MainActivity main, String text) {
        View view = find(main.getWindow().getDecorView(), text);
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * From the marked tile to the recharge screen and its button; returns the prepayId the app handed
     * to WeChat's pay request, which the OpenSDK could not send.
     */
    private String rechargeLowCard(MainActivity main) {
        tapTile(main, "NB_SW_9(in arrears)");
        ReChargeActivity recharge = h.waitFor(ReChargeActivity.class, 5000);
        assertEquals(main.getString(R.string.deviceNeedReCharge), ShadowToast.getTextOfLatestToast());
        assertTrue(AppHarness.visibleText(recharge).contains("15\uffe5"));
        recharge.findViewById(R.id.rechargeBtn).performClick();
        AtomicReference<String> sent = new AtomicReference<>();
        h.waitUntil("WeChatManager.wechatPay", 5000, () -> {
            ShadowLog.getLogsForTag("WeChatManager").forEach(l -> sent.set(l.msg));
            return sent.get() != null;
        });
        // WeChat is not installed: the OpenSDK's signature check of its package fails, sendReq returns false.
        Matcher pay = Pattern.compile("wechatPay prepayId=(wx[0-9a-f]{32}) sent=false").matcher(sent.get());
        assertTrue(sent.get(), pay.matches());
        assertTrue(ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream()
                .anyMatch(l -> l.msg.equals("sendReq failed for wechat app signature check failed")));
        assertTrue(recharge == h.top());
        return pay.group(1);
    }

    /** WeChat's pay result as WeChat delivers it to the app's wxapi.WXPayEntryActivity. */
    private WXPayEntryActivity deliverPayResult(String prepayId, int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        resp.prepayId = prepayId;
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        String content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        Intent intent = new Intent().setClassName(h.app.getPackageName(), h.app.getPackageName() + ".wxapi.WXPayEntryActivity")
                .putExtras(extras)
                .putExtra(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG)
                .putExtra(ConstantsAPI.SDK_VERSION, Build.SDK_INT)
                .putExtra(ConstantsAPI.APP_PACKAGE, ConstantsAPI.WXApp.WXAPP_PACKAGE_NAME)
                .putExtra(ConstantsAPI.CONTENT, content)
                .putExtra(ConstantsAPI.CHECK_SUM, com.tencent.mm.opensdk.channel.a.a.a(content, Build.SDK_INT, ConstantsAPI.WXApp.WXAPP_PACKAGE_NAME))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        h.app.startActivity(intent);
        return h.waitFor(WXPayEntryActivity.class, 5000);
    }

    /** Job 1: getCharge for each NB-IoT device; the card below 1500 is marked on its tile, the other not. */
    @Test
    public void simBalanceMarksTheCardThatNeedsARecharge() throws Exception {
        MainActivity main = homeTab(null);
        h.waitUntil("the low card's mark", 5000, () -> AppHarness.visibleText(main).contains("NB_SW_9(in arrears)"));
        // The balance and number come only from getCharge's answer.
        h.waitUntil("getCharge's answers", 5000, () -> "2000".equals(HomeManager.getInstance().getDeviceBeanByMac(FULL).getAmount()));
        assertEquals("1000", HomeManager.getInstance().getDeviceBeanByMac(LOW).getAmount());
        assertTrue(HomeManager.getInstance().getDeviceBeanByMac(LOW).getIsNeedReCharge());
        assertFalse(HomeManager.getInstance().getDeviceBeanByMac(FULL).getIsNeedReCharge());
    }

    /**
     * Jobs 2 and 3, unpaid: the recharge order goes to WeChat (not installed: nothing happens); WeChat's
     * result comes back OK, but the server reports the trade unpaid, so the card stays marked.
     */
    @Test
    public void rechargeGoesToWeChatAndAnUnpaidTradeKeepsTheMark() throws Exception {
        MainActivity main = homeTab(null);
        String prepayId = rechargeLowCard(main);
        WXPayEntryActivity paid = deliverPayResult(prepayId, BaseResp.ErrCode.ERR_OK);
        TextView state = paid.findViewById(R.id.paymentTextView);
        h.waitUntil("the trade state", 5000, () -> "not paid".contentEquals(state.getText()));
        assertEquals(main.getResources().getColor(R.color.red), state.getCurrentTextColor());
        assertTrue(HomeManager.getInstance().getDeviceBeanByMac(LOW).getIsNeedReCharge());
        h.back();
        h.back();
        h.waitUntil("the home tab", 5000, () -> h.top() == main);
        assertTrue(AppHarness.visibleText(main).contains("NB_SW_9(in arrears)"));
    }

    /** Job 3, paid (a test-only server whose WeChat reports SUCCESS): the mark is cleared. */
    @Test
    public void aPaidTradeClearsTheMark() throws Exception {
        MainActivity main = homeTab(PaidWechatServer::new);
        String prepayId = rechargeLowCard(main);
        WXPayEntryActivity paid = deliverPayResult(prepayId, BaseResp.ErrCode.ERR_OK);
        TextView state = paid.findViewById(R.id.paymentTextView);
        h.waitUntil("the trade state", 5000, () -> "paid".contentEquals(state.getText()));
        assertTrue(AppHarness.visibleText(paid).contains(prepayId.substring(2)));
        assertEquals(main.getResources().getColor(R.color.green), state.getCurrentTextColor());
        assertFalse(HomeManager.getInstance().getDeviceBeanByMac(LOW).getIsNeedReCharge());
        h.back();
        h.back();
        h.waitUntil("the home tab", 5000, () -> h.top() == main);
        assertFalse(AppHarness.visibleText(main).contains("in arrears"));
    }
}
