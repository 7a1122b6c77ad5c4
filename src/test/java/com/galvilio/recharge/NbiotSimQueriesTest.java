/*
 * Checks NbiotSDK's SIM queries and recharge calls, and Utils.checkExpireDate built on them,
 * against the SIM API server held by AppHarness as h.sim. The one test seeds a card on that
 * server, then runs each asynchronous call in turn. Each result is caught in an AtomicReference
 * and awaited with h.waitUntil before it is asserted. The expiry check answers through EventBus
 * rather than a callback, so ExpireCheck is registered before the call that posts to it.
 */
package com.galvilio.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galvilio.AppHarness;
import com.galvilio.sdk.nbiot.NbiotSDK;
import com.galvilio.sdk.rtc.MessageEvent;
import com.galvilio.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.sim.SimApiServer;

/**
 * NbiotSDK's public calls against the SIM API stand-in at the address the app's setting gives
 * (R.string.nbiot_base_url), and Utils.checkExpireDate on them: nothing else in the app calls them.
 */
@RunWith(RobolectricTestRunner.class)
public class NbiotSimQueriesTest {
    /**
     * Seeded on the server as the card every call queries; the base-info call instead uses a
     * number the server was never given.
     */
    private static final String ICCID = "89860400000000000011";
    private AppHarness h;

    /** What checkExpireDate posts: the card's number and the days left. */
    public static class ExpireCheck {
        /**
         * Set by onEvent and read in the waitUntil condition, so the holder is an AtomicReference.
         */
        final AtomicReference<MessageEvent> event = new AtomicReference<>();

        /**
         * EventBus delivers every posted MessageEvent to this method once the object is
         * registered.
         */
        @Subscribe
        public void onEvent(MessageEvent e) {
            // Other MessageEvent types may be posted during the test, so only the card-expiry
            // event is kept.
            if (e.getType() == MessageEvent.MESSAGE.MSG_CHECK_CARDEXPIRE) {
                event.set(e);
            }
        }
    }

    @Before
    public void start() throws Exception {
        // A new harness per test; stop() shuts it down after each one.
        h = new AppHarness();
        // A token of an earlier test's SIM API is not known to this one: the app starts with none.
        NbiotSDK.mToken = "";
    }

    @After
    public void stop() {
        h.stop();
    }

    @Test
    public void simQueriesAndRechargeAnswerFromTheStandIn() {
        SimApiServer.Card card = new SimApiServer.Card();
        card.iccid = ICCID;
        card.msisdn = "1440000000011";
        card.imsi = "460040000000011";
        Calendar activated = Calendar.getInstance();
        activated.add(Calendar.YEAR, -1);
        activated.add(Calendar.DAY_OF_MONTH, 10);
        // Activation is set to one year back plus 10 days, so the 10 asserted below holds only if
        // the check counts a one-year term from this date.
        card.activeDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(activated.getTime());
        card.openDate = card.activeDate;
        // getSimStatus passes this text straight through, as the "2" asserted below shows.
        card.cardStatus = "2";
        card.amount = "3.50";
        // The card must be on the server before any call, or the queries would take the
        // no-such-card path tested below.
        h.sim.addCard(card);

        // The expiry check gets a token first, then reads the card's activation date: 10 days left.
        ExpireCheck check = new ExpireCheck();
        EventBus.getDefault().register(check);
        Utils.checkExpireDate(ICCID);
        h.waitUntil("MSG_CHECK_CARDEXPIRE", 5000, () -> check.event.get() != null);
        // The event's message carries the card's msisdn and its object the days left.
        assertEquals("1440000000011", check.event.get().getMessage());
        assertEquals(10, check.event.get().getObject());

        NbiotSDK sdk = NbiotSDK.getInstance();
        AtomicReference<String> status = new AtomicReference<>();
        sdk.getSimStatus(ICCID, new NbiotSDK.ISimStatusCallback() {
            public void onSuccess(String s) { status.set(s); }
            public void onError(String error) { status.set("error " + error); }
        });
        h.waitUntil("getSimStatus", 5000, () -> status.get() != null);
        assertEquals("2", status.get());

        AtomicReference<String> balance = new AtomicReference<>();
        sdk.getSimBalanceInfo(ICCID, new NbiotSDK.IBalanceInfoCallback() {
            public void onSuccess(NbiotSDK.SimBalanceInfo info) { balance.set(info.amount); }
            public void onError(String error) { balance.set("error " + error); }
        });
        h.waitUntil("getSimBalanceInfo", 5000, () -> balance.get() != null);
        assertEquals("3.50", balance.get());

        AtomicReference<String> unknown = new AtomicReference<>();
        sdk.getSimBaseInfo("89860400000000000099", new NbiotSDK.IBasicInfoCallback() {
            public void onSuccess(NbiotSDK.SimBaseInfo info) { unknown.set(info.iccid); }
            public void onError(String error) { unknown.set("error " + error); }
        });
        h.waitUntil("getSimBaseInfo", 5000, () -> unknown.get() != null);
        // An unknown ICCID reaches onError with the server's message text rather than onSuccess
        // with empty fields.
        assertEquals("error no such card: 89860400000000000099", unknown.get());

        // reCharge orders for the card and money it is given; the order stays unpaid.
        AtomicReference<NbiotSDK.ReChargeInfo> order = new AtomicReference<>();
        sdk.reCharge(ICCID, 20, new NbiotSDK.IReChargeInfoCallback() {
            public void onSuccess(NbiotSDK.ReChargeInfo info) { order.set(info); }
            // reCharge is expected to succeed here, so its error path fails the test.
            public void onError(String error) { throw new AssertionError(error); }
        });
        h.waitUntil("reCharge", 5000, () -> order.get() != null);
        // The payment URL the order returns ends with its own order number.
        assertTrue(order.get().url, order.get().url.endsWith(order.get().orderNo));
        AtomicReference<String> result = new AtomicReference<>();
        sdk.queryReCharge(order.get().orderNo, new com.galvilio.sdk.rtc.HttpSender.IResutCallback() {
            public void onSuccess(String response) { result.set(response); }
            public void onError(int errorCode) { result.set("error " + errorCode); }
        });
        h.waitUntil("queryReCharge", 5000, () -> result.get() != null);
        // The order record holds the card and the 20 passed to reCharge, in that order.
        assertTrue(result.get(), result.get().contains("\"iccid\":\"" + ICCID + "\",\"chargeMoney\":20,"));
        // Nothing pays the order, so its queried status stays UNPAID.
        assertTrue(result.get(), result.get().contains("\"orderStatus\":\"UNPAID\""));
    }
}
