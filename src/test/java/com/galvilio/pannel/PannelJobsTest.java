package com.galvilio.pannel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvilio.AppHarness;
import com.galvilio.MainActivity;
import com.galvilio.R;
import com.galvilio.StartWalk;
import com.galvilio.pannel.CameraPannel.CameraPannelActivity;
import com.galvilio.pannel.SwitchPannel.SwitchPannelActivity;
import com.galvilio.pannel.SwitchPannel.VideoActivity;
import com.galvilio.pannel.SwitchPannel.WarnMessageActivity;
import com.galvilio.sdk.Bean.DeviceBean;
import com.galvilio.sdk.Manager.HomeManager;
import com.galvilio.sdk.nbiot.NbiotSDK;
import com.galvilio.sdk.rtc.MessageEvent;
import com.galvilio.sdk.rtc.WebCallSDK;
import com.galvilio.utils.GpsUtil;
import com.galvilio.utils.SharedPreferencesUtils;
import com.galvilio.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import standin.camera.CameraStandIn;
import standin.sim.SimApiServer;

/**
 * The device panels, each opened from its device's tile on the home tab (or, for the screens nothing
 * on the home tab opens, by their enter methods), with a device of its type added as MainActivity adds
 * one after a scan, and used by its own controls against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class PannelJobsTest {
    private static final String PHONE = "13800000070";
    private static final String PASSWORD = "secret70";
    private AppHarness h;
    private StartWalk walk;

    @Before
    public void start() throws Exception {
        h = new AppHarness();
        walk = new StartWalk(h, screen -> { });
        walk.grantPermissions();
        // A token of an earlier test's SIM API is not known to this one: the app starts with none.
        NbiotSDK.mToken = "";
    }

    @After
    public void stop() {
        h.stop();
    }

    // ---- shared steps ----

    /** Logs in from the start, adds the device as MainActivity does after a scan and waits for its tile. */
    private MainActivity homeWith(String deviceId, String model) {
        walk.register(PHONE, "Ann", PASSWORD);
        walk.saveAccount(PHONE, PASSWORD);
        MainActivity main = walk.runUntil(MainActivity.class);
        addDevice(deviceId, model);
        h.waitUntil("the tile of " + model, 10000, () -> AppHarness.visibleText(main).contains(model + "("));
        return main;
    }

    /** What MainActivity does with a scanned device: addDevice, then the device joins the current home. */
    private void addDevice(String deviceId, String model) {
        AtomicReference<String> result = new AtomicReference<>();
        WebCallSDK.getInstance().addDevice(deviceId, model, "sn-" + deviceId,
                HomeManager.getInstance().getHomeList().get(HomeManager.curHomePos).getName(),
                HomeManager.curRoomName, GpsUtil.mLatitude, GpsUtil.mLongitude, GpsUtil.mProvince, GpsUtil.mCity,
                GpsUtil.mDistrict, new WebCallSDK.IResutCallback() {
                    @Override
                    public void onSuccess(String message) {
                        try {
                            DeviceBean device = HomeManager.getInstance().getDevice(new JSONObject(message).getJSONObject("device"));
                            HomeManager.getInstance().addDeviceToCurrentHome(device, HomeManager.curRoomName);
                        } catch (Exception e) {
                            result.set("error " + e);
                            return;
                        }
                        EventBus.getDefault().post(new MessageEvent(MessageEvent.MESSAGE.MSG_MEMBER_UI_CHANGE, null, null));
                        result.set("ok");
                    }

                    @Override
                    public void onError(String errorCode) {
                        result.set("error " + errorCode);
                    }
                });
        h.waitUntil("addDevice " + deviceId, 10000, () -> result.get() != null);
        assertEquals("ok", result.get());
    }

    /** The device's tile on the home tab. */
    private View tileOf(MainActivity main, String model) {
        AppHarness.visibleText(main);
        RecyclerView grid = main.findViewById(R.id.detailRecyclerView);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View tile = grid.getChildAt(i);
            TextView name = tile.findViewById(R.id.deviceName);
            if (name.getText().toString().startsWith(model + "(")) {
                return tile;
            }
        }
        fail("no tile for " + model + " in: " + AppHarness.visibleText(main));
        return null;
    }

    private void tapTile(MainActivity main, String model) {
        assertTrue(tileOf(main, model).performClick());
    }

    /** Taps the row or cell at position of a list on the screen. */
    private void tapRow(Activity screen, int listId, int position) {
        AppHarness.visibleText(screen);
        RecyclerView list = screen.findViewById(listId);
        list.getChildAt(position).performClick();
        h.step();
    }

    /** A tap, then a turn of the main looper (ButterKnife takes the next tap only after it). */
    private void tap(View view) {
        assertTrue("tapped", view.performClick());
        h.step();
    }

    private Dialog latestDialog() {
        h.step();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("a dialog is showing", dialog != null && dialog.isShowing());
        return dialog;
    }

    private void waitForText(Activity screen, String what, String text) {
        h.waitUntil(what + " (\"" + text + "\")", 10000, () -> AppHarness.visibleText(screen).contains(text));
    }

    // ---- job 1: the generic datapoint panel ----

    @Test
    public void genericPanelEditsEachDatapointThroughItsDialog() {
        h.server.setMinuteMillis(1000);
        MainActivity main = homeWith("dp4-0001", "WF_DP_4");
        tapTile(main, "WF_DP_4");
        PannelActivity panel = h.waitFor(PannelActivity.class, 5000);
        waitForText(panel, "the datapoints", "power | Off | mode | auto | level | 20 | label | garden");

        // enum: MoreItemSelectDialog
        tapRow(panel, R.id.pannelRecyclerView, 1);
        Dialog dialog = latestDialog();
        RecyclerView items = dialog.findViewById(R.id.typeRecyclerView);
        tap(items.getChildAt(2));
        tap(dialog.findViewById(R.id.sure));
        waitForText(panel, "the chosen mode", "mode | eco");

        // number: IntValueDialog, three steps up
        tapRow(panel, R.id.pannelRecyclerView, 2);
        dialog = latestDialog();
        for (int i = 0; i < 3; i++) {
            tap(dialog.findViewById(R.id.add));
        }
        tap(dialog.findViewById(R.id.sure));
        waitForText(panel, "the new level", "level | 23");

        // number again: steps down past 0 stop at 0
        tapRow(panel, R.id.pannelRecyclerView, 2);
        dialog = latestDialog();
        for (int i = 0; i < 24; i++) {
            tap(dialog.findViewById(R.id.subtract));
        }
        tap(dialog.findViewById(R.id.sure));
        waitForText(panel, "the level at its bottom", "level | 0");

        // string: EditDialog
        tapRow(panel, R.id.pannelRecyclerView, 3);
        dialog = latestDialog();
        ((EditText) dialog.findViewById(R.id.editValue)).setText("orchard");
        tap(dialog.findViewById(R.id.sure));
        waitForText(panel, "the new label", "label | orchard");

        // bool: SwitchDialog, on with a delay of 1 minute (the stand-in's minute: 1 s); PannelActivity
        // writes its own list back into the device after each change, so this one comes last
        tapRow(panel, R.id.pannelRecyclerView, 0);
        dialog = latestDialog();
        tap(dialog.findViewById(R.id.openLinearLayout));
        ((EditText) dialog.findViewById(R.id.editDelayMinute)).setText("1");
        tap(dialog.findViewById(R.id.sure));
        waitForText(panel, "the switch on with its delay", "power | On(delay 1 min Off)");

        // The device closed the switch after its delay: the panel opened again reads it from the device.
        h.back();
        h.waitFor(MainActivity.class, 5000);
        h.waitUntil("the switch closed after its delay", 5000, () -> "0".equals(String.valueOf(
                HomeManager.getInstance().getDeviceBeanByDeviceId("dp4-0001").getValueByDpid("", "003001"))));
        tapTile(main, "WF_DP_4");
        panel = h.waitFor(PannelActivity.class, 5000);
        waitForText(panel, "the datapoints as the device holds them", "power | Off | mode | eco | level | 0 | label | orchard");
    }

    // ---- job 2: the NB-IoT multi-switch ----

    @Test
    public void nbiotSwitchTogglesAndRenamesChannelsAndWarnsOfItsCardsExpiry() {
        // The device's SIM card (its iccid is the device's id) was activated a year less 10 days ago.
        SimApiServer.Card card = new SimApiServer.Card();
        card.iccid = "89860400000000000071";
        card.msisdn = "1440000000071";
        Calendar activated = Calendar.getInstance();
        activated.add(Calendar.YEAR, -1);
        activated.add(Calendar.DAY_OF_MONTH, 10);
        card.activeDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(activated.getTime());
        card.openDate = card.activeDate;
        h.sim.addCard(card);
        MainActivity main = homeWith(card.iccid, "NB_SW_9");
        tapTile(main, "NB_SW_9");
        SwitchNbiotPannelActivity panel = h.waitFor(SwitchNbiotPannelActivity.class, 5000);
        waitForText(panel, "the channels", "switch1(Off) | switch2(Off)");

        String warning = panel.getString(R.string.cardExpire, card.msisdn, 10);
        h.waitUntil("the expiry warning", 10000, () -> warning.equals(ShadowToast.getTextOfLatestToast()));
        waitForText(panel, "the card's number in the title", "NB_SW_9(" + card.msisdn + ")");

        tap(cell(panel, 0).findViewById(R.id.dpImage));
        waitForText(panel, "channel 1 switched on by the device", "switch1(On) | switch2(Off)");

        cell(panel, 1).findViewById(R.id.dpImage).performLongClick();
        Dialog dialog = latestDialog();
        ((EditText) dialog.findViewById(R.id.nameEt)).setText("pump");
        tap(dialog.findViewById(R.id.sure));
        waitForText(panel, "channel 2 renamed", "switch1(On) | pump(Off)");
    }

    private View cell(Activity screen, int position) {
        AppHarness.visibleText(screen);
        RecyclerView list = screen.findViewById(R.id.switchRecyclerView);
        return list.getChildAt(position);
    }

    // ---- jobs 3 and 4: the LoRa gateway and its valve ----

    /** What LoraGatewayDeviceActivity does for a scanned LoRa sub-device: addDeviceDp on the gateway. */
    private void addSubDevice(String gatewayId, String dpid, String type) {
        String dp = DeviceBean.getDefaultDps(type, dpid, Utils.isChinese(h.app));
        AtomicReference<String> result = new AtomicReference<>();
        WebCallSDK.getInstance().addDeviceDp(gatewayId, dpid, dp, type,
                HomeManager.getInstance().getHomeList().get(HomeManager.curHomePos).getName(), new WebCallSDK.IResutCallback() {
                    @Override
                    public void onSuccess(String response) {
                        HomeManager.getInstance().getDeviceBeanByDeviceId(gatewayId).addToDps(dp);
                        result.set("ok");
                    }

                    @Override
                    public void onError(String errorCode) {
                        result.set("error " + errorCode);
                    }
                });
        h.waitUntil("addDeviceDp " + dpid, 10000, () -> result.get() != null);
        assertEquals("ok", result.get());
    }

    /** A gateway with one LoRa valve, its panel opened from its tile. */
    private NbiotGatewayPannelActivity gatewayWithValve() {
        MainActivity main = homeWith("gw-0001", "NB_LRGW_3");
        addSubDevice("gw-0001", "lrvl-01", "LR_VL_1");
        tapTile(main, "NB_LRGW_3");
        NbiotGatewayPannelActivity gateway = h.waitFor(NbiotGatewayPannelActivity.class, 5000);
        waitForText(gateway, "the gateway's sub-device", "lrvl-01(Off) | 100");
        return gateway;
    }

    @Test
    public void gatewayListsItsLoraDevicesAndOpensOne() {
        NbiotGatewayPannelActivity gateway = gatewayWithValve();
        assertEquals(1, ((RecyclerView) gateway.findViewById(R.id.switchRecyclerView)).getAdapter().getItemCount());
        tap(cell(gateway, 0));
        LoraValvePannelActivity valve = h.waitFor(LoraValvePannelActivity.class, 5000);
        waitForText(valve, "the valve's panel", "NB_LRGW_3(lrvl-01)");
        waitForText(valve, "the valve's state", "lrvl-01(Off)");
    }

    @Test
    public void loraValveOpensAndChangesItsSettings() {
        tap(cell(gatewayWithValve(), 0));
        LoraValvePannelActivity valve = h.waitFor(LoraValvePannelActivity.class, 5000);
        waitForText(valve, "the valve's state", "lrvl-01(Off)");
        assertEquals(R.mipmap.on_1, imageOf(valve, R.id.nightSleepSwitch));

        // The spinner shows until the device's change comes back, then the valve reads open.
        tap(valve.findViewById(R.id.powerLinearLayout));
        assertEquals(View.VISIBLE, valve.findViewById(R.id.powerProgress).getVisibility());
        waitForText(valve, "the valve opened by the device", "lrvl-01(On)");
        assertEquals(View.GONE, valve.findViewById(R.id.powerProgress).getVisibility());

        tap(valve.findViewById(R.id.nightSleepSwitch));
        assertEquals(R.mipmap.off_1, imageOf(valve, R.id.nightSleepSwitch));
        h.waitUntil("the device's night sleep off", 5000, () -> "0".equals(String.valueOf(
                HomeManager.getInstance().getDeviceBeanByDeviceId("gw-0001").getValueByDpid("lrvl-01", "005005"))));

        // The gateway's list and the valve opened again show what the device holds.
        h.back();
        NbiotGatewayPannelActivity gateway = h.waitFor(NbiotGatewayPannelActivity.class, 5000);
        waitForText(gateway, "the valve open in the gateway's list", "lrvl-01(On) | 100");
        tap(cell(gateway, 0));
        valve = h.waitFor(LoraValvePannelActivity.class, 5000);
        waitForText(valve, "the valve's state", "lrvl-01(On)");
        assertEquals(R.mipmap.off_1, imageOf(valve, R.id.nightSleepSwitch));
    }

    // ---- job 5: the NB-IoT valve ----

    @Test
    public void nbiotValveSwitchesPowerAndSavesItsLowPowerSettings() {
        MainActivity main = homeWith("nbvl-0001", "NB_VL_1");
        tapTile(main, "NB_VL_1");
        NbiotValvePannelActivity valve = h.waitFor(NbiotValvePannelActivity.class, 5000);
        waitForText(valve, "the valve", "NB_VL_1(Off)");

        tap(valve.findViewById(R.id.powerLinearLayout));
        waitForText(valve, "the valve opened by the device", "NB_VL_1(On)");

        // Time sleep on with the battery field empty (the range toast), then a low battery mark of 20
        // entered with the keyboard's Done.
        EditText low = valve.findViewById(R.id.lowPowerEdit);
        low.setText("");
        tap(valve.findViewById(R.id.timeSleepSwitch));
        assertEquals(valve.getString(R.string.batRange), ShadowToast.getTextOfLatestToast());
        low.setText("20");
        low.onEditorAction(EditorInfo.IME_ACTION_DONE);
        DeviceBean bean = HomeManager.getInstance().getDeviceBeanByDeviceId("nbvl-0001");
        h.waitUntil("the settings taken by the server", 5000, () -> bean.getLowBatValue() == 20);

        // The tile shows the valve open; the panel opened again shows the settings.
        h.back();
        h.waitFor(MainActivity.class, 5000);
        assertEquals(R.mipmap.power_on, shadowOf(tileOf(main, "NB_VL_1").findViewById(R.id.powerImage).getBackground()).getCreatedFromResId());
        tapTile(main, "NB_VL_1");
        valve = h.waitFor(NbiotValvePannelActivity.class, 5000);
        waitForText(valve, "the valve", "NB_VL_1(On)");
        assertEquals(R.mipmap.on_1, imageOf(valve, R.id.timeSleepSwitch));
        assertEquals(R.mipmap.off_1, imageOf(valve, R.id.batSleepSwitch));
        assertEquals("20", ((EditText) valve.findViewById(R.id.lowPowerEdit)).getText().toString());
    }

    // ---- job 6: the camera ----

    /**
     * Runs steps that reach org.webrtc's media: its native library (jingle_peerconnection_so) does not
     * load under Robolectric, so they stop there. Returns that stop.
     */
    private UnsatisfiedLinkError stopsAtWebrtcNative(Runnable steps) {
        try {
            steps.run();
        } catch (UnsatisfiedLinkError e) {
            assertTrue(e.getMessage(), e.getMessage().contains("jingle_peerconnection_so"));
            return e;
        }
        fail("org.webrtc's native library loaded: the media runs further than this test expects");
        return null;
    }

    @Test
    public void cameraPanelSignalsAndSteersTheCamera() {
        CameraStandIn camera = h.server.addCamera("cam-0001");
        MainActivity main = homeWith("cam-0001", "WF_CA_RTC");
        assertTrue(camera.getRequests().contains("getDevInfo"));
        tapTile(main, "WF_CA_RTC");
        // The panel asks the camera for its relay, then makes the peer connection: the media stops
        // it there, before it asks the camera for an SDP offer.
        UnsatisfiedLinkError stop = stopsAtWebrtcNative(() -> h.waitUntil("the camera's offer", 5000,
                () -> camera.getRequests().contains("getRtcSdpOffer")));
        assertTrue(stackOf(stop), stackOf(stop).contains("CameraPannelActivity.createPeerConnection"));
        assertTrue(camera.getRequests().toString(), camera.getRequests().contains("getDevAuthTurn"));
        CameraPannelActivity panel = (CameraPannelActivity) h.top();

        // The d-pad's up and centre (zoom), then 480P from the resolution menu.
        h.waitUntil("the panel laid out", 5000, () -> panel.getWindow().getDecorView().getWidth() > 0);
        AppHarness.frame(panel);
        View dpad = panel.findViewById(R.id.camera_ptz);
        press(dpad, dpad.getWidth() / 2f, dpad.getHeight() / 10f);
        press(dpad, dpad.getWidth() / 2f, dpad.getHeight() / 2f);
        tap(panel.findViewById(R.id.button_call_switch_camera));
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.changeVideo480P));
        h.waitUntil("the camera turned, zoomed and set to 480P", 5000, () -> camera.getTilt() == 120
                && camera.getZoom() == 100 && camera.getVideoCfg()[2] == 1);
        assertEquals(0, camera.getPan());
        assertEquals(600, camera.getVideoCfg()[0]);

        tap(panel.findViewById(R.id.button_call_disconnect));
        h.waitFor(MainActivity.class, 5000);
    }

    // ---- job 7: the 12-gang switch with its camera, and its alarms (nothing on the home tab opens them) ----

    @Test
    public void switchPanelTogglesRenamesAndPlaysTheChosenCamera() {
        MainActivity main = homeWith("wfsw-0001", "WF_SW_10");
        h.server.addCameraUrl("wfsw-0001", "rtsp://127.0.0.1:8554/cam1", "http://127.0.0.1:8080/onvif/device_service");
        h.server.addCameraUrl("wfsw-0001", "rtsp://127.0.0.1:8554/cam2", "");
        // from: the account, to: the switch (the ends of its camera requests)
        SwitchPannelActivity.enterSwitchPannelActivity(main, "wfsw-0001", PHONE, "wfsw-0001", "");
        SwitchPannelActivity panel = h.waitFor(SwitchPannelActivity.class, 5000);
        waitForText(panel, "channels 1..6", "switch1 | switch2 | switch3 | switch4 | switch5 | switch6");
        View extension = panel.findViewById(R.id.pannelExtend);
        assertEquals(View.GONE, extension.getVisibility());
        tap(panel.findViewById(R.id.buttonArrow));
        assertEquals(View.VISIBLE, extension.getVisibility());
        assertEquals("switch10", ((TextView) panel.findViewById(R.id.textSwitch10)).getText().toString());
        assertEquals(View.INVISIBLE, panel.findViewById(R.id.linearSwitch11).getVisibility());

        assertEquals(R.mipmap.power_off, imageOf(panel, R.id.buttonSwitch1));
        tap(panel.findViewById(R.id.buttonSwitch1));
        h.waitUntil("channel 1 on", 5000, () -> imageOf(panel, R.id.buttonSwitch1) == R.mipmap.power_on);

        panel.findViewById(R.id.textSwitch2).performLongClick();
        Dialog dialog = latestDialog();
        ((EditText) dialog.findViewById(R.id.nameEt)).setText("pump");
        tap(dialog.findViewById(R.id.sure));
        waitForText(panel, "channel 2 renamed", "switch1 | pump | switch3");

        // The camera: the dialog fetches the cameras on the switch's network; the second (no service) is chosen.
        tap(panel.findViewById(R.id.resetCameraTextView));
        Dialog cameraDialog = latestDialog();
        Spinner cameras = cameraDialog.findViewById(R.id.cameraSpinner);
        h.waitUntil("the cameras listed", 5000, () -> cameras.getAdapter() != null && cameras.getAdapter().getCount() == 2);
        cameras.setSelection(1);
        h.waitUntil("the chosen camera saved", 5000, () -> SharedPreferencesUtils.getIntParam(h.app, "CAMERA_LIST_POSITION", 0) == 1);
        assertEquals("", SharedPreferencesUtils.getStringParam(h.app, "CUR_SERVICE_URL", "x"));
        UnsatisfiedLinkError stop = stopsAtWebrtcNative(() -> {
            tap(cameraDialog.findViewById(R.id.sure));
            h.waitUntil("the video screen", 5000, () -> h.top() instanceof VideoActivity);
        });
        assertTrue(stackOf(stop), stackOf(stop).contains("VideoActivity.callVideo"));
        assertEquals("rtsp://127.0.0.1:8554/cam2", h.top().getIntent().getStringExtra("url"));
        h.top().finish();
        h.waitFor(SwitchPannelActivity.class, 5000);

        // "Show video" plays the camera chosen before.
        stopsAtWebrtcNative(() -> {
            tap(panel.findViewById(R.id.showVideoTextView));
            h.waitUntil("the video screen", 5000, () -> h.top() instanceof VideoActivity);
        });
        assertEquals("rtsp://127.0.0.1:8554/cam2", h.top().getIntent().getStringExtra("url"));
    }

    @Test
    public void alarmsListOpenARecordingAndClear() {
        MainActivity main = homeWith("wfsw-0001", "WF_SW_10");
        h.server.addWarnFile("wfsw-0001", "warn_2024_05_01_10_20_30.avi");
        h.server.addWarnFile("wfsw-0001", "warn_2024_05_02_08_00_05.avi");
        WarnMessageActivity.enterWarnMessageActivity(main, PHONE, "wfsw-0001", "");
        WarnMessageActivity alarms = h.waitFor(WarnMessageActivity.class, 5000);
        waitForText(alarms, "the recordings", "Alarm | 2024-05-01 10:20:30 | Motion was detected | Alarm | 2024-05-02 08:00:05");

        UnsatisfiedLinkError stop = stopsAtWebrtcNative(() -> {
            tapRow(alarms, R.id.messageRecyclerView, 1);
            h.waitUntil("the video screen", 5000, () -> h.top() instanceof VideoActivity);
        });
        assertTrue(stackOf(stop), stackOf(stop).contains("VideoActivity.callVideo"));
        assertEquals("file://./video/warn_2024_05_02_08_00_05.avi", h.top().getIntent().getStringExtra("url"));
        h.top().finish();
        h.waitFor(WarnMessageActivity.class, 5000);

        shadowOf(alarms).clickMenuItem(R.id.toolbarClear);
        tap(latestDialog().findViewById(R.id.sure));
        h.waitUntil("the alarms cleared", 5000, () -> !AppHarness.visibleText(alarms).contains("2024-05"));
        assertEquals(0, ((RecyclerView) alarms.findViewById(R.id.messageRecyclerView)).getAdapter().getItemCount());
    }

    /** A finger down and up at x, y. */
    private void press(View view, float x, float y) {
        long now = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        h.step();
    }

    private static String stackOf(Throwable t) {
        java.io.StringWriter text = new java.io.StringWriter();
        t.printStackTrace(new java.io.PrintWriter(text));
        return text.toString();
    }

    private static int imageOf(Activity screen, int id) {
        return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
