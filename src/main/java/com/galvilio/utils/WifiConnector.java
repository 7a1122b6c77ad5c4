/*
 * A caller hands in a WifiManager, and each connect call starts a thread that switches Wi-Fi on
 * when needed and waits for it to come on. It then adds a network built by createWifiConfig and
 * enables it with reconnect. Failures are only logged, and the caller is never told the outcome.
 */
package com.galvilio.utils;

import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.galvilio.common.log.TLog;

/**
 * Joins a Wi-Fi network by name and password (after a device has been given the same network),
 * switching Wi-Fi on first when it is off. The work runs on its own thread.
 */
public class WifiConnector {
    private static final String TAG = WifiConnector.class.getSimpleName();
    /** How long to wait for Wi-Fi to come on. */
    private static final long WIFI_ENABLE_TIMEOUT_MS = 10 * 1000;

    public enum WifiCipherType {
        WIFICIPHER_WPA,
        WIFICIPHER_NOPASS
    }

    private final WifiManager wifiManager;

    public WifiConnector(WifiManager wifiManager) {
        this.wifiManager = wifiManager;
    }

    /**
     * Returns at once, and the thread can be joined with nothing, so two calls can run side by
     * side.
     */
    public void connect(String ssid, String password, WifiCipherType type) {
        new Thread(new ConnectRunnable(ssid, password, type), "WifiConnector").start();
    }

    private class ConnectRunnable implements Runnable {
        private final String ssid;
        private final String password;
        private final WifiCipherType type;

        ConnectRunnable(String ssid, String password, WifiCipherType type) {
            this.ssid = ssid;
            this.password = password;
            this.type = type;
        }

        @Override
        public void run() {
            if (!wifiManager.isWifiEnabled()) {
                wifiManager.setWifiEnabled(true);
            }
            long deadline = System.currentTimeMillis() + WIFI_ENABLE_TIMEOUT_MS;
            // Polls every 100 ms and checks the deadline before each sleep, so it gives up about
            // 10 s after starting.
            while (wifiManager.getWifiState() != WifiManager.WIFI_STATE_ENABLED) {
                if (System.currentTimeMillis() > deadline) {
                    TLog.e(TAG, "wifi did not come on, not joining " + ssid);
                    return;
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    // An interrupt ends the attempt quietly, without joining.
                    return;
                }
            }
            int netId = wifiManager.addNetwork(createWifiConfig(ssid, password, type));
            // addNetwork answers -1 when the system rejects the configuration.
            if (netId == -1) {
                TLog.e(TAG, "addNetwork failed for " + ssid);
                return;
            }
            // With true, the other configured networks are disabled, so the device tries this one.
            boolean enabled = wifiManager.enableNetwork(netId, true);
            wifiManager.reconnect();
            TLog.d(TAG, "join " + ssid + " netId=" + netId + " enabled=" + enabled);
        }
    }

    private static WifiConfiguration createWifiConfig(String ssid, String password, WifiCipherType type) {
        WifiConfiguration config = new WifiConfiguration();
        // Text values must be wrapped in double quotes, so ssid Home is stored as "Home".
        config.SSID = "\"" + ssid + "\"";
        if (type == WifiCipherType.WIFICIPHER_NOPASS) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else {
            // The password is used only on this WPA branch.
            config.preSharedKey = "\"" + password + "\"";
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        }
        return config;
    }
}
