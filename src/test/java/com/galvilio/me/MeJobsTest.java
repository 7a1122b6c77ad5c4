/*
 * Each test gets a new AppHarness and a StartWalk with a no-op screen callback. It seeds the
 * harness's server before logging in, with messages, a second account or an apk. It then drives
 * the Me tab and the screens it opens by clicking views directly, and polls visible text, dialogs
 * and the top activity. Intents the app sends out of itself, to the browser or the package
 * installer, are read from the harness's outside list. The log web server is reached over real
 * HTTP on the loopback address, which is set as the Wi-Fi connection's address. The update check
 * is started by posting the heartbeat's event on EventBus.
 */
package com.galvilio.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvilio.AppHarness;
import com.galvilio.MainActivity;
import com.galvilio.R;
import com.galvilio.StartWalk;
import com.galvilio.common.log.LogService;
import com.galvilio.device.dialog.SetWifiDialog;
import com.galvilio.login.activity.userinfo.AccountActivity;
import com.galvilio.me.activity.AboutActivity;
import com.galvilio.me.activity.FamilyActivity;
import com.galvilio.me.activity.MessageCenterActivity;
import com.galvilio.me.activity.PermissionActivity;
import com.galvilio.me.activity.PrivacyAndPolicyActivity;
import com.galvilio.me.activity.SettingActivity;
import com.galvilio.sdk.rtc.MessageEvent;
import com.google.android.material.tabs.TabLayout;
import com.google.zxing.activity.CaptureActivity;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The Me tab's jobs from the app's start on the stand-in server: the new-message dot, the message
 * centre, family members, settings, about with the log web server, permissions and the update check.
 */
@RunWith(RobolectricTestRunner.class)
public class MeJobsTest {
    /**
     * All tests log in as this account; each runs on its own harness created in start.
     */
    private static final String PHONE = "13900000011";
    private static final String PASSWORD = "secret11";

    private AppHarness h;
    private StartWalk walk;

    @Before
    public void start() throws Exception {
        h = new AppHarness();
        walk = new StartWalk(h, screen -> { });
    }

    @After
    public void stop() {
        h.stop();
    }

    /** Logs in from LaunchActivity with every permission granted. */
    private MainActivity logIn() throws Exception {
        // Granting first means MainActivity's start does not open PermissionActivity; the
        // permission test skips this helper to get that screen.
        walk.grantPermissions();
        walk.register(PHONE, "Ann", PASSWORD);
        walk.saveAccount(PHONE, PASSWORD);
        return walk.runUntil(MainActivity.class);
    }

    /** Clicks the tab and draws frames until the pager has scrolled to it. */
    private void selectTab(MainActivity main, int tab) {
        TabLayout tabs = main.findViewById(R.id.bottom_tab_layout);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(tab).performClick();
        View pager = main.findViewById(R.id.viewpager);
        // The pager has settled once it has scrolled exactly tab whole pages: tab 2 on a 480 px
        // wide pager means scrollX 960. Each poll draws a frame so the scroll can move on.
        h.waitUntil("tab " + tab, 5000, () -> AppHarness.frame(main) != null && pager.getScrollX() == tab * pager.getWidth());
    }

    private MainActivity toMeTab() throws Exception {
        MainActivity main = logIn();
        selectTab(main, MainActivity.TAB_ME);
        // The name and phone are the first two visible texts, joined by " | ", so startsWith shows
        // the header has been filled in.
        h.waitUntil("the profile header", 5000, () -> AppHarness.visibleText(main).startsWith("Ann | " + PHONE));
        return main;
    }

    private <T extends Activity> T open(Activity from, int viewId, Class<T> screen) {
        // Clicks at once, without the looper step that LoginScreens.press takes first.
        from.findViewById(viewId).performClick();
        return h.waitFor(screen, 5000);
    }

    private void back(Activity to) {
        h.back();
        // After back, waits until this very screen is on top again, and fails after 5 s.
        h.waitUntil("back on " + to.getClass().getSimpleName(), 5000, () -> h.top() == to);
    }

