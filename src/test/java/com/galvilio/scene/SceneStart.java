package com.galvilio.scene;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvilio.AppHarness;
import com.galvilio.MainActivity;
import com.galvilio.R;
import com.galvilio.StartWalk;
import com.galvilio.Base.view.NumberPickerView;
import com.galvilio.login.activity.LaunchActivity;
import com.galvilio.sdk.Bean.ConditionBean;
import com.galvilio.sdk.Bean.SceneBean;
import com.galvilio.sdk.Bean.TaskBean;
import com.galvilio.sdk.rtc.WebCallSDK;
import com.google.android.material.tabs.TabLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Function;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start the scene tests share, and a person's taps: an account registered on the stand-in
 * server, devices bound in its home through the SDK's addDevice (as MainActivity does after a QR
 * scan), scenes stored through the SDK's addScene, then the app started from LaunchActivity, logged
 * in, and MainActivity's Smart tab clicked.
 */
class SceneStart {
    static final String PHONE = "13800000008";
    static final String PASSWORD = "secret8";
    /** A valve (datapoints power, bool rw; battery, int r 0-100 %) and a 9-channel switch. */
    static final String VALVE = "VL0001";
    static final String VALVE2 = "VL0002";
    static final String SWITCH = "SW0001";

    final AppHarness h;
    /** Like Utils.isFastClick's last click, it outlives a test. */
    private static long lastSlowClick;

    SceneStart(AppHarness h) throws Exception {
        this.h = h;
        StartWalk walk = new StartWalk(h, a -> { });
        walk.grantPermissions();
        walk.register(PHONE, "Eve", PASSWORD);
    }

    /** Binds a device of this model in the home. */
    void addDevice(String deviceId, String model) {
        call("addDevice " + deviceId, cb -> WebCallSDK.getInstance().addDevice(deviceId, model, "SN" + deviceId, PHONE,
                "", 0, 0, "", "", "", cb));
    }

    /** A datapoint the device reports besides its model's, as addDeviceDp stores it. */
    void addDeviceDp(String deviceId, String model, String dpid, String dp) {
        call("addDeviceDp " + deviceId, cb -> WebCallSDK.getInstance().addDeviceDp(deviceId, dpid, dp, model, PHONE, cb));
    }

    /** Stores a scene (its JSON made by SceneBean, as CreateSceneActivity sends it); returns its id. */
    int addScene(String name, List<ConditionBean> conditions, TaskBean... tasks) throws Exception {
        SceneBean scene = new SceneBean().setName(name).setConditions(conditions);
        for (TaskBean task : tasks) {
            scene.getTasks().add(task);
        }
        String reply = call("addScene " + name, cb -> WebCallSDK.getInstance().addScene(PHONE, name, "false",
                scene.getConditionString(), scene.getTaskString(), cb));
        return new JSONObject(reply).getInt("id");
    }

    static TaskBean power(String deviceId, int value) {
        return new TaskBean().setType(TaskBean.TaskType.DEVICE).setDeviceId(deviceId).setDpid("002001")
                .setName("power").setDataType("bool").setTranType("rw").setValue(value);
    }

    static TaskBean delay(int minute, int second) {
        return new TaskBean().setType(TaskBean.TaskType.TIME).setMinute(minute).setSecond(second);
    }

    static List<ConditionBean> atTime(int hour, int minute) {
        List<ConditionBean> list = new ArrayList<>();
        list.add(new ConditionBean().setType(ConditionBean.ConditionType.TIME).setHour(hour).setMinute(minute).setDays("1111111"));
        return list;
    }

    private String call(String what, Function<WebCallSDK.IResutCallback, Boolean> request) {
        AtomicReference<String> result = new AtomicReference<>();
        request.apply(new WebCallSDK.IResutCallback() {
            @Override
            public void onSuccess(String data) {
                result.set("ok " + data);
            }

            @Override
            public void onError(String code) {
                result.set("error " + code);
            }
        });
        h.waitUntil(what, 10000, () -> result.get() != null);
        if (!result.get().startsWith("ok ")) {
            throw new AssertionError(what + ": " + result.get());
        }
        return result.get().substring(3);
    }

