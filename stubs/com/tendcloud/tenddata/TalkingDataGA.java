// Stand-in for the TalkingData game analytics SDK (com.tendcloud.tenddata): each event and its
// values are written to the log under the tag "TalkingData".
package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class TalkingDataGA {

	static final String TAG = "TalkingData";

	public static void init(Context context, String appId, String channelId) {
		Log.i(TAG, "init appId=" + appId + " channel=" + channelId);
	}

	public static void onEvent(String eventId) {
		Log.i(TAG, "onEvent " + eventId);
	}

	public static void onEvent(String eventId, Map<String, ?> eventData) {
		Log.i(TAG, "onEvent " + eventId + " " + new TreeMap<String, Object>(eventData));
	}
}