    private static Dialog showingDialog(Dialog after) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns null unless the latest dialog is showing and is not after; with after null, any
        // showing dialog counts. This lets a wait tell a new dialog apart from the one that opened
        // it.
        return dialog != null && dialog != after && dialog.isShowing() ? dialog : null;
    }

    private static View viewWithText(View root, String text) {
        // contentEquals compares the CharSequence directly, so styled text matches as well.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = viewWithText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private String string(int id) {
        return h.app.getString(id);
    }

    @Test
    public void newMessageDotShowsAndGoesOnceTheMessageCentreIsRead() throws Exception {
        // The message is stored on the server before the login, so the Me tab has it from the
        // start.
        h.server.addMessage(PHONE, "Valve", "The valve is open");
        MainActivity main = toMeTab();
        View dot = main.findViewById(R.id.redDot);
        h.waitUntil("the new-message dot", 5000, dot::isShown);

        MessageCenterActivity centre = open(main, R.id.messageCenterLinearLayout, MessageCenterActivity.class);
        h.waitUntil("the message listed", 5000, () -> AppHarness.visibleText(centre).contains("The valve is open"));
        back(main);
        // Having opened the message centre, back on MainActivity the dot must hide.
        h.waitUntil("the dot gone", 5000, () -> !dot.isShown());
    }

    @Test
    public void messageCentreListsTheMessagesAndClearsThem() throws Exception {
        h.server.addMessage(PHONE, "Valve", "The valve is open");
        h.server.addMessage(PHONE, "Rain", "Rain is coming");
        MainActivity main = toMeTab();
        h.waitUntil("the new-message dot", 5000, () -> main.findViewById(R.id.redDot).isShown());

        MessageCenterActivity centre = open(main, R.id.messageCenterLinearLayout, MessageCenterActivity.class);
        h.waitUntil("both messages listed", 5000, () -> AppHarness.visibleText(centre).contains("Rain is coming")
                && AppHarness.visibleText(centre).contains("The valve is open"));

        // Runs the toolbar's clear action as if its menu item were tapped.
        shadowOf(centre).clickMenuItem(R.id.toolbarClear);
        Dialog sure = ShadowDialog.getLatestDialog();
        assertTrue(sure.isShowing());
        // The confirmation dialog is recognised by its clear_message text.
        assertTrue(viewWithText(sure.getWindow().getDecorView(), string(R.string.clear_message)) != null);
        sure.findViewById(R.id.sure).performClick();
        h.waitUntil("the list emptied", 5000, () -> !AppHarness.visibleText(centre).contains("Rain is coming")
                && !AppHarness.visibleText(centre).contains("The valve is open"));

        // cleared on the server too: the centre opened again lists nothing
        back(main);
        MessageCenterActivity again = open(main, R.id.messageCenterLinearLayout, MessageCenterActivity.class);
        // One looper step lets the reopened list load before its text is read.
        h.step();
        assertFalse(AppHarness.visibleText(again).contains("The valve is open"));
        shadowOf(again).clickMenuItem(R.id.toolbarClear);
        assertEquals(string(R.string.noMessagesDelete), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void familyListsAddsAndRemovesAMember() throws Exception {
        // The second account must exist on the server so it can be added as a family member by its
        // phone number.
        walk.register("13900000012", "Bob", "secret12");
        MainActivity main = toMeTab();
        FamilyActivity family = open(main, R.id.familyManageLinearLayout, FamilyActivity.class);
        // the list holds the other members: none yet, so the screen offers to add one
        View empty = family.findViewById(R.id.addMemberLayout);
        assertTrue(empty.isShown());

        shadowOf(family).clickMenuItem(R.id.toolbarAdd);
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.nameEt)).setText("13900000012");
        add.findViewById(R.id.sure).performClick();
        // The new row shows the member's name and phone as neighbouring visible texts.
        h.waitUntil("Bob listed", 5000, () -> AppHarness.visibleText(family).contains("Bob | 13900000012"));
        assertEquals(string(R.string.addnewusersucc), ShadowToast.getTextOfLatestToast());

        RecyclerView members = family.findViewById(R.id.memberRecyclerView);
        View bobRow = null;
        // Scans only the rows the RecyclerView has laid out, and a later match replaces an earlier
        // one. If none matches, bobRow stays null and the long click throws.
        for (int i = 0; i < members.getChildCount(); i++) {
            if (viewWithText(members.getChildAt(i), "Bob") != null) {
                bobRow = members.getChildAt(i);
            }
        }
        bobRow.performLongClick();
        Dialog select = ShadowDialog.getLatestDialog();
        viewWithText(select.getWindow().getDecorView(), string(R.string.delete)).performClick();
        // The confirmation opens over the select dialog, so showingDialog(select) waits for a
        // showing dialog other than that one.
        h.waitUntil("the remove confirmation", 5000, () -> showingDialog(select) != null);
        Dialog confirm = showingDialog(select);
        assertTrue(viewWithText(confirm.getWindow().getDecorView(), string(R.string.sureDeleteMember)) != null);
        confirm.findViewById(R.id.sure).performClick();
        // Once the only member is removed, the empty-state layout must show again.
        h.waitUntil("Bob gone", 5000, () -> !AppHarness.visibleText(family).contains("Bob") && empty.isShown());
    }

    @Test
    public void settingsEntriesOpenTheirScreens() throws Exception {
        MainActivity main = toMeTab();
        SettingActivity settings = open(main, R.id.settingLinearLayout, SettingActivity.class);

        AboutActivity about = open(settings, R.id.about, AboutActivity.class);
        assertTrue(AppHarness.visibleText(about).contains("Version 1.0"));
        back(settings);
        PrivacyAndPolicyActivity terms = open(settings, R.id.terms_of_use, PrivacyAndPolicyActivity.class);
        // Both documents open PrivacyAndPolicyActivity; the first visible text, the title, tells
        // which one was loaded.
        assertTrue(AppHarness.visibleText(terms).startsWith(string(R.string.terms_of_use)));
        back(settings);
        PrivacyAndPolicyActivity privacy = open(settings, R.id.privacy_statement, PrivacyAndPolicyActivity.class);
        assertTrue(AppHarness.visibleText(privacy).startsWith(string(R.string.privacy_statement)));
        back(settings);
        // the help video is a web page: it goes to the browser
        settings.findViewById(R.id.helpVideo).performClick();
        // The help video must leave the app as an https VIEW intent in h.outside, while settings
        // stays on top.
        h.waitUntil("the browser asked", 5000, () -> !h.outside.isEmpty());
        assertEquals(Intent.ACTION_VIEW, h.outside.get(0).getAction());
        assertEquals("https", h.outside.get(0).getData().getScheme());
        assertTrue(h.top() == settings);
        back(main);

        // the account row of the Me tab opens the account screen
        open(main, R.id.accountLinearLayout, AccountActivity.class);
    }

    /** About, tapping the version: the log web server's address as the screen shows it. */
    private String logServerAddress() throws Exception {
        // The host's Wi-Fi: on this machine the phone's address is the loopback one.
        WifiManager wifi = (WifiManager) h.app.getSystemService(Context.WIFI_SERVICE);
        // ShadowWifiInfo.newInstance builds a WifiInfo, and its hidden setInetAddress is called by
        // reflection to give it 127.0.0.1.
        WifiInfo info = org.robolectric.shadows.ShadowWifiInfo.newInstance();
        ReflectionHelpers.callInstanceMethod(info, "setInetAddress",
                ReflectionHelpers.ClassParameter.from(InetAddress.class, InetAddress.getByName("127.0.0.1")));
        // From here the Wi-Fi manager reports that address; the test expects the About screen to
        // show it as the server's host.
        shadowOf(wifi).setConnectionInfo(info);

        MainActivity main = toMeTab();
        SettingActivity settings = open(main, R.id.settingLinearLayout, SettingActivity.class);
        AboutActivity about = open(settings, R.id.about, AboutActivity.class);
        assertTrue(AppHarness.visibleText(about).contains("Version 1.0"));
        TextView debug = about.findViewById(R.id.debug);
        // Each poll taps the version again until the debug line is filled in. The test therefore
        // does not depend on how many taps reveal it, or on how long the server takes to start.
        h.waitUntil("the log web server", 5000, () -> {
            about.findViewById(R.id.version).performClick();
            return debug.getText().length() > 0;
        });
        return debug.getText().toString();
    }

    private static String http(String method, String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setRequestMethod(method);
        // Any status other than 200 fails, with the method and URL in the message.
        assertEquals(method + " " + url, 200, conn.getResponseCode());
        try (InputStream in = conn.getInputStream()) {
            // Reads the whole body and decodes it as UTF-8.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void aboutShowsTheVersionAndTheAddressOfTheLogWebServer() throws Exception {
        String address = logServerAddress();
        // The address is built from the loopback address set above and LogService's port.
        assertEquals("http://127.0.0.1:" + LogService.port, address);
        assertTrue(http("GET", address).contains("fileList"));

        // "Check for updates" opens the app's store page in the browser
        h.step();
        // After logServerAddress, About is still on top, and checkVersion sits on that screen.
        h.top().findViewById(R.id.checkVersion).performClick();
        h.waitUntil("the browser asked", 5000, () -> !h.outside.isEmpty());
        assertEquals(Intent.ACTION_VIEW, h.outside.get(0).getAction());
    }

    @Test
    public void logWebServerListsTheLogFilesAndServesOne() throws Exception {
        String address = logServerAddress();
        // The file list is asked for with POST and comes back as JSON: an isOk flag and a data
        // array of entries, each with a name.
        JSONObject list = new JSONObject(http("POST", address + "/fileList"));
        assertTrue(list.getBoolean("isOk"));
        JSONArray files = list.getJSONArray("data");
        assertTrue(files.length() > 0);
        String name = files.getJSONObject(0).getString("name");
        assertTrue(name.endsWith(".txt"));

        String log = http("GET", address + "/fileDownload?name=" + URLEncoder.encode(name, "UTF-8"));
        // The log must contain the startHeartRate line for this account; on failure, the assertion
        // message prints the whole log.
        assertTrue(log, log.contains("startHeartRate account=" + PHONE));
    }

    /** The person answers the permission dialog that the screen's request brought up. */
    private void answerPermissions(Activity screen, boolean grant) {
        // Waits for the screen's own permission request before answering it.
        h.waitUntil("the permission request", 5000, () -> shadowOf(screen).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        if (grant) {
            // Changes the application's grant state first, so later permission checks agree with
            // the answer.
            shadowOf(h.app).grantPermissions(request.requestedPermissions);
        } else {
            shadowOf(h.app).denyPermissions(request.requestedPermissions);
        }
        // One result per requested permission, all alike: granting two permissions gives {GRANTED,
        // GRANTED}.
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        // Delivers the answer by calling the screen's callback directly, with the request's own
        // code and permissions.
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    private PermissionActivity permissionScreen(String title, String body) {
        PermissionActivity permission = h.waitFor(PermissionActivity.class, 5000);
        // The screen's title and body appear as neighbouring visible texts.
        assertTrue(AppHarness.visibleText(permission).contains(title + " | " + body));
        return permission;
    }

    private void addDeviceBy(MainActivity main, int item) {
        main.findViewById(R.id.toolbarAddDevice).performClick();
        // The add-device button opens a PopupMenu, and the item is chosen by id through its menu.
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        menu.getMenu().performIdentifierAction(item, 0);
    }

    @Test
    public void permissionScreenAsksAndTheCallersNextStepRuns() throws Exception {
        // Unlike logIn, no permissions are granted here, so the start asks for location through
        // PermissionActivity.
        walk.register(PHONE, "Ann", PASSWORD);
        walk.saveAccount(PHONE, PASSWORD);
        MainActivity main = walk.runUntil(MainActivity.class);

        // MainActivity asks for location at its start; the person refuses
        PermissionActivity location = permissionScreen(string(R.string.permissionLocationTitle), string(R.string.permissionLocationBody));
        answerPermissions(location, false);
        h.waitUntil("back on MainActivity", 5000, () -> h.top() == main);

        // the camera before the QR scan
        addDeviceBy(main, R.id.searchByQRCode);
        PermissionActivity camera = permissionScreen(string(R.string.permissionCameraTitle), string(R.string.permissionCameraBody));
        answerPermissions(camera, true);
        // With the camera granted, the QR scanner has to open.
        h.waitFor(CaptureActivity.class, 5000);
        h.waitUntil("back on MainActivity", 5000, () -> h.top() == main);

        // location before Wi-Fi provisioning, now granted
        addDeviceBy(main, R.id.searchBySmartConfig);
        PermissionActivity wifiLocation = permissionScreen(string(R.string.permissionLocationTitle), string(R.string.permissionLocationBody));
        answerPermissions(wifiLocation, true);
        // With location granted, Wi-Fi provisioning goes on and ends in a showing SetWifiDialog
        // over MainActivity.
        h.waitUntil("the Wi-Fi provisioning dialog", 5000, () -> h.top() == main
                && ShadowDialog.getLatestDialog() instanceof SetWifiDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    /** Offers apk on the stand-in, logs in and lets the heartbeat's version check come. */
    private MainActivity checkVersionWith(File apk) throws Exception {
        // The server offers this file as the app package; from test to test, only the version in
        // its file name changes.
        h.server.setApk(apk);
        MainActivity main = logIn();
        // A new process: the check has not run yet.
        MainActivity.bGetVersion = false;
        // What WebCallService's heartbeat posts with each beat (every 30 s), without waiting for it.
        EventBus.getDefault().post(new MessageEvent(MessageEvent.MESSAGE.MSG_GET_VERSION, null, null));
        return main;
    }

    private File apkFile(String name) throws Exception {
        File apk = new File(Files.createTempDirectory("apk").toFile(), name);
        // The content is plain text, and the test only compares its bytes with the downloaded
        // copy.
        Files.write(apk.toPath(), ("package " + name).getBytes(StandardCharsets.UTF_8));
        return apk;
    }

    @Test
    public void aNewerVersionIsDownloadedCheckedAndOfferedForInstall() throws Exception {
        File apk = apkFile("WeCall_release_V1.1.apk");
        MainActivity main = checkVersionWith(apk);
        // Passing null accepts any showing dialog, so this waits for the first offer after the
        // check.
        h.waitUntil("the install offer", 10000, () -> showingDialog(null) != null);
        Dialog offer = showingDialog(null);
        assertTrue(viewWithText(offer.getWindow().getDecorView(), string(R.string.installHint)) != null);
        offer.findViewById(R.id.sure).performClick();

        h.waitUntil("the package installer asked", 10000, () -> !h.outside.isEmpty());
        Intent install = h.outside.get(0);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer receives a content URI for the downloaded file, not a file path.
        assertEquals("content://com.galvilio.provider/apk/WeCall_release_V1.1.apk", install.getData().toString());
        File downloaded = new File(h.app.getFilesDir(), "apk/WeCall_release_V1.1.apk");
        // The copy downloaded into files/apk must match the offered file byte for byte.
        assertTrue(Arrays.equals(Files.readAllBytes(apk.toPath()), Files.readAllBytes(downloaded.toPath())));
        // the download showed on the Me tab
        assertEquals(MainActivity.TAB_ME, ((TabLayout) main.findViewById(R.id.bottom_tab_layout)).getSelectedTabPosition());
    }

    @Test
    public void aVersionNewerOnlyByItsNumbersIsOffered() throws Exception {
        // 1.0.1 sorts before 1.0 as text
        checkVersionWith(apkFile("WeCall_release_V1.0.1.apk"));
        h.waitUntil("the install offer", 10000, () -> showingDialog(null) != null);
    }

    @Test
    public void theSameVersionOffersNothing() throws Exception {
        checkVersionWith(apkFile("WeCall_release_V1.0.apk"));
        // Waits for MainActivity's log of the compared version, which shows the check ran. One
        // more step then lets any offer appear before the test asserts there is no dialog, no
        // outside intent and no apk folder.
        h.waitUntil("the version compared", 10000, () -> ShadowLog.getLogsForTag("MainActivity").stream()
                .anyMatch(log -> "versionName:1.0".equals(log.msg)));
        h.step();
        assertTrue(showingDialog(null) == null);
        assertTrue(h.outside.isEmpty());
        assertFalse(new File(h.app.getFilesDir(), "apk").exists());
    }
}
