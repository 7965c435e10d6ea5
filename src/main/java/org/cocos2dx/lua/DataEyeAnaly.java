/*
 * Accepts login, level, coin, task, item, payment and error events, but every method body is
 * empty, so each call returns at once and its argument is ignored. The methods taking a JSON
 * string declare JSONException, which these bodies never throw, yet callers must still catch or
 * declare it to compile.
 */
package org.cocos2dx.lua;

import org.json.JSONException;

public class DataEyeAnaly {

	public static void login(String params) throws JSONException {
		
	  }

	public static void logout(String params) throws JSONException {

	}

	public static void setLevel(String params) throws JSONException {

	}

	public static void setCoinNum(String params) throws JSONException {

	}

	public static void coinGain(String params) throws JSONException {

	}

	public static void coinGainInLevel(String params) throws JSONException {

	}

	public static void coinLost(String params) throws JSONException {

	}

	public static void coinLostInLevel(String params) throws JSONException {

	}

	public static void levelBegin(String params) throws JSONException {

	}

	public static void levelComplete(String params) throws JSONException {

	}
	
	public static void levelFail(String params) throws JSONException {

	}

	public static void taskBegin(String params) throws JSONException {

	}

	public static void taskComplete(String params) throws JSONException {

	}

	public static void taskFail(String params) throws JSONException {

	}

	public static void itemBuy(String params) throws JSONException {

	}

	public static void itemBuyInLevel(String params) throws JSONException {

	}

	public static void itemGet(String params) throws JSONException {

	}

	public static void itemGetInLevel(String params) throws JSONException {

	}
	
	public static void itemConsume(String params) throws JSONException {

	}

	public static void itemConsumeInLevel(String params) throws JSONException {

	}

	public static void paymentSuccess(String params) throws JSONException {

	}

	/**
	 * This payment overload takes the order fields directly instead of a JSON string and declares
	 * no checked exception, so callers need no try block.
	 */
	public static void paymentSuccess(String orderID, String iapId, float rmb, String rmbType, String payType)
	{

	}
	
	public static void onEvent(String params) throws JSONException {

	}

	public static void reportError(String params) throws JSONException {

	}
}
