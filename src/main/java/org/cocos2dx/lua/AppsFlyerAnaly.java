/*
 * Forwards game events to AppsFlyer: init stores the activity and starts tracking, then each on*
 * method builds a small map of event values and sends it through the AppsFlyerLib singleton under
 * a fixed event name. The account and update methods take a JSON string, while onChargeSuccess
 * takes the amount and currency directly. Every send reads the activity saved by init, so init
 * must run first; any failure, including bad JSON, is caught and only printed, so callers never
 * see an exception and the event is simply not sent.
 */
package org.cocos2dx.lua;

import android.app.Activity;

import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AppsFlyerAnaly {
	
	private static final String AF_DEV_KEY = "YOUR_APPSFLYER_DEV_KEY";
	
	/**
	 * Saved by init and read by every event method to get the application context.
	 */
	private static Activity s_activity = null;
	
	public static void init( Activity activity )
	{
		s_activity = activity;
		AppsFlyerLib.getInstance().startTracking( activity.getApplication(), AF_DEV_KEY );
	}
	
	public static void onAccountCreate( String params )
	{
		try
		{
			// Expects an integer lordId, e.g. {"lordId":1024} gives userId 1024; a missing key
			// throws before anything is sent.
			JSONObject info = new JSONObject(params);
			int lordId = info.getInt("lordId");
			Map<String, Object> eventValue = new HashMap<String, Object>();
			eventValue.put( "userId", lordId );
			AppsFlyerLib.getInstance().trackEvent( s_activity.getApplicationContext(), "af_complete_registration", eventValue);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public static void onAccountLogin( String params )
	{
		try
		{
			JSONObject info = new JSONObject(params);
			int lordId = info.getInt("lordId");
			
			// The customer user id is set before the login event is tracked, as the decimal string
			// of lordId, e.g. "1024".
			AppsFlyerLib.getInstance().setCustomerUserId(String.valueOf(lordId));
			Map<String, Object> eventValue = new HashMap<String, Object>();
			eventValue.put( "userId", lordId );
			AppsFlyerLib.getInstance().trackEvent( s_activity.getApplicationContext(), "af_login", eventValue);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * The amount is stored as a boxed Float under af_revenue with the caller's currency code; no
	 * JSON is parsed here.
	 */
	public static void onChargeSuccess(float rmb, String currency)
	{
		try
		{
			Map<String, Object> eventValue = new HashMap<String, Object>();
			eventValue.put( "af_revenue", rmb );		//amount of the sale
			eventValue.put( "af_currency", currency);
			AppsFlyerLib.getInstance().trackEvent( s_activity.getApplicationContext(), "af_purchase", eventValue);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	//for update
	public static void onUpdateZipStart(String params)
	{
		try
		{
			// Parsed only as a check: the result is unused, but text that is not a JSON object
			// stops the event. The other three update methods follow the same pattern with their
			// own event name and start or end value.
			new JSONObject(params);
			
			Map<String, Object> eventValue = new HashMap<String, Object>();
			eventValue.put( "update_zip", "start" );
			AppsFlyerLib.getInstance().trackEvent( s_activity.getApplicationContext(), "ev_update_zip_start", eventValue );
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public static void onUpdateZipEnd(String params)
	{
		try
		{
			new JSONObject(params);
			
			Map<String, Object> eventValue = new HashMap<String, Object>();
			eventValue.put( "update_zip", "end" );
			AppsFlyerLib.getInstance().trackEvent( s_activity.getApplicationContext(), "ev_update_zip_end", eventValue);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public static void onUpdateFileStart(String params)
	{
		try
		{
			new JSONObject(params);
			
			Map<String, Object> eventValue = new HashMap<String, Object>();
			eventValue.put( "update_file", "start" );
			AppsFlyerLib.getInstance().trackEvent( s_activity.getApplicationContext(), "ev_update_file_start", eventValue);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public static void onUpdateFileEnd(String params)
	{
		try
		{
			new JSONObject(params);
			
			Map<String, Object> eventValue = new HashMap<String, Object>();
			eventValue.put( "update_file", "end" );
			AppsFlyerLib.getInstance().trackEvent( s_activity.getApplicationContext(), "ev_update_file_end", eventValue);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
