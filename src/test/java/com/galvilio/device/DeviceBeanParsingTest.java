/*
 * Checks how DeviceBean turns datapoint JSON into tasks, conditions, values and offline flags, and
 * how HomeManager's home list follows a member leaving. The first four tests build DeviceBean
 * objects directly from strings made by dp(), with no server. The last test starts an AppHarness
 * and registers two accounts through WebCallSDK. It logs one in and hands the reply to
 * HomeManager.parseLogin, then opens a second raw WebSocket to send a delete request. call() turns
 * each SDK callback into a string the test can assert on, waiting on the harness until one
 * arrives.
 */
package com.galvilio.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galvilio.AppHarness;
import com.galvilio.sdk.Bean.ConditionBean;
import com.galvilio.sdk.Bean.DeviceBean;
import com.galvilio.sdk.Bean.TaskBean;
import com.galvilio.sdk.Bean.User;
import com.galvilio.sdk.Manager.HomeManager;
import com.galvilio.sdk.rtc.RtcWebSocketClient;
import com.galvilio.sdk.rtc.WebCallSDK;
import com.galvilio.utils.SharedPreferencesUtils;

import java.net.URI;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * How DeviceBean and HomeManager read the device and user records the home tab shows, for the rules
 * that were mended: what a json datapoint's sub-entries carry, merging a report, the offline list,
 * the battery text, a member's delete event.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceBeanParsingTest {

    /** A datapoint as the server keeps it (the stand-in's shape). */
    private static String dp(String dpid, String name, String tranType, String dataType, Object value,
                             String valueRange, String valueUnit) {
        // value is put in with %s and no quotes, so a number stays a JSON number (5, 99.5), while
        // every other field becomes a quoted string and an empty argument gives "".
        return String.format("{\"dpid\":\"%s\",\"name\":\"%s\",\"tranType\":\"%s\",\"dataType\":\"%s\",\"value\":%s,"
                + "\"valueRange\":\"%s\",\"valueUnit\":\"%s\"}", dpid, name, tranType, dataType, value, valueRange, valueUnit);
    }

    @Test
    public void subEntriesKeepTheirOwnRangeAndUnitAndTheirEntrysType() {
        // A gateway with a LoRa valve (the entry the app adds with addDeviceDp) and a gauge whose
        // sub-entry has a range and unit of its own, none on the entry.
        String gauge = "{\"dpid\":\"008\",\"type\":\"LR_VL_1\",\"name\":\"gauge\",\"dataType\":\"json\",\"valueRange\":\"\","
                + "\"value\":[" + dp("008001", "level", "rw", "int", 5, "0-10", "cm") + "]}";
        // The array has two entries: the default datapoints getDefaultDps builds for LR_VL_1 under
        // dpid 005, and the gauge at 008. The gauge's own valueRange is empty, and its only
        // sub-entry, 008001, carries 0-10 and cm.
        DeviceBean gateway = new DeviceBean().setDevId("GW1").setModel("NB_LRGW_3")
                .setDps("[" + DeviceBean.getDefaultDps("LR_VL_1", "005", false) + "," + gauge + "]");

        // find() fails the test if 008001 is not among the tasks, so these asserts never see null;
        // the range must come from the sub-entry, and the parent id must be the entry's dpid 008.
        TaskBean level = find(gateway.getTaskList(), "008001");
        assertEquals("0-10", level.getValueRange());
        assertEquals("008", level.getParentDpId());
        ConditionBean levelCondition = null;
        for (ConditionBean c : gateway.getConditionList()) {
            if ("008001".equals(c.getDpid())) {
                levelCondition = c;
            }
        }
        assertEquals("0-10", levelCondition.getValueRange());
        assertEquals("cm", levelCondition.getValueUnit());

        // The sub-entries of a sub-device carry no type: they are of their entry's type, which the
        // gateway panel lists them by.
        List<TaskBean> all = gateway.getTaskListInclueAll();
        // Types are read from getTaskListInclueAll here: 005001 must report its entry's type
        // LR_VL_1, and 008001's type must be one isLoraSubDevice accepts.
        assertEquals("LR_VL_1", find(all, "005001").getDeviceType());
        assertTrue(DeviceBean.isLoraSubDevice(find(all, "008001").getDeviceType()));
    }

    private static TaskBean find(List<TaskBean> tasks, String dpid) {
        for (TaskBean t : tasks) {
            if (dpid.equals(t.getDpid())) {
                return t;
            }
        }
        throw new AssertionError("no task " + dpid);
    }

    @Test
    public void aReportUpdatesKnownDatapointsAndAddsEachNewOne() {
        DeviceBean valve = new DeviceBean().setDevId("NBVL9").setModel("NB_VL_1")
                .setDps("[" + dp("002001", "power", "rw", "bool", 0, "", "") + ","
                        + dp("002002", "battery", "r", "int", 100, "0-100", "%") + "]");
        // The report turns 002001 from 0 to 1 and brings 002003, which was not there yet, while
        // leaving out 002002. The three checks below show that the known value was replaced, the
        // new one was added once, and the absent one kept its 100.
        valve.updateDps("[" + dp("002001", "power", "rw", "bool", 1, "", "") + ","
                + dp("002003", "signal", "r", "int", 20, "0-31", "") + "]");

        assertTrue(valve.getPowerState());
        assertEquals(20, valve.getValueByDpid("", "002003"));
        assertEquals(100, valve.getValueByDpid("", "002002"));
        assertEquals(3, valve.getDps().size());
    }

    @Test
    public void theOfflineListMatchesWholeEntries() {
        // The list is comma separated. Lookups must compare whole dpids, so 001 and 00100, both
        // prefixes of 001002, must not count as offline.
        DeviceBean bean = new DeviceBean().setOfflineDpids("001002,001003");
        assertTrue(bean.getDpidIsOffline("001002"));
        assertTrue(bean.getDpidIsOffline("001003"));
        assertFalse(bean.getDpidIsOffline("001"));
        assertFalse(bean.getDpidIsOffline("00100"));
    }

    @Test
    public void theBatteryShowsWhatTheDeviceReports() {
        DeviceBean valve = new DeviceBean().setDevId("NBVL9").setModel("NB_VL_1")
                .setDps("[" + dp("002002", "battery", "r", "float", 99.5, "0-100", "%") + "]");
        // The reported float 99.5 must come back as the text 99.5.
        assertEquals("99.5", valve.getBatteryValue("NB_VL_1", ""));
    }

    @Test
    public void aMemberWhoDeletesTheAccountLeavesTheHome() throws Exception {
        AppHarness h = new AppHarness();
        try {
            // No request is sent until RtcWebSocketClient.bSocketOpen reports the socket open,
            // waiting up to 10 s.
            h.waitUntil("the server connection", 10000, RtcWebSocketClient::bSocketOpen);
            String ann = "13800000021", bob = "13800000022";
            // Bob registers into Ann's home (he has no home of his own, so his going changes no
            // home's list: only the userChange event tells Ann's app).
            for (String phone : new String[] {ann, bob}) {
                // For each phone a code is requested, read back with h.server.lastSmsCode and used
                // to register. The fifth register argument is ann for both accounts.
                assertEquals("ok", call(h, cb -> WebCallSDK.getInstance().getSmsCode("86", phone, cb)));
                String code = h.server.lastSmsCode(phone);
                assertEquals("ok", call(h, cb -> WebCallSDK.getInstance().register(phone, "", "n" + phone, "pw-" + phone,
                        ann, code, 0, 0, "", "", "", cb)));
            }
            SharedPreferencesUtils.setParam(h.app, "ACCOUNT", ann);
            AtomicReference<String> login = new AtomicReference<>();
            // This wrapper keeps the login reply, which call() alone would drop, and forwards both
            // outcomes so that call() stops waiting.
            call(h, cb -> WebCallSDK.getInstance().login(ann, "pw-" + ann, new WebCallSDK.IResutCallback() {
                @Override
                public void onSuccess(String data) {
                    login.set(data);
                    cb.onSuccess(data);
                }

                @Override
                public void onError(String code) {
                    cb.onError(code);
                }
            }));
            HomeManager.getInstance().parseLogin(login.get());
            assertTrue(hasMember(bob));

            // Bob deletes his account from his own phone; Ann's app gets userChange "delete".
            WebSocketClient bobsPhone = new WebSocketClient(new URI("ws://127.0.0.1:7000/webcall")) {
                @Override
                public void onOpen(ServerHandshake handshake) {
                    send("{\"type\":\"deleteUser\",\"phone\":\"" + bob + "\"}");
                }

                @Override
                public void onMessage(String message) {
                }

                @Override
                public void onClose(int code, String reason, boolean remote) {
                }

                @Override
                public void onError(Exception ex) {
                }
            };
            // connectBlocking returns after the handshake, and onOpen has sent deleteUser by then.
            // The test polls HomeManager for up to 5 s until Bob is gone.
            bobsPhone.connectBlocking();
            h.waitUntil("Bob gone from Ann's home", 5000, () -> !hasMember(bob));
            bobsPhone.closeBlocking();
        } finally {
            h.stop();
        }
    }

    /**
     * Only the first home's members are searched, through get(0), so HomeManager must already hold
     * at least one home.
     */
    private static boolean hasMember(String phone) {
        for (User user : HomeManager.getInstance().getHomeList().get(0).getUserList()) {
            if (phone.equals(user.getPhone())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Gives "ok" on success and the error code itself on failure, so assertEquals against "ok"
     * shows the code when a request fails; it waits up to 10 s.
     */
    private static String call(AppHarness h, java.util.function.Consumer<WebCallSDK.IResutCallback> request) {
        AtomicReference<String> result = new AtomicReference<>();
        request.accept(new WebCallSDK.IResutCallback() {
            @Override
            public void onSuccess(String data) {
                result.set("ok");
            }

            @Override
            public void onError(String code) {
                result.set(code);
            }
        });
        h.waitUntil("the server's answer", 10000, () -> result.get() != null);
        return result.get();
    }
}
