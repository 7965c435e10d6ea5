// Stand-in for the AppsFlyer SDK (com.appsflyer): each event and its values are written to the log
// under the tag "AppsFlyer".
package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class AppsFlyerLib {

	private static final String TAG = "AppsFlyer";

	private static final AppsFlyerLib s_instance = new AppsFlyerLib();

	public static AppsFlyerLib getInstance() {
		return s_instance;
	}

	public void startTracking(Application application, String devKey) {
		Log.i(TAG, "startTracking " + application.getPackageName() + " devKey=" + devKey);
	}

	public void setCustomerUserId(String id) {
		Log.i(TAG, "setCustomerUserId " + id);
	}

	public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
		Log.i(TAG, "trackEvent " + eventName + " " + new TreeMap<String, Object>(eventValues));
	}
}
