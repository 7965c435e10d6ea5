// Stand-in for TalkingData's virtual currency events (com.tendcloud.tenddata): it writes them to
// the log.
package com.tendcloud.tenddata;

import android.util.Log;

public class TDGAVirtualCurrency {

	public static void onReward(double virtualCurrencyAmount, String reason) {
		Log.i(TalkingDataGA.TAG, "currency onReward " + virtualCurrencyAmount + " " + reason);
	}
}
