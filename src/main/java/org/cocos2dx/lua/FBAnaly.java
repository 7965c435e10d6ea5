/*
 * Sends game events to Facebook App Events. start activates the app for the whole Application,
 * init creates the logger from an activity, and each event method turns its JSON argument into a
 * Bundle and logs a standard fb_mobile_* event or a purchase. All event methods use the logger
 * that init created, so init must run before them; every failure is caught and printed, and the
 * event is dropped.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;

import java.math.BigDecimal;
import java.util.Currency;

import org.json.JSONException;
import org.json.JSONObject;

public class FBAnaly {
	
	private static AppEventsLogger s_logger = null;
	
	public static void start( Application application )
	{
		AppEventsLogger.activateApp(application);
	}
	
	public static void init( Activity activity )
	{
		try
		{
			s_logger = AppEventsLogger.newLogger(activity);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public static void onAccountCreate( String params )
	{
		try
		{
			JSONObject info = new JSONObject(params);
			String lordId = info.getString("lordId");
			Bundle parameters = new Bundle();
			parameters.putString("fb_registration_method", lordId);
			s_logger.logEvent("fb_mobile_complete_registration", parameters);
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
	
	public static void onLevelAchieve( String params )
	{
		try
		{
			JSONObject info = new JSONObject(params);
			String level = info.getString("level");
			Bundle parameters = new Bundle();
			parameters.putString("fb_level", level);
	        s_logger.logEvent("fb_mobile_level_achieved", parameters);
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
	
	public static void onFinishEducation( String params )
	{
		try
		{
			JSONObject info = new JSONObject(params);
			String lordId = info.getString("lordId");
			int state = info.getInt("state");
			Bundle parameters = new Bundle();
			parameters.putString("fb_content_id", lordId);
			// state is passed through unchanged as an integer under fb_success.
			parameters.putInt("fb_success", state);
			s_logger.logEvent("fb_mobile_tutorial_completion", parameters);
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
	
	public static void onInitialCheckout( String params )
	{
		try
		{
			// All six keys are required; e.g. totalPrice 9.99 becomes the event's value to sum,
			// while the count, type, currency and payInfo flag go in the Bundle.
			JSONObject info = new JSONObject(params);
			String lordId = info.getString("lordId");
			String itemType = info.getString("itemType");
			String currency = info.getString("currency");
			int itemNum = info.getInt("itemNum");
			double totalPrice = info.getDouble("totalPrice");
			int payInfo = info.getInt("payInfo");
			Bundle parameters = new Bundle();
			parameters.putString("fb_content_id", lordId);
			parameters.putString("fb_content_type", itemType);
			parameters.putInt("fb_num_items", itemNum);
			parameters.putInt("fb_payment_info_available", payInfo);
			parameters.putString("fb_currency", currency);
			s_logger.logEvent("fb_mobile_initiated_checkout", totalPrice, parameters);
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
	
	public static void onPurchase(double purchaseAmount, String currencyType)
	{
		try
		{
			// BigDecimal.valueOf goes through the double's string form, so 4.99 stays 4.99;
			// Currency.getInstance rejects codes that are not ISO 4217, and that exception is
			// caught like any other.
			s_logger.logPurchase(BigDecimal.valueOf(purchaseAmount), Currency.getInstance(currencyType));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
