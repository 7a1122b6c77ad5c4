package com.galvilio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvilio.common.log.LogService;
import com.galvilio.sdk.Manager.HomeManager;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import standin.server.StandInServer;
import standin.sim.SimApiServer;

/**
 * The host's part of a run under Robolectric, which starts nothing by itself: it runs the stand-in
 * server, binds the service that the app asks for, and follows the activities that the app starts
 * (building each one, handing results back, clearing tasks as the intent's flags ask).
 */
public class AppHarness {
    public final StandInServer server;
    /** The SIM API stand-in that NbiotSDK reaches (R.string.nbiot_base_url). */
    public final SimApiServer sim;
    public final Application app;
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Integer> requestCodes = new ArrayList<>();
    /** Intents the app started for other apps (no component of its own), in order. */
    public final List<Intent> outside = new ArrayList<>();

    public AppHarness() throws Exception {
        this(null);
    }

    /** With the server that make makes (a test's own subclass of the stand-in); the plain stand-in when null. */
    public AppHarness(StandInServer.Maker make) throws Exception {
        server = make == null ? StandInServer.start("127.0.0.1") : StandInServer.start(make, "127.0.0.1", null);
        sim = SimApiServer.start("127.0.0.1");
        app = RuntimeEnvironment.getApplication();
        bindServices();
    }

    public void stop() {
        // What the app queued for its screens runs while they are still up.
        idle();
        for (int i = stack.size() - 1; i >= 0; i--) {
            destroy(stack.get(i));
        }
        stack.clear();
        // Unbinding the app's connections ends the services (as the process's end would).
        for (ServiceConnection conn : new ArrayList<>(shadowOf(app).getBoundServiceConnections())) {
            app.unbindService(conn);
        }
        idle();
        server.stop();
        sim.stop();
        // The app's screens and singletons stay subscribed on the default EventBus, which lives as long
        // as the test's class loader: the next test starts with a new bus, as a new process would.
        try {
            java.lang.reflect.Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
            // HomeManager is a singleton subscribed on that bus: the next process makes its own.
            java.lang.reflect.Field home = HomeManager.class.getDeclaredField("_instance");
            home.setAccessible(true);
            home.set(null, null);
            HomeManager.curHomePos = 0;
            HomeManager.curRoomName = "";
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // The log web server stops on a thread of its own and reports it on the main looper.
        waitUntil("the log web server stopped", 5000, () -> !LogService.bStart);
    }

    /**
     * Runs the binds the app asked for. With robolectric.bindRealServices (the pom's surefire
     * argLine) Robolectric creates each bound service of the manifest (WebCallService, LogService)
     * and hands its binder to the app's connection, as Android does, on the main looper.
     */
    public void bindServices() {
        idle();
    }

    /** Starts the app's launcher activity. */
    public Activity launch(Class<? extends Activity> launcher) {
        return open(new Intent(app, launcher), -1);
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Runs the main looper and follows started and finished activities until cond holds. */
    public void waitUntil(String what, long timeoutMs, BooleanSupplier cond) {
        long end = System.nanoTime() + timeoutMs * 1_000_000L;
        while (true) {
            step();
            if (cond.getAsBoolean()) {
                return;
            }
            if (System.nanoTime() > end) {
                throw new AssertionError("timed out waiting for " + what + "; top screen: "
                        + (top() == null ? "none" : top().getClass().getSimpleName() + " " + visibleText(top()))
                        + "\nlast log lines:\n" + lastLogLines(40));
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static String lastLogLines(int count) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        StringBuilder text = new StringBuilder();
        for (ShadowLog.LogItem item : logs.subList(Math.max(0, logs.size() - count), logs.size())) {
            text.append(item.tag).append(": ").append(item.msg).append('\n');
        }
        return text.toString();
    }

    /** Waits until the top screen is of the given class. */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T waitFor(Class<T> screen, long timeoutMs) {
        waitUntil(screen.getSimpleName(), timeoutMs, () -> screen.isInstance(top()));
        return (T) top();
    }

    /** One turn: the main looper's due work (clock advanced a little), then started and finished activities. */
    public void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // Every start is recorded twice, with and without its request code: take one, drop its twin.
        Activity top = top();
        if (top != null) {
            ShadowActivity.IntentForResult next = shadowOf(top).peekNextStartedActivityForResult();
            // A screen that closes while one below starts another for a result (PermissionActivity
            // while MainActivity starts the scanner) goes first: the new one answers the screen below.
            if (next != null && next.requestCode >= 0 && top.isFinishing() && stack.size() > 1) {
                finish(stack.size() - 1);
                return;
            }
            next = shadowOf(top).getNextStartedActivityForResult();
            if (next != null) {
                shadowOf(app).getNextStartedActivity();
                if (next.intent.getComponent() == null) {
                    // for the system or another app (permission dialog, Wi-Fi settings, browser, package
                    // installer): kept, not opened; the test answers for them
                    outside.add(next.intent);
                    return;
                }
                open(next.intent, next.requestCode);
                return;
            }
        } else {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                shadowOf(open(next, -1)).getNextStartedActivityForResult();
                return;
            }
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).get().isFinishing()) {
                finish(i);
                return;
            }
        }
    }

    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The person follows the top screen to another app's screen that it started (an intent naming
     * no class of this app, such as the system's Wi-Fi settings), and comes back: the top screen is
     * paused and stopped, then restarted and resumed. Returns the intent it started.
     */
    public Intent visitOutside() {
        ActivityController<? extends Activity> top = stack.get(stack.size() - 1);
        ShadowActivity.IntentForResult next = shadowOf(top.get()).getNextStartedActivityForResult();
        shadowOf(app).getNextStartedActivity();
        top.pause().stop();
        idle();
        top.restart().start().resume();
        idle();
        return next == null ? null : next.intent;
    }

