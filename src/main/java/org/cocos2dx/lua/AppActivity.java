package org.cocos2dx.lua;

import android.content.Intent;
import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity. It hands itself to SDKHelper on create and passes activity results to
 * Play billing first, then to the Facebook callback manager.
 */
public class AppActivity extends Cocos2dxActivity {

	public static AppActivity s_instance = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		s_instance = this;
		SDKHelper.init(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (!GoogleHelper.getInstance().onActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
		SDKHelper.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		GoogleHelper.getInstance().releasePlayBilling();
		super.onDestroy();
	}
}
