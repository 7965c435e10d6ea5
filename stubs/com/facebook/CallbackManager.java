// Stand-in for the Facebook SDK's callback manager (com.facebook): it hands an activity result to
// the callback registered for its request code.
package com.facebook;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public class CallbackManager {

	public interface Callback {
		void onActivityResult(int resultCode, Intent data);
	}

	public static class Factory {
		public static CallbackManager create() {
			return new CallbackManager();
		}
	}

	private final Map<Integer, Callback> mCallbacks = new HashMap<Integer, Callback>();

	public void registerCallback(int requestCode, Callback callback) {
		mCallbacks.put(requestCode, callback);
	}

	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		Callback callback = mCallbacks.get(requestCode);
		if (callback == null) {
			return false;
		}
		callback.onActivityResult(resultCode, data);
		return true;
	}
}
