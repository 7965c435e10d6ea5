// Stand-in for the Facebook SDK's share dialog (com.facebook.share.widget), with no Facebook app
// behind it: show starts the share screen for a result, and the registered callback manager turns
// that result into onSuccess (RESULT_OK), onError (RESULT_OK with an "error" extra, or any other
// code) or onCancel (RESULT_CANCELED).
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {

	public static final String ACTION_SHARE = "com.facebook.share.SHARE";
	public static final int REQUEST_CODE = 0xface;

	private final Activity mActivity;

	public ShareDialog(Activity activity) {
		mActivity = activity;
	}

	public static boolean canShow(Class<?> contentType) {
		return ShareLinkContent.class.equals(contentType);
	}

	public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback) {
		callbackManager.registerCallback(REQUEST_CODE, new CallbackManager.Callback() {
			@Override
			public void onActivityResult(int resultCode, Intent data) {
				if (resultCode == Activity.RESULT_CANCELED) {
					callback.onCancel();
				} else if (resultCode != Activity.RESULT_OK || (data != null && data.hasExtra("error"))) {
					callback.onError(new FacebookException(data == null ? "share failed" : data.getStringExtra("error")));
				} else {
					callback.onSuccess(new Sharer.Result());
				}
			}
		});
	}

	public void show(ShareLinkContent content) {
		Intent intent = new Intent(ACTION_SHARE);
		intent.putExtra("title", content.getContentTitle());
		intent.putExtra("description", content.getContentDescription());
		intent.putExtra("link", String.valueOf(content.getContentUrl()));
		mActivity.startActivityForResult(intent, REQUEST_CODE);
	}
}
