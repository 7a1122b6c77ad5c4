package com.galvilio.sdk.Manager;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.galvilio.R;
import com.galvilio.common.log.TLog;
import com.galvilio.sdk.rtc.MessageEvent;
import com.galvilio.sdk.rtc.RtcWebSocketClient;
import com.galvilio.sdk.rtc.WebCallSDK;
import com.galvilio.utils.SharedPreferencesUtils;
import com.galvilio.videoCall.CallActivity;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the app's link to its server. Bound by WebCallManager when the app starts, it connects
 * WebCallSDK to serverIP and turns the link's state and the server's events into MessageEvent
 * posts: the home model follows them in HomeManager, the screens in their subscribers. A link that
 * drops is opened again after RECONNECT_DELAY, and a user logged in through the heartbeat is
 * logged in again on the new link. Its binder runs the "hr" heartbeat of the logged-in user.
 */
public class WebCallService extends Service {
    private final static String TAG = WebCallService.class.getSimpleName();

    /**
     * The server's address, from the SERVER_IP setting (default R.string.server_ip), read when the
     * service starts.
     */
    public static String serverIP = "";

    private static final long HEART_RATE_PERIOD = 30 * 1000;
    private static final long RECONNECT_DELAY = 5 * 1000;

    private final WebRtcBinder mBinder = new WebRtcBinder();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Timer mHeartRateTimer = null;
    /**
     * The account the heartbeat runs for; empty when no user is logged in.
     */
    private String mAccount = "";
    private boolean bLinkDropped = false;
    private boolean bDestroyed = false;

