/*
 * Plain stand-in for a Wi-Fi device waiting to be provisioned by the app's smart config
 * (utils.EspTouchUtil): the real devices are hardware that cannot be had here. For runs and tests
 * on this machine only: it listens on 127.0.0.1 (loopback), nowhere else.
 */
package standin.device;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;

/**
 * A device in provisioning mode: it listens for the phone's frames ("ssid\nbssid\npassword", UTF-8)
 * on UDP port 7001 of 127.0.0.1. It knows one Wi-Fi network (the one its owner's phone is on), and
 * when a frame carries that network's name and password it joins the network and answers the phone
 * as the devices do: to the frame's sender, on UDP port 18266, its own BSSID (6 bytes) followed by
 * its IPv4 address on the network (4 bytes), once for each frame it gets. A frame for another
 * network or with a wrong password gets no answer (the device can't join).
 */
public class ProvisionedDevice {
    public static final int LISTEN_PORT = 7001;
    public static final int ANSWER_PORT = 18266;

    private final byte[] mac;
    private final String ssid;
    private final String password;
    private final InetAddress address;
    private final DatagramSocket socket;
    private final Thread thread;

    /**
     * Starts listening on 127.0.0.1 at once.
     *
     * @param mac      the device's MAC (its BSSID), as 12 hex digits, with or without ':' between bytes
     * @param ssid     the name of the network it can join
     * @param password that network's password
     */
    public static ProvisionedDevice start(String mac, String ssid, String password) throws IOException {
        return new ProvisionedDevice(mac, ssid, password);
    }

    private ProvisionedDevice(String mac, String ssid, String password) throws IOException {
        this.mac = parseMac(mac);
        this.ssid = ssid;
        this.password = password;
        this.address = InetAddress.getLoopbackAddress();
        socket = new DatagramSocket(null);
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress(address, LISTEN_PORT));
        thread = new Thread(this::listen, "ProvisionedDevice " + mac);
        thread.setDaemon(true);
        thread.start();
    }

    public void stop() {
        socket.close();
        try {
            thread.join(2000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void listen() {
        byte[] buf = new byte[512];
        while (!socket.isClosed()) {
            DatagramPacket in = new DatagramPacket(buf, buf.length);
            try {
                socket.receive(in);
            } catch (SocketException closed) {
                return;
            } catch (IOException e) {
                System.err.println("provisioned device: " + e);
                continue;
            }
            String[] frame = new String(in.getData(), in.getOffset(), in.getLength(), StandardCharsets.UTF_8)
                    .split("\n", -1);
            if (frame.length != 3 || !frame[0].equals(ssid) || !frame[2].equals(password)) {
                continue;
            }
            byte[] answer = new byte[10];
            System.arraycopy(mac, 0, answer, 0, 6);
            System.arraycopy(address.getAddress(), 0, answer, 6, 4);
            try {
                socket.send(new DatagramPacket(answer, answer.length, in.getAddress(), ANSWER_PORT));
            } catch (IOException e) {
                if (socket.isClosed()) {
                    return;
                }
                System.err.println("provisioned device: " + e);
            }
        }
    }

    private static byte[] parseMac(String mac) {
        String hex = mac.replace(":", "");
        byte[] bytes = new byte[6];
        for (int i = 0; i < 6; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
