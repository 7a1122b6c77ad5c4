/*
 * Android Service whose creation starts an embedded HTTP server on a random port, and static
 * helpers that bring it up from any Context. startService adds a disk log adapter to Logger,
 * installs CrashHandler, and binds with BIND_AUTO_CREATE; that binding creates the service, and
 * onCreate starts the server. Server state is published through the static fields bStart and port,
 * which the server listener updates. stopService unbinds with the same static connection; once no
 * binding remains the service is destroyed and onDestroy shuts the server down.
 */
package com.galvilio.common.log;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.orhanobut.logger.DiskLogAdapter;
import com.orhanobut.logger.Logger;
import com.yanzhenjie.andserver.AndServer;
import com.yanzhenjie.andserver.Server;

import java.util.Random;
import java.util.concurrent.TimeUnit;

public class LogService extends Service {
    /**
     * When true, startService also writes logs to disk through TxtFormatStrategy.
     */
    public static final boolean SPUUPRT_DEBUG = true;
    private final static String TAG = "LogService";

    /**
     * True only between the server's onStarted and onStopped or onException callbacks.
     */
    public static boolean bStart = false;
    /**
     * Holds 8000 until startupWebServer picks a random port, after which it holds the port the
     * server was built with.
     */
    public static int port = 8000;

    /**
     * A single static connection is shared by startService and stopService so that unbindService
     * receives the same object that was bound.
     */
    private static ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.i(TAG, "onServiceDisconnected");
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.i(TAG, "onServiceConnected");
        }
    };

    public static void startService(Context ctx) {
        if (SPUUPRT_DEBUG) {
            TxtFormatStrategy formatStrategy = TxtFormatStrategy.newBuilder()
                    .build(ctx);
            // Each call adds another DiskLogAdapter, so calling startService twice doubles disk
            // writes.
            Logger.addLogAdapter(new DiskLogAdapter(formatStrategy));
        }

        // init is guarded by a static flag, so repeated startService calls install the crash
        // handler only once.
        CrashHandler.getInstance().init();

        // bind with log service
        Intent intent = new Intent();
        intent.setClass(ctx, LogService.class);
        // BIND_AUTO_CREATE makes the bind create the service, which runs onCreate and starts the
        // web server.
        ctx.bindService(intent, conn, Context.BIND_AUTO_CREATE);
    }

    public static void stopService(Context ctx) {
        if (conn != null) {
            Intent intent = new Intent();
            intent.setClass(ctx, LogService.class);
            // Unbinding the last binding lets the system destroy the service, which stops the
            // server in onDestroy.
            ctx.unbindService(conn);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.i(TAG, "onBind");
        // The bind is used only to keep the service alive; it exposes no interface.
        return null;
    }

    private Server mServer;

    private void startupWebServer() {
        // Any running server is shut down first so one service never holds two servers.
        stopWebServer();

        Random rnd = new Random();
        // nextInt(8976) yields 0 to 8975, so the port is 1024 to 9999; for example 6976 gives
        // 8000.
        port = 1024 + rnd.nextInt(8976);

        Log.i(TAG, "port=" + port);

        // The application context is used so the server does not hold the service itself;
        // connections time out after 10 seconds.
        mServer = AndServer.webServer(getApplicationContext())
                .port(port)
                .timeout(10, TimeUnit.SECONDS)
                .listener(new Server.ServerListener() {
                    @Override
                    public void onStarted() {
                        bStart = true;
                        Log.i(TAG, "onStarted");
                    }

                    @Override
                    public void onStopped() {
                        bStart = false;
                        Log.i(TAG, "onStopped");
                    }

                    @Override
                    public void onException(Exception e) {
                        bStart = false;
                        Log.e(TAG, "onException" + e.getMessage());
                    }
                })
                .build();

        // Startup result arrives through the listener, which sets bStart.
        mServer.startup();
    }

    private void stopWebServer() {
        if (null != mServer) {
            mServer.shutdown();
            mServer = null;
        }
    }

    @Override
    public void onCreate() {
        Log.i(TAG, "onCreate");
        // mServer is null on a fresh create, so this is a no-op then; startupWebServer stops it
        // again anyway.
        stopWebServer();
        startupWebServer();

        super.onCreate();
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, " onDestroy");
        // Shuts the server down and clears mServer; the listener's onStopped then clears bStart.
        stopWebServer();

        super.onDestroy();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.i(TAG, "onUnbind");
        return super.onUnbind(intent);
    }
}
