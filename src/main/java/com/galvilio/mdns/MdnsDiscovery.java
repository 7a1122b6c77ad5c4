/*
 * Finds mDNS services of type "_switch._tcp.local." on the device's current Wi-Fi address with
 * JmDNS, and reports each resolved one's host and port to a callback. startSearch does its work on
 * a new thread and replaces any earlier JmDNS instance. A counter lets only the newest request
 * start. stopSearch removes the listener and closes the instance. The added and removed events are
 * only logged.
 */
package com.galvilio.mdns;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.math.BigInteger;
import java.net.InetAddress;
import java.nio.ByteOrder;
import java.util.concurrent.atomic.AtomicInteger;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceListener;

/**
 * mDNS服务发现
 */
public class MdnsDiscovery implements ServiceListener {

    public static final String TAG = "MdnsDiscovery";
    private static String SERVICE_TCP = "_switch._tcp.local.";
    /**
     * The live JmDNS instance, or null when none is open; it is read and written only while
     * holding this object's monitor.
     */
    JmDNS jmdns = null;
    MdnsDiscovery mMdnsDiscovery;

    private static MdnsDiscovery _instance = null;

    /**
     * The shared instance is created lazily on first use.
     */
    public static MdnsDiscovery getInstance() {
        if (_instance == null) {
            _instance = new MdnsDiscovery();
        }
        return _instance;
    }

    @Override
    public void serviceAdded(ServiceEvent event) {
        Log.d(TAG, "********Service added: " + event.getInfo());
    }

    @Override
    public void serviceRemoved(ServiceEvent event) {
        Log.d(TAG, "**********Service removed: " + event.getInfo());
    }

    /**
     * Reports to whichever callback the most recent startSearch stored.
     */
    @Override
    public void serviceResolved(ServiceEvent event) {
        Log.d(TAG, "**********Service resolved: " + event.getInfo());

        // Reports the resolved service's first address and its port.
        mSearchCallback.onReceiveAddress(event.getInfo().getHostAddresses()[0], event.getInfo().getPort());
    }

    public void startSearch(final Context context, ISearchCallback callback) {
        mMdnsDiscovery = this;
        mSearchCallback = callback;
        // Each startSearch and stopSearch increments the counter, so only the latest request
        // survives. Example: two quick calls take ids 1 and 2, and the thread with id 1 then sees
        // 2 and returns. A stopSearch before a thread runs cancels it the same way.
        final int searchId = mSearchId.incrementAndGet();
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (MdnsDiscovery.this) {
                    if (searchId != mSearchId.get()) {
                        return;
                    }
                    // Closes any earlier instance so only one listener is active. The increment it
                    // makes comes after the id check, so it does not cancel this search.
                    MdnsDiscovery.getInstance().stopSearch();
                    try {
                        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                        WifiInfo wifiInfo = wifi.getConnectionInfo();
                        int localInt = wifiInfo.getIpAddress();
                        int ip = localInt;
                        // The int is byte-reversed on little-endian hardware so that its high byte
                        // becomes the first octet. Example: 0x0A01A8C0 becomes 0xC0A8010A, and
                        // toByteArray gives C0 A8 01 0A, which is 192.168.1.10.
                        if (ByteOrder.nativeOrder().equals(ByteOrder.LITTLE_ENDIAN)) {
                            ip = Integer.reverseBytes(localInt);
                        }

                        byte[] ipByte = BigInteger.valueOf(ip).toByteArray();
                        InetAddress mInetAddress = InetAddress.getByAddress(ipByte);

                        jmdns = JmDNS.create(mInetAddress);
                        jmdns.addServiceListener(SERVICE_TCP, mMdnsDiscovery);
                        Log.d(TAG, "**********startSearch done");
                    } catch (Exception e) {
                        System.out.println(e.getMessage());
                    }
                }
            }
        }).start();
    }

    public synchronized void stopSearch() {
        mSearchId.incrementAndGet();
        if (jmdns == null) {
            return;
        }
        try {
            jmdns.removeServiceListener(SERVICE_TCP, this);
            jmdns.unregisterAllServices();
            jmdns.close();
            jmdns = null;
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
    }

    private ISearchCallback mSearchCallback;

    /**
     * Identifies the newest search request; it is compared in the search thread and bumped by
     * startSearch and stopSearch.
     */
    private final AtomicInteger mSearchId = new AtomicInteger();

    public interface ISearchCallback {
        void onReceiveAddress(String deviceIp, int devicePort);
    }
}
