package com.galvilio.pannel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galvilio.AppHarness;
import com.galvilio.StartWalk;
import com.galvilio.sdk.Bean.DeviceBean;
import com.galvilio.sdk.Manager.HomeManager;
import com.galvilio.sdk.rtc.WebCallSDK;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Function;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * WebCallSDK.updateDeviceDp's value rules, read back from the device as the stand-in server holds
 * it (its deviceChange reaches HomeManager before the reply).
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateDeviceDpValuesTest {
    private static final String PHONE = "13800000072";
    private AppHarness h;
    private String home;

    @Before
    public void start() throws Exception {
        h = new AppHarness();
        new StartWalk(h, screen -> { }).register(PHONE, "Ann", "secret72");
        WebCallSDK sdk = WebCallSDK.getInstance();
        HomeManager.getInstance().parseLogin(call(cb -> sdk.login(PHONE, "secret72", cb)));
        home = HomeManager.getInstance().getHomeList().get(HomeManager.curHomePos).getName();
        for (String[] device : new String[][]{{"dp4-0072", "WF_DP_4"}, {"sw10-0072", "WF_SW_10"}}) {
            String added = call(cb -> sdk.addDevice(device[0], device[1], "", home, "", 0, 0, "", "", "", cb));
            try {
                DeviceBean bean = HomeManager.getInstance().getDevice(new JSONObject(added).getJSONObject("device"));
                HomeManager.getInstance().addDeviceToCurrentHome(bean, "");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }
    }

    @After
    public void stop() {
        h.stop();
    }

    /** Calls the SDK and waits for its callback; its data on success. */
    private String call(Function<WebCallSDK.IResutCallback, Boolean> request) {
        AtomicReference<String> result = new AtomicReference<>();
        assertTrue(request.apply(new WebCallSDK.IResutCallback() {
            @Override
            public void onSuccess(String data) {
                result.set("ok:" + data);
            }

            @Override
            public void onError(String code) {
                result.set("error:" + code);
            }
        }));
        h.waitUntil("the server's reply", 10000, () -> result.get() != null);
        assertTrue(result.get(), result.get().startsWith("ok:"));
        return result.get().substring(3);
    }

    /** Sends a value and returns the one the device then holds, as text. */
    private String send(String deviceId, String parentDpid, String dpid, String dataType, String value, int delayMinute) {
        call(cb -> WebCallSDK.getInstance().updateDeviceDp(home, deviceId, parentDpid, dpid, dataType, value, delayMinute, cb));
        return held(deviceId, parentDpid, dpid);
    }

    private static String held(String deviceId, String parentDpid, String dpid) {
        return String.valueOf(HomeManager.getInstance().getDeviceBeanByDeviceId(deviceId).getValueByDpid(parentDpid, dpid));
    }

    @Test
    public void eachDataTypeCarriesItsValue() {
        // bool: "1" or "true" in any case is 1, anything else 0
        assertEquals("1", send("dp4-0072", "", "003001", "bool", "TRUE", 0));
        assertEquals("0", send("dp4-0072", "", "003001", "bool", "yes", 0));
        // number: an int or a float datapoint carries its value, not 0 or 1
        assertEquals("23", send("dp4-0072", "", "003003", "number", "23", 0));
        assertEquals("12.5", send("dp4-0072", "", "003003", "number", "12.5", 0));
        // json: the list of sub-datapoints it is given
        send("sw10-0072", "", "001", "json", "[{\"dpid\":\"001002\",\"value\":1},{\"dpid\":\"001003\",\"value\":1}]", 0);
        assertEquals("1", held("sw10-0072", "001", "001002"));
        assertEquals("1", held("sw10-0072", "001", "001003"));
        assertEquals("0", held("sw10-0072", "001", "001001"));
        // any other type: the text as it is
        assertEquals("eco", send("dp4-0072", "", "003002", "enum", "eco", 0));
        assertEquals("north field", send("dp4-0072", "", "003004", "string", "north field", 0));
        // delayMinute goes with it when above 0: the device closes the switch after it
        h.server.setMinuteMillis(200);
        assertEquals("1", send("dp4-0072", "", "003001", "bool", "1", 1));
        h.waitUntil("the switch closed after its delay", 5000, () -> "0".equals(held("dp4-0072", "", "003001")));
    }
}
