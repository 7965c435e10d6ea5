// Stand-in for the TalkingData account (com.tendcloud.tenddata): it writes what it gets to the log.
package com.tendcloud.tenddata;

import android.util.Log;

public class TDGAAccount {

	private final String mAccountId;

	private TDGAAccount(String accountId) {
		mAccountId = accountId;
	}

	/**
	 * Unlike TalkingData's SDK, nothing is sent anywhere; each call only builds an object.
	 */
	public static TDGAAccount setAccount(String accountId) {
		Log.i(TalkingDataGA.TAG, "setAccount " + accountId);
		return new TDGAAccount(accountId);
	}

	public void setLevel(int level) {
		Log.i(TalkingDataGA.TAG, "account " + mAccountId + " level " + level);
	}

	public void setAccountName(String accountName) {
		Log.i(TalkingDataGA.TAG, "account " + mAccountId + " name " + accountName);
	}

	public void setGameServer(String gameServer) {
		Log.i(TalkingDataGA.TAG, "account " + mAccountId + " server " + gameServer);
	}
}
