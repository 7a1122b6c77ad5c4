/*
 * Lazily creates one shared manager whose Init binds the app to WebCallService. Binding is
 * asynchronous: the service's binder reaches the public static webCallBinder only when
 * WebrtcConn.onServiceConnected runs later. Until then, and if Init was never called,
 * webCallBinder stays null, so callers must check it before use.
 */
package com.galvilio.sdk.Manager;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.galvilio.common.log.TLog;

public class WebCallManager {
    private final static String TAG = WebCallManager.class.getSimpleName();

    private static WebCallManager mWebCallManager = null;
    private Context mContext = null;
    private WebrtcConn webCallConn = new WebrtcConn();
    public static WebCallService.WebRtcBinder webCallBinder = null;

    public static WebCallManager getInstance() {
        if (mWebCallManager == null) {
            mWebCallManager = new WebCallManager();
        }

        return mWebCallManager;
    }

    public boolean Init(Context context) {
        // 启动服务
        this.mContext = context;

        // 启动webrtc服务
        Intent WebCallSVC = new Intent(mContext,WebCallService.class);
        // BIND_AUTO_CREATE creates the service if it is not running. The call returns before any
        // connection exists, and Init returns true without checking whether bindService succeeded.
        mContext.bindService(WebCallSVC,webCallConn, Context.BIND_AUTO_CREATE);

        return true;
    }

    /**
     * WebRTC连接绑定类
     */
    private class WebrtcConn implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            TLog.i(TAG, "onServiceConnected");
            // The cast assumes the service's onBind returns a WebCallService.WebRtcBinder; any
            // other binder type throws ClassCastException here.
            webCallBinder = (WebCallService.WebRtcBinder) iBinder;
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            TLog.i(TAG, "onServiceDisconnected");
        }
    }

}