    /** Starts the app with the account saved, logs in, and clicks the Smart tab. */
    MainActivity login() {
        new StartWalk(h, a -> { }).saveAccount(PHONE, PASSWORD);
        // LaunchActivity logs in on the server's connect event or 15 s after it is made; the
        // connection is up already (the account was registered on it), so the clock runs to those
        // 15 s at once, and not past them (a login answered while LaunchActivity still runs makes
        // it log in again)
        long created = SystemClock.uptimeMillis();
        h.launch(LaunchActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(created + 15000 - SystemClock.uptimeMillis()));
        MainActivity main = h.waitFor(MainActivity.class, 10000);
        selectTab(1);
        return main;
    }

    MainActivity main() {
        return (MainActivity) h.top();
    }

    /** Clicks MainActivity's bottom tab and lets the pager scroll to it. */
    void selectTab(int index) {
        MainActivity main = main();
        TabLayout tabs = main.findViewById(R.id.bottom_tab_layout);
        tabs.getTabAt(index).view.performClick();
        View pager = main.findViewById(R.id.viewpager);
        h.waitUntil("tab " + index, 5000, () -> AppHarness.frame(main) != null && pager.getScrollX() == index * pager.getWidth());
    }

    /** Waits until the top screen is of this class and shows this text. */
    <T extends Activity> T waitFor(Class<T> screen, String text) {
        h.waitUntil(screen.getSimpleName() + " showing '" + text + "'", 5000,
                () -> screen.isInstance(h.top()) && shown().contains(text));
        return screen.cast(h.top());
    }

    /** The text of the top screen, what scrolling it shows too. */
    String shown() {
        AppHarness.frame(h.top());
        return textOf(h.top().getWindow().getDecorView());
    }

    /** Clicks the view with this id on the top screen. */
    void click(int id) {
        tap(h.top().findViewById(id));
    }

    /**
     * Clicks a control of CreateSceneActivity that drops taps less than a second (of the wall
     * clock) after the last one it let through (Utils.isFastClick): the person waits that second.
     */
    void slowClick(int id) throws InterruptedException {
        long wait = lastSlowClick + 1100 - System.currentTimeMillis();
        if (wait > 0) {
            Thread.sleep(wait);
        }
        click(id);
        lastSlowClick = System.currentTimeMillis();
    }

    /**
     * Clicks a view and lets the looper run (ButterKnife's click listeners take one click until the
     * looper has run, as between a person's taps).
     */
    void tap(View v) {
        v.performClick();
        h.step();
    }

    /** Clicks the view with this id in a dialog. */
    void tap(Dialog d, int id) {
        tap(d.findViewById(id));
    }

    /** Clicks the row of a list on the top screen that shows this text. */
    void clickRow(int listId, String text) {
        tap(row(h.top().getWindow().getDecorView(), listId, text));
    }

    /** Clicks the row of a list in a dialog that shows this text. */
    void clickRow(Dialog d, int listId, String text) {
        tap(row(d.getWindow().getDecorView(), listId, text));
    }

    /** The row of a list (laid out) that shows this text. */
    View row(View root, int listId, String text) {
        AppHarness.frame(h.top());
        RecyclerView list = root.findViewById(listId);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (textOf(row).contains(text)) {
                return row;
            }
        }
        throw new AssertionError("no row '" + text + "' in " + root.getResources().getResourceEntryName(listId) + ": " + textOf(list));
    }

    /** The row of a list on the top screen that shows this text. */
    View row(int listId, String text) {
        return row(h.top().getWindow().getDecorView(), listId, text);
    }

    /** The dialog on top. */
    static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing()) {
            throw new AssertionError("no dialog showing");
        }
        return d;
    }

    /** Waits for a dialog other than the one given to show. */
    Dialog newDialog(Dialog before) {
        h.waitUntil("a new dialog", 3000, () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d != before && d.isShowing();
        });
        return ShadowDialog.getLatestDialog();
    }

    /** Turns a picker wheel (on the top screen or in a dialog) to this value, as a person's swipe does. */
    static void turn(View root, int pickerId, int value) {
        ((NumberPickerView) root.findViewById(pickerId)).setValue(value);
    }

    static void turn(Dialog d, int pickerId, int value) {
        turn(d.getWindow().getDecorView(), pickerId, value);
    }

    static String textOf(Dialog d) {
        return textOf(d.getWindow().getDecorView());
    }

    static String textOf(View view) {
        StringBuilder text = new StringBuilder();
        collect(view, text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(((TextView) view).getText()).append(" | ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    /** The resource a view's background was made from (images are plain placeholders, told apart by name). */
    static int background(View v) {
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }
}
