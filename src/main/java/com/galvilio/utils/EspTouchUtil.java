/*
 * searchDevice replaces any running search with a new thread that runs search, and the shared
 * sSearch field names the one thread whose result counts. Each round sends the frame once and
 * waits up to 500 ms for a reply, keeping each new device id. A search ends after 60 s, 3 s after
 * its last new device, or once it is no longer sSearch. A cancelled or replaced search returns
 * without calling its callback.
 */
package com.galvilio.utils;

import android.content.Context;

import com.galvilio.R;
import com.galvilio.common.log.TLog;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * EspTouch smart config: sends the Wi-Fi's SSID, BSSID and password as UDP frames to port 7001 of
 * the target (the Wi-Fi's broadcast address; the ESPTOUCH_TARGET setting), and collects the devices
 * that answer on port 18266 with their BSSID (6 bytes) and IPv4 address (4 bytes).
 */
public class EspTouchUtil {
    private static final String TAG = "EspTouchUtil";
    private static final int TARGET_PORT = 7001;
    private static final int LISTEN_PORT = 18266;
    private static final long SEARCH_MS = 60 * 1000;
    private static final long QUIET_MS = 3 * 1000;

    private static volatile Thread sSearch;

    public interface IEspResutCallback {
        void onSuccess(List<String> bssidList);

        void onError(String errorCode);
    }

    /** Starts a search in the background; the callback runs on that thread. */
    public static void searchDevice(Context context, String ssid, String bssid, String password, IEspResutCallback callback) {
        cancelSearchDevice();
        String target = SharedPreferencesUtils.getStringParam(context, "ESPTOUCH_TARGET",
                context.getString(R.string.esptouch_target));
        // A null bssid becomes an empty line: ssid "Home" and password "pw" give "Home\n\npw".
        byte[] frame = (ssid + "\n" + (bssid == null ? "" : bssid) + "\n" + password).getBytes(StandardCharsets.UTF_8);
        Thread search = new Thread(() -> search(target, frame, callback), TAG);
        sSearch = search;
        search.start();
    }

    public static void cancelSearchDevice() {
        Thread search = sSearch;
        sSearch = null;
        if (search != null) {
            search.interrupt();
        }
    }

    private static void search(String target, byte[] frame, IEspResutCallback callback) {
        List<String> found = new ArrayList<>();
        try (DatagramSocket listen = new DatagramSocket(null); DatagramSocket send = new DatagramSocket()) {
            // The socket starts unbound so that address reuse is set before the bind to the listen
            // port.
            listen.setReuseAddress(true);
            listen.bind(new InetSocketAddress(LISTEN_PORT));
            // The 500 ms wait bounds each round, so while nothing answers the frame is resent
            // about twice a second.
            listen.setSoTimeout(500);
            DatagramPacket out = new DatagramPacket(frame, frame.length, InetAddress.getByName(target), TARGET_PORT);
            long end = System.currentTimeMillis() + SEARCH_MS;
            // Zero only while nothing is found, when the quiet check cannot fire.
            long lastFound = 0;
            byte[] buf = new byte[64];
            while (sSearch == Thread.currentThread() && System.currentTimeMillis() < end) {
                send.send(out);
                try {
                    DatagramPacket in = new DatagramPacket(buf, buf.length);
                    listen.receive(in);
                    // Shorter replies are ignored; the first 6 bytes become the device id as 12
                    // hex digits, e.g. bytes 0x0a, 0xff give "0aff".
                    if (in.getLength() >= 10) {
                        StringBuilder device = new StringBuilder();
                        for (int i = 0; i < 6; i++) {
                            device.append(String.format("%02x", buf[i]));
                        }
                        // A device that answers again is not added twice and does not restart the
                        // quiet timer.
                        if (!found.contains(device.toString())) {
                            found.add(device.toString());
                            lastFound = System.currentTimeMillis();
                            TLog.i(TAG, "device " + device + " at " + (buf[6] & 0xff) + "." + (buf[7] & 0xff) + "." + (buf[8] & 0xff) + "." + (buf[9] & 0xff));
                        }
                    }
                } catch (SocketTimeoutException ignored) {
                    // no answer in this round: send again
                }
                // E.g. one device found at 5 s and no other ends the search at about 8 s.
                if (!found.isEmpty() && System.currentTimeMillis() - lastFound > QUIET_MS) {
                    break;
                }
            }
        } catch (Exception e) {
            // A socket failure such as a failed bind ends the loop but still reports what was
            // found, or timeout when nothing was.
            TLog.e(TAG, "search failed: " + e.getMessage());
        }
        if (sSearch != Thread.currentThread()) {
            return;
        }
        sSearch = null;
        if (found.isEmpty()) {
            callback.onError("timeout");
        } else {
            callback.onSuccess(found);
        }
    }
}
