/*
 * Reports the player's account to CCAccount analytics: a login builds a new account record, keeps
 * it in s_account and logs it in; later level-ups change that same record, and logout calls
 * CCAccount.accountLogout while leaving s_account as it was.
 */
package org.cocos2dx.lua;

import com.coco.analyse.game.CCAccount;

import org.json.JSONException;
import org.json.JSONObject;

public class BIAnaly {
	
	private static CCAccount s_account;
	
	public static void onAccountLogin( String params )
	{
		try
		{
			// All four keys are read before the account is created, so a missing one leaves the
			// previous s_account untouched.
			JSONObject info = new JSONObject(params);
			String lordId = info.getString("lordId");
			String nick = info.getString("nick");
			int level = info.getInt("level");
			String serverName = info.getString("serverName");
			
			s_account = CCAccount.createAccount(lordId);
			s_account.setName(nick);
			s_account.setLevel(level);
			s_account.setAccountType("REGISTERED");
			s_account.setGameServer(serverName);
			CCAccount.accountLogin(s_account);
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
	
	public static void onAccountLogout( String params )
	{
		CCAccount.accountLogout();
	}
	
	public static void onAccountLevelUp( String params )
	{
		// A level-up that arrives before any successful login is ignored.
		if(BIAnaly.s_account != null)
		{
			try
			{
				JSONObject info = new JSONObject(params);
				int level = info.getInt("level");
				BIAnaly.s_account.setLevel(level);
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
	
	public static void onChargeRequest(String billNo, String iapId, double currencyCOIN, String currencyType, double virtualCurrencyAmount)
	{
	}
	
	public static void onChargeSuccess(String billNo)
	{
	}
	
	public static void onChargeFailed(String billNo, String reason)
	{
	}
}
