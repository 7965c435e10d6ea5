// Stand-in for the Facebook SDK's Graph request (com.facebook), with no Facebook server behind it:
// the "me" request answers the signed-in stand-in user's id and name, or null with no user, on the
// main looper as the real SDK does.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

	public interface GraphJSONObjectCallback {
		void onCompleted(JSONObject object, GraphResponse response);
	}

	private final AccessToken mAccessToken;
	private final GraphJSONObjectCallback mCallback;
	private Bundle mParameters = new Bundle();

	private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
		mAccessToken = accessToken;
		mCallback = callback;
	}

	public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
		return new GraphRequest(accessToken, callback);
	}

	public void setParameters(Bundle parameters) {
		mParameters = parameters;
	}

	public void executeAsync() {
		JSONObject me = null;
		if (mAccessToken != null) {
			try {
				me = new JSONObject().put("id", mAccessToken.mUserId).put("name", mAccessToken.mUserName);
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
		}
		final JSONObject object = me;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				mCallback.onCompleted(object, new GraphResponse(object));
			}
		});
	}
}