    public class WebRtcBinder extends Binder {
        /**
         * Sends "hr" every HEART_RATE_PERIOD for the logged-in account, and with each beat posts
         * MSG_GET_VERSION so that the main screen checks for a newer app once it is up. A running
         * heartbeat is restarted.
         */
        public void startHeartRate(String account) {
            stopHeartRate();
            mAccount = account;
            mHeartRateTimer = new Timer("HeartRate");
            mHeartRateTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    WebCallSDK.getInstance().sendHeartRate();
                    EventBus.getDefault().post(new MessageEvent(MessageEvent.MESSAGE.MSG_GET_VERSION, null, null));
                }
            }, HEART_RATE_PERIOD, HEART_RATE_PERIOD);
            TLog.d(TAG, "startHeartRate account=" + account);
        }

        public void stopHeartRate() {
            if (mHeartRateTimer != null) {
                mHeartRateTimer.cancel();
                mHeartRateTimer = null;
            }
            mAccount = "";
        }
    }

    private final Runnable reconnectRunnable = new Runnable() {
        @Override
        public void run() {
            if (bDestroyed) {
                return;
            }
            TLog.d(TAG, "reconnect to server " + serverIP);
            WebCallSDK.getInstance().UnInit();
            connectServer();
        }
    };

    private final RtcWebSocketClient.IConnectCallback connectCallback = new RtcWebSocketClient.IConnectCallback() {
        @Override
        public void onConnect() {
            EventBus.getDefault().post(new MessageEvent(MessageEvent.MESSAGE.MSG_SERVER_CONNECT, null, null));
            if (bLinkDropped) {
                bLinkDropped = false;
                reLogin();
            }
        }

        @Override
        public void onDisconnect() {
            bLinkDropped = true;
            EventBus.getDefault().post(new MessageEvent(MessageEvent.MESSAGE.MSG_SERVER_DISCONNECT, null, null));
            mHandler.removeCallbacks(reconnectRunnable);
            mHandler.postDelayed(reconnectRunnable, RECONNECT_DELAY);
        }
    };

    private final WebCallSDK.IResutCallback initCallback = new WebCallSDK.IResutCallback() {
        @Override
        public void onSuccess(String result) {
            TLog.i(TAG, "server connected: " + result);
        }

        @Override
        public void onError(String description) {
            TLog.i(TAG, "server closed: " + description);
        }
    };

    private final WebCallSDK.IEventCallback eventCallback = new WebCallSDK.IEventCallback() {
        @Override
        public void onLogout(String message) {
            post(MessageEvent.MESSAGE.MSG_LOGOUT, message);
        }

        @Override
        public void onUserChange(String message) {
            post(MessageEvent.MESSAGE.MSG_USER_CHANGE, message);
        }

        @Override
        public void onInfoChange(String message) {
            post(MessageEvent.MESSAGE.MSG_INFO_CHANGE, message);
        }

        @Override
        public void onDeviceChange(String message) {
            post(MessageEvent.MESSAGE.MSG_DEVICE_CHANGE, message);
        }

        @Override
        public void onQuitMeet(String message) {
            post(MessageEvent.MESSAGE.MSG_QUIT_MEET, message);
        }

        @Override
        public void onDeleteUser(String message) {
            post(MessageEvent.MESSAGE.MSG_USER_DELETE, message);
        }

        /**
         * A ring opens the call screen. The ring comes from the caller with its offer: its "to" is
         * this side (the screen's "from") and its "from" the peer; "home_id" names the call as the
         * signalling does.
         */
        @Override
        public void onRing(String message) {
            try {
                JSONObject ring = new JSONObject(message);
                Intent intent = new Intent(WebCallService.this, CallActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("sdp", ring.optString("sdp"));
                intent.putExtra("from", ring.optString("to"));
                intent.putExtra("to", ring.optString("from"));
                intent.putExtra("roomId", ring.optString("home_id"));
                startActivity(intent);
            } catch (JSONException e) {
                TLog.e(TAG, "onRing " + e.getMessage());
            }
        }

        @Override
        public void onRingReceive(String message) {
            post(MessageEvent.MESSAGE.MSG_RING_RECEIVE, message);
        }

        @Override
        public void onRingReject(String message) {
            post(MessageEvent.MESSAGE.MSG_RING_REJECT, message);
        }

        @Override
        public void onRingAccept(String message) {
            post(MessageEvent.MESSAGE.MSG_RING_ACCEPT, message);
        }

        @Override
        public void onRingCheck(String message) {
            post(MessageEvent.MESSAGE.MSG_RING_CHECK, message);
        }

        @Override
        public void onBusy(String message) {
            post(MessageEvent.MESSAGE.MSG_BUSY, message);
        }

        @Override
        public void onCloseCamera(String message) {
            post(MessageEvent.MESSAGE.MSG_CLOSE_CAMERA, message);
        }

        @Override
        public void onOpenCamera(String message) {
            post(MessageEvent.MESSAGE.MSG_OPEN_CAMERA, message);
        }

        @Override
        public void onEntryMeet(String message) {
            post(MessageEvent.MESSAGE.MSG_ENTRY_MEET, message);
        }

        @Override
        public void onGetlats(String message) {
            TLog.d(TAG, "onGetlats " + message);
        }

        @Override
        public void onGetlat(String message) {
            TLog.d(TAG, "onGetlat " + message);
        }

        @Override
        public void onOffer(String message) {
            post(MessageEvent.MESSAGE.MSG_RECV_OFFER, message);
        }
    };

    /**
     * The server's message goes both as text and as the event's object (the call screen reads an
     * offer from the object).
     */
    private static void post(MessageEvent.MESSAGE type, String message) {
        EventBus.getDefault().post(new MessageEvent(type, message, message));
    }

    /**
     * Tells the screens that the phone's network changed (the Wi-Fi setup dialog reads the new
     * SSID).
     */
    private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            EventBus.getDefault().post(new MessageEvent(MessageEvent.MESSAGE.WIFI_CHANGE, null, null));
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        TLog.i(TAG, "onCreate");
        serverIP = SharedPreferencesUtils.getStringParam(this, "SERVER_IP", getString(R.string.server_ip));
        RtcWebSocketClient.setConnectCallback(connectCallback);
        WebCallSDK.getInstance().setEventCallback(eventCallback);
        connectServer();
        registerReceiver(networkReceiver, new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));
    }

    private void connectServer() {
        WebCallSDK.getInstance().Init(getApplicationContext(), serverIP, initCallback);
    }

    /**
     * Logs the heartbeat's account in again on a new link, with the password saved at login, and
     * hands the reply to HomeManager as an info change.
     */
    private void reLogin() {
        String account = mAccount;
        String password = SharedPreferencesUtils.getStringParam(this, "PASSWORD", "");
        if (account.length() == 0 || password.length() == 0) {
            return;
        }
        WebCallSDK.getInstance().login(account, password, new WebCallSDK.IResutCallback() {
            @Override
            public void onSuccess(String result) {
                EventBus.getDefault().post(new MessageEvent(MessageEvent.MESSAGE.MSG_INFO_CHANGE, result, null));
            }

            @Override
            public void onError(String description) {
                TLog.e(TAG, "reLogin error=" + description);
            }
        });
    }

    @Override
    public IBinder onBind(Intent intent) {
        TLog.i(TAG, "onBind");
        return mBinder;
    }

    @Override
    public void onDestroy() {
        TLog.i(TAG, "onDestroy");
        bDestroyed = true;
        mHandler.removeCallbacks(reconnectRunnable);
        mBinder.stopHeartRate();
        unregisterReceiver(networkReceiver);
        RtcWebSocketClient.setConnectCallback(null);
        WebCallSDK.getInstance().UnInit();
        super.onDestroy();
    }
}
