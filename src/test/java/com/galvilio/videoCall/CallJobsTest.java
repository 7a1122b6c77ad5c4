package com.galvilio.videoCall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;

import com.galvilio.AppHarness;
import com.galvilio.MainActivity;
import com.galvilio.StartWalk;
import com.galvilio.sdk.rtc.DESHelper;

import java.net.URI;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The incoming video call, from the app's start: a second user of the same home rings the logged-in
 * user through the stand-in server, and WebCallService opens CallActivity. org.webrtc's media runs in
 * a native library built for Android only, which does not load here: CallActivity.onCreate stops at
 * the first call that needs it, and the jobs after the ring (reject, accept, hang up) start from a
 * created CallActivity, so they cannot run here.
 */
@RunWith(RobolectricTestRunner.class)
public class CallJobsTest {
    private static final String ME = "13800000021";
    private static final String PEER = "13800000022";
    /** The caller's offer, as a ring carries it. */
    private static final String OFFER = "v=0\r\no=- 1 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n";

    private AppHarness h;
    private Peer peer;

    /** The other side of the call: a websocket client of the stand-in server, logged in as PEER. */
    private static class Peer extends WebSocketClient {
        final BlockingQueue<JSONObject> received = new LinkedBlockingQueue<>();

        Peer() throws Exception {
            super(new URI("ws://127.0.0.1:7000/webcall"));
        }

        @Override
        public void onOpen(ServerHandshake handshake) {
        }

        @Override
        public void onMessage(String message) {
            try {
                received.add(new JSONObject(message));
            } catch (JSONException e) {
                throw new AssertionError(message, e);
            }
        }

        @Override
        public void onClose(int code, String reason, boolean remote) {
        }

        @Override
        public void onError(Exception e) {
        }

        void send(String... keysAndValues) throws JSONException {
            JSONObject o = new JSONObject();
            for (int i = 0; i < keysAndValues.length; i += 2) {
                o.put(keysAndValues[i], keysAndValues[i + 1]);
            }
            send(o.toString());
        }

        JSONObject next(String type) throws InterruptedException {
            long end = System.currentTimeMillis() + 5000;
            JSONObject o;
            while ((o = received.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null) {
                if (type.equalsIgnoreCase(o.optString("type"))) {
                    return o;
                }
            }
            throw new AssertionError("no " + type + " reached " + PEER);
        }
    }

    @Before
    public void start() throws Exception {
        h = new AppHarness();
        StartWalk walk = new StartWalk(h, a -> { });
        walk.grantPermissions();
        walk.register(ME, "Ann", "secret1");
        walk.register(PEER, "Ben", "secret2");
        peer = new Peer();
        assertTrue(peer.connectBlocking(5, TimeUnit.SECONDS));
        peer.send("type", "login", "phone", PEER, "password", DESHelper.encode("secret2", "YOUR_KEY", false));
        peer.next("loginRsp");
        peer.send("type", "addUserToHome", "phone", ME, "homeId", PEER);
        peer.next("addUserToHomeRsp");
        // The phone's ringtone, which the call screen plays while it rings.
        Uri ringtone = Uri.parse("content://media/internal/audio/media/1");
        RingtoneManager.setActualDefaultRingtoneUri(h.app, RingtoneManager.TYPE_RINGTONE, ringtone);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(h.app, ringtone), new ShadowMediaPlayer.MediaInfo(3000, 0));
        walk.saveAccount(ME, "secret1");
        MainActivity main = walk.runUntil(MainActivity.class);
        h.waitUntil("the home tab", 10000, () -> AppHarness.visibleText(main).contains(ME));
    }

    @After
    public void stop() throws Exception {
        // The server goes first: the peer going offline while the home tab is still up would push a
        // member change to a screen that is being torn down.
        h.stop();
        peer.closeBlocking();
    }

    /** The activity the app has started and the harness has not yet built. */
    private Intent started() throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        Intent next;
        while ((next = shadowOf(h.app).peekNextStartedActivity()) == null) {
            assertTrue("no activity started", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
        return next;
    }

    @Test
    public void aRingOpensTheCallScreenForTheCaller() throws Exception {
        peer.send("type", "ring", "from", PEER, "to", ME, "home_id", ME, "sdp", OFFER);

        Intent call = started();
        assertEquals(CallActivity.class.getName(), call.getComponent().getClassName());
        assertEquals(ME, call.getStringExtra("from"));
        assertEquals(PEER, call.getStringExtra("to"));
        assertEquals(OFFER, call.getStringExtra("sdp"));
        assertEquals(ME, call.getStringExtra("roomId"));

        // The screen builds up to the peer connection: org.webrtc's native library is Android's only.
        UnsatisfiedLinkError stop = assertThrows(UnsatisfiedLinkError.class, () -> h.waitFor(CallActivity.class, 5000));
        StackTraceElement appFrame = null;
        for (StackTraceElement e : stop.getStackTrace()) {
            if (e.getClassName().startsWith("com.galvilio.")) {
                appFrame = e;
                break;
            }
        }
        assertNotNull(appFrame);
        assertEquals("com.galvilio.sdk.rtc.AppRTCMediaManager.getPeerConnectionFactory",
                appFrame.getClassName() + "." + appFrame.getMethodName());
        // What onCreate did before: the caller is the peer, and the ring screen offers to accept.
        assertEquals(ME, CallActivity.mFrom);
        assertEquals(PEER, CallActivity.mTo);
        assertTrue(CallingFragment.bCallin);
    }

    @Test
    public void aRingWithNoDefaultRingtoneStillBuildsTheCallScreen() throws Exception {
        RingtoneManager.setActualDefaultRingtoneUri(h.app, RingtoneManager.TYPE_RINGTONE, null);
        peer.send("type", "ring", "from", PEER, "to", ME, "home_id", ME, "sdp", OFFER);
        started();
        // as far as with a ringtone: up to the peer connection
        assertThrows(UnsatisfiedLinkError.class, () -> h.waitFor(CallActivity.class, 5000));
    }
}