    /** Presses back on the top screen, as a person would. */
    public void back() {
        top().onBackPressed();
        step();
    }

    private Activity open(Intent intent, int requestCode) {
        // the started screen gets its own copy of the extras, parcelled as between processes
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        intent = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        ComponentName component = intent.getComponent();
        Class<? extends Activity> cls;
        try {
            cls = Class.forName(component.getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        int flags = intent.getFlags();
        if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!stack.isEmpty()) {
                destroy(stack.remove(stack.size() - 1));
                requestCodes.remove(requestCodes.size() - 1);
            }
        } else if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            int at = -1;
            for (int i = 0; i < stack.size(); i++) {
                if (cls.isInstance(stack.get(i).get())) {
                    at = i;
                }
            }
            // with SINGLE_TOP the running instance stays and is handed the intent, as Android does
            boolean keep = at >= 0 && (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
            while (at >= 0 && stack.size() > (keep ? at + 1 : at)) {
                destroy(stack.remove(stack.size() - 1));
                requestCodes.remove(requestCodes.size() - 1);
            }
            if (keep) {
                ActivityController<? extends Activity> running = stack.get(at);
                running.newIntent(intent).restart().start().resume();
                return running.get();
            }
        }
        if (!stack.isEmpty()) {
            stack.get(stack.size() - 1).pause().stop();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
        // followed before it is set up, so a screen whose setup throws (org.webrtc's native library,
        // which does not load here) stays on the stack as far as it got
        stack.add(controller);
        requestCodes.add(requestCode);
        controller.setup();
        return controller.get();
    }

    private void finish(int index) {
        ActivityController<? extends Activity> done = stack.remove(index);
        int requestCode = requestCodes.remove(index);
        boolean wasTop = index == stack.size();
        if (wasTop && !stack.isEmpty()) {
            ActivityController<? extends Activity> caller = stack.get(stack.size() - 1);
            if (requestCode >= 0) {
                ShadowActivity finished = shadowOf(done.get());
                shadowOf(caller.get()).receiveResult(new Intent(app, done.get().getClass()),
                        finished.getResultCode(), finished.getResultIntent());
            }
            caller.restart().start().resume();
        }
        destroy(done);
    }

    private static void destroy(ActivityController<? extends Activity> controller) {
        try {
            controller.pause().stop().destroy();
        } catch (RuntimeException ignored) {
            // already stopped or destroyed by the activity itself
        }
    }

    /** The text of every TextView (buttons and fields too) shown on the screen's window, pages scrolled off left out. */
    public static String visibleText(Activity activity) {
        layOut(activity);
        StringBuilder text = new StringBuilder();
        collectText(activity.getWindow().getDecorView(), text);
        return text.toString().trim();
    }

    private static void collectText(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && view.getGlobalVisibleRect(new Rect())) {
            CharSequence t = ((TextView) view).getText();
            if (t != null && t.length() > 0) {
                text.append(t).append(" | ");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectText(group.getChildAt(i), text);
            }
        }
    }

    /** Lays the screen's window out again (robolectric.properties gives a 720 x 1280 display). */
    private static View layOut(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
        return root;
    }

    /** Draws one frame of the screen's window (animations such as a pager's scroll move on a frame). */
    public static Bitmap frame(Activity activity) {
        View root = layOut(activity);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Draws the screen's window into a PNG file. */
    public static void screenshot(Activity activity, File file) throws Exception {
        Bitmap bitmap = frame(activity);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
