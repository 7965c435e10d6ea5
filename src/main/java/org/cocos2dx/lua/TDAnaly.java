/*
 * Turns analytics calls that arrive as JSON strings into TalkingData game SDK calls for accounts,
 * virtual currency, items, missions and custom events. Each static method parses its argument,
 * reads named keys and passes them to the matching TalkingData API. onCreate hands the two static
 * config fields to TalkingDataGA.init. Every event method catches all exceptions and prints them,
 * so bad input drops the event without any signal to the caller.
 */
package org.cocos2dx.lua;

import android.app.Application;

import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TDGAItem;
import com.tendcloud.tenddata.TDGAMission;
import com.tendcloud.tenddata.TDGAVirtualCurrency;
import com.tendcloud.tenddata.TalkingDataGA;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class TDAnaly {

	/**
	 * Read only inside onCreate, so changing it after that call does not reach the SDK through
	 * this class.
	 */
	public static String TD_APP_ID = "YOUR_TALKINGDATA_APP_ID";
	public static String TD_CHANNEL = "play.google.com";

	public static void onCreate(Application app){
		TalkingDataGA.init(app, TD_APP_ID, TD_CHANNEL);
	}

	//参数 accountId
	public static void accountLogin(String args)
	{
		// A malformed string or a missing "accountId" throws here and is only printed; the methods
		// below handle failure the same way.
		try{
			JSONObject obj = new JSONObject(args);
			String accountId = obj.getString("accountId");
			TDGAAccount.setAccount(accountId);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	//角色进入 accountId level nick serverName 
	public static void roleEnter(String args)
	{ 
		try {
			JSONObject obj = new JSONObject(args);
			String accountId = obj.getString("accountId");
			// getInt accepts a numeric string such as "12" and truncates 12.7 to 12; a non-numeric
			// value throws.
			int level = obj.getInt("level");
			String nick = obj.getString("nick");
			String serverName = obj.getString("serverName");
			
	    	// All four keys are read before this line, so if any is missing no account field is
	    	// set.
	    	TDGAAccount account = TDGAAccount.setAccount(accountId);
	    	account.setLevel(level);
	    	account.setAccountName(nick);
	    	account.setGameServer(serverName);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//accountId level
	public static void setLevel(String args)
	{
		try{
			JSONObject obj = new JSONObject(args);
			String accountId = obj.getString("accountId");
			int level = obj.getInt("level");
			// setAccount returns the account object, so the level is applied to that accountId.
			TDGAAccount.setAccount(accountId).setLevel(level);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	//奖励原因 currencyAmount reason
	public static void onReward(String args)
	{
		try {
			JSONObject obj = new JSONObject(args);
			double currencyAmount = obj.getDouble("currencyAmount");
			String reason = obj.getString("reason");
			TDGAVirtualCurrency.onReward(currencyAmount, reason);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//用虚拟币进行商品购买
	// item itemNumber priceInVirtualCurrency
	public static void onPurchase(String args)
	{
		try {
			JSONObject obj = new JSONObject(args);
			String item = obj.getString("item");
			int itemNumber = obj.getInt("itemNumber");
			double priceInVirtualCurrency = obj.getDouble("priceInVirtualCurrency");
			TDGAItem.onPurchase(item, itemNumber, priceInVirtualCurrency);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//道具的使用 item itemNumber 
	public static void onUse(String args)
	{
		try {
			JSONObject obj = new JSONObject(args);
			String item = obj.getString("item");
			int itemNumber = obj.getInt("itemNumber");
			TDGAItem.onUse(item, itemNumber);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//开始任务 missionId
	public static void onMissionBegin(String args)
	{
		try {
			JSONObject obj = new JSONObject(args);
			String missionId = obj.getString("missionId");
			TDGAMission.onBegin(missionId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//完成任务 missionId
	public static void onMissionCompleted(String args)
	{
		try {
			JSONObject obj = new JSONObject(args);
			String missionId = obj.getString("missionId");
			TDGAMission.onCompleted(missionId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//missionId reason
	public static void onMissionFailed(String args)
	{
		try {
			JSONObject obj = new JSONObject(args);
			String missionId = obj.getString("missionId");
			String reason = obj.getString("reason");
			TDGAMission.onFailed(missionId, reason);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//事件相关接口  eventId  参数 map
	public static void onEvent(String args)
	{
		try {
			JSONObject obj = new JSONObject(args);
			// Without "eventId" nothing is sent and no error is printed.
			if(obj.has("eventId")){
				String eventId = obj.getString("eventId");
				if(obj.has("map")){
					// getString yields text for either a nested object or a string holding JSON,
					// and that text is parsed again.
					JSONObject data = new JSONObject(obj.getString("map"));
					HashMap<String, String> map = new HashMap<String,String>();  
					Iterator<?> it = data.keys();
					while (it.hasNext()) {
						String key = it.next().toString();
						// Values become strings, e.g. the number 5 becomes "5", to fit the
						// String-to-String map.
						map.put(key, data.getString(key));
					}
					TalkingDataGA.onEvent(eventId, map);
				}else{
					// Sends the event with no parameters when "map" is absent.
					TalkingDataGA.onEvent(eventId);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
