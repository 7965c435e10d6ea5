// Stand-in for the Play billing helper's purchase (com.example.android.trivialdrivesample.util):
// the purchase data Play hands back, as JSON.
package com.example.android.trivialdrivesample.util;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {

	private final String mItemType;
	private final String mOriginalJson;
	private final String mSku;
	private final String mToken;

	/**
	 * Ignores the signature, which the real class keeps, and reads only productId and
	 * purchaseToken.
	 */
	public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
		mItemType = itemType;
		mOriginalJson = jsonPurchaseInfo;
		JSONObject o = new JSONObject(mOriginalJson);
		mSku = o.optString("productId");
		mToken = o.optString("purchaseToken");
	}

	public String getSku() {
		return mSku;
	}

	public String getToken() {
		return mToken;
	}

	public String getOriginalJson() {
		return mOriginalJson;
	}

	@Override
	public String toString() {
		return "PurchaseInfo(type:" + mItemType + "):" + mOriginalJson;
	}
}
