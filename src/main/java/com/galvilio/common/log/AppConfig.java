/*
 * Web server config that serves static files from the app's assets under "/www/".
 */
package com.galvilio.common.log;

import android.content.Context;

import com.yanzhenjie.andserver.framework.config.WebConfig;
import com.yanzhenjie.andserver.framework.website.AssetsWebsite;

public class AppConfig implements WebConfig {

	@Override
	public void onConfig(Context context, Delegate delegate) {
		String WebRootPath = "/www/";
		delegate.addWebsite(new AssetsWebsite(context, WebRootPath));
	}
}
