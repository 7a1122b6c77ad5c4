/*
 * Applies a WebConfig to the web server for a named group, falling back to the config stored under
 * "default" (an AppConfig). onRegister lets the config fill a fresh Delegate, then copies the
 * Delegate's websites and multipart settings into the Register.
 */
package com.galvilio.common.andserver.processor.generator;

import android.content.Context;

import com.galvilio.common.log.AppConfig;
import com.yanzhenjie.andserver.framework.config.Delegate;
import com.yanzhenjie.andserver.framework.config.WebConfig;
import com.yanzhenjie.andserver.framework.website.Website;
import com.yanzhenjie.andserver.register.OnRegister;
import com.yanzhenjie.andserver.register.Register;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ConfigRegister implements OnRegister {

    /**
     * Group name to config; only "default" is filled.
     */
    private Map<String, WebConfig> mMap = new HashMap<>();

    /**
     * The default constructor.
     */
    public ConfigRegister() {
        // Config
        mMap.put("default", new com.galvilio.common.log.AppConfig());

    }

    @Override
    public void onRegister(Context context, String name, Register register) {
        WebConfig webConfig = mMap.get(name);
        // An unknown name uses the default config, so every name currently gets AppConfig.
        if (webConfig == null) {
            webConfig = mMap.get("default");
        }
        if (webConfig != null) {
            // A new Delegate per call keeps websites from one registration out of another.
            Delegate delegate = Delegate.newInstance();
            webConfig.onConfig(context, delegate);

            // The websites the config added, such as the assets site from AppConfig, are
            // registered as adapters.
            List<Website> websiteList = delegate.getWebsites();
            if (websiteList != null && !websiteList.isEmpty()) {
                for (Website website : websiteList) {
                    register.addAdapter(website);
                }
            }

            // Multipart settings are taken from the Delegate even if the config never set them.
            register.setMultipart(delegate.getMultipart());
        }
    }

}
