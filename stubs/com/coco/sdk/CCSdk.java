// Stand-in for the Coco sign-in SDK (com.coco.sdk), a sign-in service that is not rebuilt here.
// It answers at once for one guest account kept on the device: its uid is made once, each login
// gets a new token, and "fb"/"mal" turn true once that account is bound. The system property
// "ccsdk.state" (default 0) sets the state of every answer, so that the failure branches can run.
package com.coco.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.facebook.AccessToken;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class CCSdk {

	private static final String TAG = "CCSdk";

	private static SharedPreferences s_account = null;

	public static void init(Activity activity, String appId, String channelId, String subChannelId) {
		Log.i(TAG, "init appId=" + appId + " channel=" + channelId + " subChannel=" + subChannelId);
		s_account = activity.getSharedPreferences("ccsdk_account", Context.MODE_PRIVATE);
		if (!s_account.contains("uid")) {
			s_account.edit().putString("uid", UUID.randomUUID().toString().replace("-", "")).apply();
		}
	}

	public static void login(Activity activity, CCCallback callback) {
		callback.onLoginCallback(loginAnswer());
	}

	public static void loginDefault(Activity activity, CCCallback callback) {
		callback.onLoginCallback(loginAnswer());
	}

	public static void logout(CCCallback callback) {
		int state = answerState();
		if (state == 0) {
			AccessToken.setCurrentAccessToken(null);
		}
		callback.onLogoutCallback(answer(state).toString());
	}

	public static void bindEmail(CCCallback callback) {
		int state = answerState();
		JSONObject json = answer(state);
		if (state == 0) {
			String email = "player_" + uid().substring(0, 8) + "@example.com";
			s_account.edit().putBoolean("mal", true).putString("un", email).apply();
			put(json, "un", email);
		}
		callback.onLoginCallback(json.toString());
	}

	public static void bindFacebook(CCCallback callback) {
		int state = answerState();
		if (state == 0) {
			s_account.edit().putBoolean("fb", true).apply();
			signInFacebook();
		}
		callback.onBindFacebookCallback(answer(state).toString());
	}

	private static String loginAnswer() {
		int state = answerState();
		JSONObject json = answer(state);
		if (state == 0) {
			boolean fb = s_account.getBoolean("fb", false);
			if (fb) {
				signInFacebook();
			}
			put(json, "coco", uid());
			put(json, "tkn", UUID.randomUUID().toString().replace("-", ""));
			put(json, "fb", String.valueOf(fb));
			put(json, "mal", String.valueOf(s_account.getBoolean("mal", false)));
			put(json, "un", s_account.getString("un", ""));
		} else if (state == -3) {
			put(json, "info", "This account cannot sign in now.");
		}
		Log.i(TAG, "login answer " + json);
		return json.toString();
	}

	private static void signInFacebook() {
		String userId = String.valueOf(Math.abs((long) uid().hashCode()));
		AccessToken.setCurrentAccessToken(new AccessToken(userId, "Player " + userId));
	}

	private static String uid() {
		return s_account.getString("uid", "");
	}

	private static int answerState() {
		return Integer.parseInt(System.getProperty("ccsdk.state", "0"));
	}

	private static JSONObject answer(int state) {
		JSONObject json = new JSONObject();
		put(json, "state", state);
		return json;
	}

	private static void put(JSONObject json, String key, Object value) {
		try {
			json.put(key, value);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
