// Stand-in for TalkingData's item events (com.tendcloud.tenddata): it writes them to the log.
package com.tendcloud.tenddata;

import android.util.Log;

public class TDGAItem {

	public static void onPurchase(String item, int itemNumber, double priceInVirtualCurrency) {
		Log.i(TalkingDataGA.TAG, "item onPurchase " + item + " x" + itemNumber + " for " + priceInVirtualCurrency);
	}

	public static void onUse(String item, int itemNumber) {
		Log.i(TalkingDataGA.TAG, "item onUse " + item + " x" + itemNumber);
	}
}
