/*
 * Plain stand-in for a device waiting in its hotspot mode to be given a Wi-Fi network (the real
 * device cannot be had here). For runs and tests on this machine only: it listens on loopback.
 */
package standin.device;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.function.Consumer;

/**
 * What the app's HandAddStep3Fragment talks to once the phone has joined the device's hotspot: a
 * TCP port (50001) on the device's address, one JSON line {"type":"setWifi", "ssid", "password",
 * "homeId"} in, the line "setWifiDone" back. The device then leaves its hotspot for that network:
 * the listener given is told of the request (a test hands it to the stand-in server, where the
 * device registers in the home named by homeId).
 */
public class HotspotDevice implements Closeable {
    public static final int PORT = 50001;

    private final ServerSocket socket;
    private final Consumer<JSONObject> onSetWifi;
    private volatile JSONObject lastSetWifi;

    /** Listens on host:50001 until closed; onSetWifi may be null. */
    public HotspotDevice(String host, Consumer<JSONObject> onSetWifi) throws IOException {
        this.onSetWifi = onSetWifi;
        socket = new ServerSocket(PORT, 1, InetAddress.getByName(host));
        Thread thread = new Thread(this::serve, "HotspotDevice");
        thread.setDaemon(true);
        thread.start();
    }

    /** The last setWifi request the device got, or null. */
    public JSONObject lastSetWifi() {
        return lastSetWifi;
    }

    private void serve() {
        while (!socket.isClosed()) {
            try (Socket client = socket.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
                PrintWriter out = new PrintWriter(client.getOutputStream(), true);
                String line = in.readLine();
                JSONObject req = line == null ? null : JSON.parseObject(line);
                if (req == null || !"setWifi".equals(req.getString("type")) || req.getString("ssid") == null) {
                    out.println("error");
                    continue;
                }
                lastSetWifi = req;
                out.println("setWifiDone");
                if (onSetWifi != null) {
                    onSetWifi.accept(req);
                }
            } catch (IOException | RuntimeException e) {
                if (!socket.isClosed()) {
                    System.err.println("hotspot device: " + e);
                }
            }
        }
    }

    @Override
    public void close() throws IOException {
        socket.close();
    }
}
