// Stand-in for the Coco analytics account (com.coco.analyse.game): it writes what it gets to the
// log under the tag "CCAnalyse".
package com.coco.analyse.game;

import android.util.Log;

public class CCAccount {

	private static final String TAG = "CCAnalyse";

	private final String mAccountId;

	private CCAccount(String accountId) {
		mAccountId = accountId;
	}

	public static CCAccount createAccount(String accountId) {
		Log.i(TAG, "createAccount " + accountId);
		return new CCAccount(accountId);
	}

	public static void accountLogin(CCAccount account) {
		Log.i(TAG, "accountLogin " + account.mAccountId);
	}

	public static void accountLogout() {
		Log.i(TAG, "accountLogout");
	}

	public void setName(String name) {
		Log.i(TAG, "account " + mAccountId + " name " + name);
	}

	public void setLevel(int level) {
		Log.i(TAG, "account " + mAccountId + " level " + level);
	}

	public void setAccountType(String type) {
		Log.i(TAG, "account " + mAccountId + " type " + type);
	}

	public void setGameServer(String server) {
		Log.i(TAG, "account " + mAccountId + " server " + server);
	}
}
