package com.galvilio.Base;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.galvilio.R;
import com.galvilio.common.log.LogService;
import com.galvilio.sdk.Manager.HomeManager;
import com.galvilio.sdk.Manager.WebCallManager;
import com.galvilio.sdk.nbiot.NbiotSDK;
import com.galvilio.utils.SharedPreferencesUtils;

/**
 * The app's Application: starts the SDK when the process starts. HomeManager gets its context
 * (and registers for the server's events), the log service starts with its web server and crash
 * handler, and WebCallManager binds WebCallService, which connects to the server.
 */
public class BaseApplication extends Application {
    private static final String TAG = "BaseApplication";
    private static BaseApplication mBaseApplication = null;

    public static BaseApplication getBaseApplication() {
        return mBaseApplication;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mBaseApplication = this;
        NbiotSDK.setBaseUrl(SharedPreferencesUtils.getStringParam(this, "NBIOT_BASE_URL", getString(R.string.nbiot_base_url)));
        HomeManager.getInstance().init(this);
        LogService.startService(this);
        WebCallManager.getInstance().Init(this);
    }

    /**
     * Brings the running main screen back to the front and closes the screens opened above it;
     * SINGLE_TOP keeps the running instance instead of making a new one.
     */
    public void enterMainActivity() {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(this, "com.galvilio.MainActivity"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }
}
