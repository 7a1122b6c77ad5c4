/*
 * Third step of adding a device by hand: when the host activity is at step index 2, resuming
 * starts a background thread that sends the saved Wi-Fi credentials to the device over TCP. The
 * device address comes from shared preferences, and the SSID and password come from the keys
 * written by HandAddStep2Fragment. If the device answers setWifiDone, the UI thread shows an
 * animated image and asks WifiConnector to join that network. The button opens the system Wi-Fi
 * settings screen.
 */
package com.galvilio.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.galvilio.Base.BaseFragment;
import com.galvilio.R;
import com.galvilio.scene.activity.HandAddDeviceActivity;
import com.galvilio.sdk.Bean.HomeBean;
import com.galvilio.sdk.Manager.HomeManager;
import com.galvilio.utils.SharedPreferencesUtils;
import com.galvilio.utils.WifiConnector;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

import org.json.JSONObject;

public class HandAddStep3Fragment extends BaseFragment {
    @BindView(R.id.step3Btn)
    public Button step3Btn;

    @BindView(R.id.select_wifi)
    public ImageView select_wifi;


    private final String TAG = HandAddStep3Fragment.class.getSimpleName();

    // Not used: the device's own address on its AP is the DEVICE_AP_IP setting (default R.string.device_ap_ip).
    public static final String SERVERIP = "192.168.1.10";
    public static final int SERVERPORT = 50001;
    private HandAddDeviceActivity mActivity;

    @Override
    public void initView(View rootView) {
        mActivity = (HandAddDeviceActivity) getActivity();
        step3Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enterWifiSetting();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume at this step, including the return from the Wi-Fi settings screen.
        // Each resume therefore sends the credentials again, on a new thread.
        if (mActivity.getStepIndex() == 2) {
            Client connect = new Client();
            connect.start();
        }
    }

    @Override
    public int getLayoutResID() {
        return R.layout.fragment_hand_add_step3;
    }

    public class Client extends Thread {
        @Override
        public void run() {
            Socket socket = null;
            try {
                // Reads the SSID from the same fixed key that HandAddStep2Fragment saved it under,
                // with a built-in default name when nothing was saved. The password is then looked
                // up using that SSID as the key.
                final String ssid = (String) SharedPreferencesUtils.getStringParam(mActivity, "", "WeCall-Iot");
                final String password = (String) SharedPreferencesUtils.getStringParam(mActivity, ssid, "");

                String token = (String) SharedPreferencesUtils.getStringParam(mActivity, "ACCOUNT", "");
                // An empty saved SSID ends the thread without connecting; the finally block then
                // sees a null socket and does nothing.
                if (ssid.length() == 0) {
                    return;
                }

                socket = new Socket();
                SocketAddress socketAddress = new InetSocketAddress(SharedPreferencesUtils.getStringParam(mActivity, "DEVICE_AP_IP", mActivity.getString(R.string.device_ap_ip)), SERVERPORT);
                // Gives up after 5000 ms if the device address cannot be reached; the exception is
                // logged and the thread ends.
                socket.connect(socketAddress, 5000);
                PrintWriter out = new PrintWriter(socket.getOutputStream());
                JSONObject send = new JSONObject();
                send.put("type", "setWifi");
                send.put("ssid", ssid);
                send.put("password", password);
                // homeId is sent only when curHomePos indexes an existing home. For example, with
                // two homes, position 1 sends the second home's name, while position 2 leaves the
                // key out.
                if (HomeManager.getInstance().getHomeList().size() > 0 && HomeManager.curHomePos < HomeManager.getInstance().getHomeList().size()) {
                    send.put("homeId", ((HomeBean) HomeManager.getInstance().getHomeList().get(HomeManager.curHomePos)).getName());
                }

                // Auto-flush is on, so println sends the JSON line to the device at once. The
                // exchange is one newline-terminated request and one reply line.
                out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(socket.getOutputStream())), true);

                out.println(send.toString());

                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                // Blocks until the device sends a full line or closes the connection. A closed
                // stream returns null, and the length call then throws into the catch block.
                String response = in.readLine();
                Log.i(TAG, "receive tcp server msg=" + response + " len=" + response.length());
                out.close();
                socket.close();
                if (response.equalsIgnoreCase("setWifiDone")) {
                    // The image and Wi-Fi changes are posted to the main thread, because this code
                    // runs on the Client thread.
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            select_wifi.setBackgroundResource(0);
                            Glide.with(getActivity()).load(R.mipmap.animtian).into(select_wifi);
                            WifiManager wifiManager = (WifiManager) mActivity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                            WifiConnector wifiConnector = new WifiConnector(wifiManager);

                            WifiConnector.WifiCipherType type;
                            // An empty password selects an open network and anything else selects
                            // WPA; for example "" gives WIFICIPHER_NOPASS.
                            type = password.equals("") ? WifiConnector.WifiCipherType.WIFICIPHER_NOPASS : WifiConnector.WifiCipherType.WIFICIPHER_WPA;
                            wifiConnector.connect(ssid, password, type);
                        }
                    });
                }
            } catch (Exception e) {
                Log.i(TAG, e.getMessage());
            } finally {
                if (socket != null) {
                    try {
                        // On success the socket is already closed here; closing a closed socket
                        // has no effect.
                        socket.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
    }

    private void enterWifiSetting() {
        if (null != mActivity) {
            Intent wifiSettingsIntent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
            mActivity.startActivity(wifiSettingsIntent);
        }
    }


}
