/*
 * Bridges Lua game code to Android services and several SDKs: Lua calls these static methods with
 * a Lua function id, each method keeps or captures that id, does its work on the UI thread or a
 * worker thread, and reports back through callbackOnGL, which calls and releases the Lua function
 * on the GL thread. init must run first, since most methods use the activity it stores. Login
 * stores the account uid that pay puts into order ids. Pay sets the notify URL that onPayComplete
 * posts the purchase to. onShowBind stores the id that the email and Facebook bind results answer,
 * and a stored id of -1 means no call is pending.
 */
package org.cocos2dx.lua;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.coco.CCAnalyse;
import com.coco.sdk.CCCallback;
import com.coco.sdk.CCSdk;
import com.example.android.trivialdrivesample.util.Purchase;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.swordandlord.en.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class SDKHelper
{
	private static final String TAG = "SDKHelper";
	
	/**
	 * Reported to Lua by getType as the first part of "coco_en|1000".
	 */
	public final static String type = "coco_en";
	/**
	 * These three values are passed as they are to CCSdk.init.
	 */
	private final static String COCOS_AID = "YOUR_COCO_APP_ID";
	private final static String COCOS_CID = "800006";
	private final static String COCOS_SUB_CID = "0";
	
	/**
	 * Pending Lua callback ids, one per kind of request, with -1 meaning none is waiting; a newer
	 * request replaces the older id, and only the newer one receives the result.
	 */
	private static int luaFunctionId_login = -1;
	private static int luaFunctionId_loginDefault = -1;
	private static int luaFunctionId_pay = -1;
	private static int luaFunctionId_logout = -1;
	private static int luaFunctionId_bind = -1;
	private static int luaFunctionId_fbShare = -1;
	/**
	 * Set by init and used by nearly every method to reach the UI thread, the GL thread and system
	 * services.
	 */
	private static AppActivity sAppActivity = null;
	
	/**
	 * Uid of the last successful login; pay builds order ids from it, so a pay before any login
	 * gets an empty uid part.
	 */
	private static String	s_loginUid = "";
	/**
	 * Default target of the purchase POST in onPayComplete; each pay call replaces it with the
	 * request's notifyUrl.
	 */
	private static String	s_payNotifyUrl = "http://account.game.example:8001/warcraft-account/account/payCallback/coco_en/default";
	
	/**
	 * Created in init; the share dialog registers on it, and onActivityResult feeds it the
	 * activity results so the share callbacks can fire.
	 */
	private static CallbackManager 	s_fbCallbackManager = null; 
	private static ShareDialog s_fbShareDialog = null;
	/**
	 * Order: SDK init, then billing only when Play services exist (otherwise a long toast and
	 * billing stays uninitialized), then the Facebook share wiring, then the three analytics
	 * inits.
	 */
	public static void init(AppActivity activity)
	{
		sAppActivity = activity;
		CCSdk.init(activity, COCOS_AID, COCOS_CID, COCOS_SUB_CID);
		if(GoogleHelper.getInstance().isGooglePlayServicesAvailable())
		{
			GoogleHelper.getInstance().initPlayBilling();
		}
		else
		{
			Toast.makeText(activity, "NO google play service.", Toast.LENGTH_LONG).show();
		}	
		
		s_fbCallbackManager = CallbackManager.Factory.create();
		s_fbShareDialog = new ShareDialog(activity);
		// Each share outcome sends one word to the stored Lua id and then clears it to -1:
		// "success", "cancel" or "error".
		s_fbShareDialog.registerCallback(s_fbCallbackManager, new FacebookCallback<Sharer.Result>(){
			@Override
			public void onSuccess(Sharer.Result result)
			{
				Log.d(TAG, "Facebook share success");
				SDKHelper.callbackOnGL(SDKHelper.luaFunctionId_fbShare,"success");
				SDKHelper.luaFunctionId_fbShare = -1;
			}

			@Override
			public void onCancel()
			{
				SDKHelper.callbackOnGL(SDKHelper.luaFunctionId_fbShare,"cancel");
				SDKHelper.luaFunctionId_fbShare = -1;
			}

			@Override
			public void onError(FacebookException error)
			{
				SDKHelper.callbackOnGL(SDKHelper.luaFunctionId_fbShare,"error");
				SDKHelper.luaFunctionId_fbShare = -1;
			}
			
		});	
		
		CCAnalyse.init(activity);
		AppsFlyerAnaly.init(activity);
		FBAnaly.init(activity);
	}
	
	/**
	 * Stores the id, then starts the SDK login on the UI thread; only onLoginCallback is handled.
	 */
	public static void login(int luaFunctionId)
	{
		luaFunctionId_login = luaFunctionId;
		sAppActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run() {
				CCSdk.login(sAppActivity, new CCCallback(){
					@Override
					public void onLoginCallback(String data)
					{
						Log.i(TAG,"loginCallback " + data);
						int state = -3;
						try
						{
							String strInfo = "";
							String cocoUid = "";
							String token = "";
							String facebook = "false";
							String mail = "false";
							JSONObject json = new JSONObject(data);
							state = json.getInt("state");
							// The five fields are read only on success, so a failure payload needs
							// only "state" and, for -3, "info"; a missing field on success throws
							// and only prints.
							if (state == 0)
							{
								facebook = json.getString("fb");
								mail = json.getString("mal");
								strInfo = json.getString("un");
								cocoUid = json.getString("coco");
								token = json.getString("tkn");	
							}

							if (state == 0)
							{
								s_loginUid = cocoUid;
								Log.i(TAG," on success " + cocoUid + " token  " + token);
								// Lua gets uid, token and the two flags joined by underscores,
								// e.g. uid "123", token "abc", fb "true", mal "false" gives
								// "123_abc_true_false".
								callbackOnGL(luaFunctionId_login, cocoUid + "_" + token + "_" + facebook + "_" + mail);
								luaFunctionId_login = -1;
								
								// "mal" being "true" wins over "fb": the account id given to Lua
								// is then "un", and only otherwise is the Facebook name fetched
								// and used.
								if ("true".equals(mail))
								{
									callbackWithStringOnGL("SdkInterface_setAccountId", strInfo);
								}
								else if("true".equals(facebook))
								{
									onGetFacebookUserInfo();
								}
								
							}
							else if(state == -3)
							{
								String tips = json.getString("info");
								Toast.makeText(AppActivity.getContext(), tips, Toast.LENGTH_LONG).show();
							}
							else if (state == -2)
							{
								Toast.makeText(AppActivity.getContext(), "login fail.", Toast.LENGTH_LONG).show();
							}
							else if (state == -1)
							{
								Toast.makeText(AppActivity.getContext(), "login cancel.", Toast.LENGTH_LONG).show();
							}
							else
							{
								Toast.makeText(AppActivity.getContext(), "login fail.", Toast.LENGTH_LONG).show();
							}
						}
						catch (JSONException e)
						{
							e.printStackTrace();
						}
					}
					@Override
					public void onLogoutCallback(String data){}
					@Override
					public void onCertCallback(String data){}
					@Override
					public void onBindFacebookCallback(String data){}
				});			
			}
		});
	}
	
	/**
	 * Same flow as login, but through CCSdk.loginDefault and its own id; the result string and
	 * follow-up steps are built the same way.
	 */
	public static void loginDefault(int luaFunctionId)
	{
		luaFunctionId_loginDefault = luaFunctionId;
		sAppActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run() {
				CCSdk.loginDefault(sAppActivity, new CCCallback(){
					@Override
					public void onLoginCallback(String data)
					{
						Log.d(TAG,"onLoginDefault....onLoginCallback..." + data);
						int state = -3;
						try
						{
							String strInfo = "";
							String cocoUid = "";
							String token = "";
							String facebook = "false";
							String mail = "false";
							JSONObject json = new JSONObject(data);
							state = json.getInt("state");
							if (state == 0)
							{
								facebook = json.getString("fb");
								mail = json.getString("mal");
								strInfo = json.getString("un");
								cocoUid = json.getString("coco");
								token = json.getString("tkn");	
							}

							if (state == 0)
							{
								s_loginUid = cocoUid;
								String result = cocoUid + "_" + token + "_" + facebook + "_" + mail;
								Log.i(TAG,"loginDefault on success " + result);
								callbackOnGL(luaFunctionId_loginDefault, result);
								luaFunctionId_loginDefault = -1;
								
								if ("true".equals(mail))
								{
									callbackWithStringOnGL("SdkInterface_setAccountId", strInfo);
								}
								else if("true".equals(facebook))
								{
									onGetFacebookUserInfo();
								}
							}
							else if(state == -3)
							{
								String tips = json.getString("info");
								Toast.makeText(AppActivity.getContext(), tips, Toast.LENGTH_LONG).show();
							}
							else if (state == -2)
							{
								Toast.makeText(AppActivity.getContext(), "login fail.", Toast.LENGTH_LONG).show();
							}
							else if (state == -1)
							{
								Toast.makeText(AppActivity.getContext(), "login cancel.", Toast.LENGTH_LONG).show();
							}
							else
							{
								Toast.makeText(AppActivity.getContext(), "login fail.", Toast.LENGTH_LONG).show();
							}
						}
						catch (JSONException e)
						{
							e.printStackTrace();
						}
					}
					@Override
					public void onLogoutCallback(String data){}
					@Override
					public void onCertCallback(String data){}
					@Override
					public void onBindFacebookCallback(String data){}
				});			
			}
		});		
	}
	
	/**
	 * Parses the "bind" flag and shows the logout tip dialog with it on the UI thread; a missing
	 * key or bad JSON only prints. The stored id is answered later by logoutConfirm.
	 */
	public static void logout(String strInfo, int luaFunctionId)
	{
		Log.d(TAG, "logout..."+strInfo);
		SDKHelper.luaFunctionId_logout = luaFunctionId;
		try
		{
			JSONObject json = new JSONObject(strInfo);
			final boolean isBind = json.getBoolean("bind");
			sAppActivity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					LogoutTipDialog dlg = new LogoutTipDialog(AppActivity.s_instance, isBind);
					dlg.show();
				}
			});			
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}	

	/**
	 * Logs out through the SDK; a parse failure leaves state at -3 and is reported as "fail" with
	 * a toast, so each logout callback sends Lua "success" or "fail" and resets the id.
	 */
	public static void logoutConfirm()
	{
		sAppActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run() {
				CCSdk.logout(new CCCallback(){
					@Override
					public void onLoginCallback(String unused) {}

					@Override	
					public void onLogoutCallback(String data)
					{
						int state = -3;
						try
						{
							JSONObject json = new JSONObject(data);
							state = json.getInt("state");
						}
						catch (JSONException e)
						{
							e.printStackTrace();
						}
						if (state == 0)
						{
							callbackOnGL(luaFunctionId_logout, "success");
							luaFunctionId_logout = -1;
						}
						else
						{
							Toast.makeText(AppActivity.getContext(), "logout fail.", Toast.LENGTH_LONG).show();
				            callbackOnGL(luaFunctionId_logout, "fail");
				            luaFunctionId_logout = -1;
						}
					}

					@Override
					public void onCertCallback(String unused) {}

					@Override
					public void onBindFacebookCallback(String unused) {}
				});
			}
		});
	}
	
	/**
	 * Reads the purchase request on the UI thread and starts Play billing with the product id and
	 * a built order id. Every listed key is required: getString or getInt throws on a missing one,
	 * and then billing is never started.
	 */
	public static void pay(final String strInfo, int luaFunctionId)
	{
		luaFunctionId_pay = luaFunctionId;
		Log.i(TAG,"pay:"+strInfo);
		sAppActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				String time = Long.toString(new Date().getTime());
				try
				{
					JSONObject json = new JSONObject(strInfo);
					int payId = json.getInt("payId");
					double topup = json.getDouble("topup");
					String money = json.getString("money");
					String productId = json.getString("productId");
					String name = json.getString("name");
					String desc = json.getString("desc");
					String currencyType = json.getString("currencyType");
					String serverId = json.getString("serverId");
					String serverName = json.getString("serverName");
					String nick = json.getString("nick");
					String lordId = json.getString("lordId");
					int keyId = json.getInt("keyId");
					String notifyUrl = json.getString("notifyUrl");
					String env = json.getString("environment");
					String proName = getAppProcessName(AppActivity.getContext());
					// order id: payId_uid_lordId
					String orderId = payId + "_" + s_loginUid + "_" + lordId;	

					Log.i(TAG,"orderId:" + orderId);
			        // Saved for onPayComplete, which posts the finished purchase to this URL.
			        s_payNotifyUrl = notifyUrl;
			
			        GoogleHelper.getInstance().payPlayBilling(productId, orderId);
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}							
			}
		});
	}
	
	/**
	 * Called with the billing result; the purchase must be non-null because its JSON is posted.
	 * The Lua callback fires only while a pay id is pending, so a repeated completion reports to
	 * Lua once.
	 */
	public static void onPayComplete(String result, final Purchase purchase)
	{
		if(luaFunctionId_pay != -1)
		{
			callbackOnGL(luaFunctionId_pay, result);
			luaFunctionId_pay = -1;			
		}
		
		// The POST runs on a new thread because Android rejects network calls on the main thread.
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					HttpClient http_client = new DefaultHttpClient();
					HttpPost http_request = new HttpPost(s_payNotifyUrl);
					List<NameValuePair> postparams = new ArrayList<NameValuePair>();

					String strJson = purchase.getOriginalJson();
					// The server receives the purchase JSON in one form field named "param",
					// encoded as UTF-8.
					postparams.add(new BasicNameValuePair("param", strJson));
					http_request.setEntity(new UrlEncodedFormEntity(postparams, "utf-8"));

					HttpResponse http_response = http_client.execute(http_request);
					int iCode = http_response.getStatusLine().getStatusCode();
					Log.d(TAG, "onPayComplete return code:" + iCode);
					// Any status other than 200, or a "code" other than "success", is only logged;
					// analytics are reported only after the server confirms.
					if (iCode == HttpStatus.SC_OK)
					{
						String strResponse = EntityUtils.toString(http_response.getEntity());
						try
						{
							JSONObject json = new JSONObject(strResponse);
							Log.d(TAG, "onPayComplete return data:" + json);
							String code = json.getString("code");
							if (code.equals("success"))
							{
								String strAmount =  json.getString("amount");
								// amount is given in cents
								double	value = Double.parseDouble(strAmount)/100;
								String strOrderId =  json.getString("orderId");
								String currencyType =  json.getString("type");
								
								Log.d(TAG, "onPayComplete return value:" + value);
								AppsFlyerAnaly.onChargeSuccess((float)value, currencyType);
								FBAnaly.onPurchase(value, currencyType);
							}	
						}
						catch (JSONException e)
						{
							e.printStackTrace();
						}
					}
				}
				catch (Exception e) 
				{
					e.printStackTrace();
				}		
			}
		}).start();			
	}
	
	/**
	 * Shows an exit prompt using texts from string resources. Confirming calls the Lua function
	 * with "" and then ends the process; cancelling only dismisses the dialog, and the Lua
	 * function is not called.
	 */
	public static void onKeyBackEvent(final int luaFunctionId)
	{
		sAppActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				final AlertDialog.Builder builder = new AlertDialog.Builder(sAppActivity);
				builder.setMessage(sAppActivity.getString(R.string.closeDialog_content));
				builder.setTitle("");
				builder.setPositiveButton(sAppActivity.getString(R.string.closeDialog_yes),
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton){
							dialog.dismiss();
							System.out.println("SDKHelper key back exit!!!!!!!");
							SDKHelper.callbackOnGL(luaFunctionId, "");
							Cocos2dxHelper.terminateProcess();
						}
					});
				builder.setNegativeButton(sAppActivity.getString(R.string.closeDialog_cancel),
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton){
							dialog.dismiss();
					}
				});
				builder.show();
			}
		});
		
	}
	
	/**
	 * Copies the "content" field to the system clipboard and echoes the same text back to Lua; bad
	 * JSON or a missing key only prints.
	 */
	public static void onClipboardCopy(final String strInfo,final int luaFunctionId)
	{
		sAppActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{												
				try
				{
					JSONObject json = new JSONObject(strInfo);
					String content = json.getString("content");
					ClipData cd=ClipData.newPlainText("Label", content);
					ClipboardManager cm=(ClipboardManager)	sAppActivity.getSystemService(Context.CLIPBOARD_SERVICE);
					cm.setPrimaryClip(cd);
					SDKHelper.callbackOnGL(luaFunctionId, content);
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Reads only the first item of the primary clip; no clip, or an item without text, gives Lua
	 * "".
	 */
	public static void onClipboardPaste(final int luaFunctionId)
	{
		sAppActivity.runOnUiThread(new Runnable()
		{
			@Override 
			public void run()
			{
				ClipboardManager cm = (ClipboardManager) sAppActivity.getSystemService(Context.CLIPBOARD_SERVICE);
				ClipData cd = cm.getPrimaryClip();
				if(cd == null)
				{
					SDKHelper.callbackOnGL(luaFunctionId, "");
				}
				else
				{
				ClipData.Item item = cd.getItemAt(0);
				String content=item.getText() == null ? "" : item.getText().toString();
				SDKHelper.callbackOnGL(luaFunctionId, content);
				}
			}
		});
	}
	
	
	
	/**
	 * Stores the id that onBindEmail and onBindFacebook answer, so it must be called before either
	 * of them; then shows the bind dialog.
	 */
	public static void onShowBind(int luaFunctionId)
	{		
		luaFunctionId_bind = luaFunctionId;
		sAppActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				BindDialog dlg = new BindDialog(AppActivity.s_instance);
				dlg.show();
			}
		});
	}
	
	/**
	 * Maps the SDK result to "email_success", "email_cancel", "email_invalid" or, for any other
	 * state, "email_fail", then answers and clears the bind id unless reading the JSON throws.
	 */
	public static void onBindEmail()
	{
		sAppActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run() {
				CCSdk.bindEmail(new CCCallback(){
					@Override
					public void onLoginCallback(String data) {
						Log.d(TAG,"onBindEmail data:" + data);
						try {
							int state = -3;
							String result = "email_fail";
							JSONObject json = new JSONObject(data);
							state = json.getInt("state");
							if (state == 0)
							{
								result = "email_success";
								String username = json.getString("un");
								callbackWithStringOnGL("SdkInterface_setAccountId", username);
								
								BindSuccessDialog dialog = new BindSuccessDialog(sAppActivity);
								dialog.show();
							}
							else if (state == -1)
							{
								result = "email_cancel";
							}
							else if (state == -2)
							{
								result = "email_invalid";
								Toast.makeText(sAppActivity, "Email already bind game account!!!", Toast.LENGTH_LONG).show();
							}
								
							callbackOnGL(luaFunctionId_bind, result);
							luaFunctionId_bind = -1;
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
					@Override
					public void onLogoutCallback(String unused) {}
					
					@Override
					public void onCertCallback(String unused) {}
					
					@Override
					public void onBindFacebookCallback(String unused) {}
				});
			}
		});
	}
	
	/**
	 * Unlike the email path, this calls the SDK directly instead of through runOnUiThread. A parse
	 * failure leaves state at -3, which reports "facebook_fail".
	 */
	public static void onBindFacebook()
	{
		CCSdk.bindFacebook(new CCCallback(){
			@Override
			public void onLoginCallback(String data){}
			@Override
			public void onLogoutCallback(String data){}
			@Override
			public void onCertCallback(String data){}
			@Override
			public void onBindFacebookCallback(String data)
			{
				Log.d(TAG,"onBindFacebook data:" + data);
				int state = -3;
				String result = "facebook_fail";
				try
				{
					JSONObject json = new JSONObject(data);
					state = json.getInt("state");
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
				if(state == 0)
				{
					// The Facebook name is fetched asynchronously to update the account id, while
					// Lua gets "facebook_success" right away.
					onGetFacebookUserInfo();
					result = "facebook_success";
					
					BindSuccessDialog dialog = new BindSuccessDialog(sAppActivity);
					dialog.show();
				}
				else if (state == -1)
				{
					result = "facebook_cancel";
				}
				else if (state == -2)
				{
					result = "facebook_invalid";
					Toast.makeText(sAppActivity, "Facebook already bind game account!!!", Toast.LENGTH_LONG).show();
				}
				
				callbackOnGL(luaFunctionId_bind, result);
				luaFunctionId_bind = -1;
			}
		});
	}

	/**
	 * Asks the Graph API for the current user's profile and passes its "name" to the global Lua
	 * function SdkInterface_setAccountId. The worker thread only builds the request; executeAsync
	 * runs it and calls back later. A null object is only logged.
	 */
	private static void onGetFacebookUserInfo()
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					Log.d(TAG,"facebook onHttpGetFacebookUserInfo, login:"+(AccessToken.getCurrentAccessToken() != null));
					GraphRequest request = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
						@Override
						public void onCompleted(JSONObject object, GraphResponse response) {
							Log.d(TAG, "facebook onHttpGetFacebookUserInfo onComplete:" + object);
							if (null != object) {
								try {
									String nick = object.getString("name");
									callbackWithStringOnGL("SdkInterface_setAccountId", nick);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							Log.d(TAG, "facebook bind newMeRequest:" + object);
						}
					});
					Bundle parameters = new Bundle();
					parameters.putString("fields", "id,name,link,gender,birthday,email,picture,locale,updated_time,timezone,age_range,first_name,last_name");
					request.setParameters(parameters);
					request.executeAsync();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	public static void onFacebookShare(final String jsonStr,int luaFunctionId)
	{
		SDKHelper.luaFunctionId_fbShare = luaFunctionId;
		sAppActivity.runOnUiThread(new Runnable(){
			@Override
			public void run()
			{
				try
				{
					JSONObject json = new JSONObject(jsonStr);
					String url = json.getString("url");
					String desc = json.getString("desc");
					String title = json.getString("title");
					// When the share dialog cannot show link content, nothing is shown and the
					// stored share id stays pending.
					if(ShareDialog.canShow(ShareLinkContent.class))
					{
						ShareLinkContent shareLinkContent = new ShareLinkContent.Builder()
							.setContentDescription(desc)
							.setContentTitle(title)
							.setContentUrl(Uri.parse(url))
							.build();
						s_fbShareDialog.show(shareLinkContent);
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Calls the Lua function directly on the caller's thread instead of through callbackOnGL,
	 * returning "coco_en|1000".
	 */
	public static void getType(int luaFunctionId)
	{	
		Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunctionId, type + "|1000");		
		Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFunctionId);
	}

	@SuppressWarnings("deprecation")
	public static void getUUID(int luaCallbackFunction)
	{
		final TelephonyManager tm = (TelephonyManager) sAppActivity.getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
		final String tmDevice, tmSerial, androidId;
		// Concatenating with "" turns a null id into the text "null", so hashCode never throws.
		tmDevice = "" + tm.getDeviceId();
		tmSerial = "" + tm.getSimSerialNumber();
		androidId = "" + android.provider.Settings.Secure.getString(
				sAppActivity.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
		// The Android id hash forms the high 64 bits. The device id hash, shifted up 32 bits and
		// OR-ed with the SIM serial hash, forms the low 64 bits, so the same inputs always give
		// the same UUID string.
		UUID deviceUuid = new UUID(androidId.hashCode(), ((long)tmDevice.hashCode() << 32) | tmSerial.hashCode());
		String uniqueId = deviceUuid.toString();
		Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallbackFunction, uniqueId);
		Cocos2dxLuaJavaBridge.releaseLuaFunction(luaCallbackFunction);
	}
	
	public static void getLanguageCountry(int luaFunctionId)
	{
		// API 24 and newer read the first locale of the list, and older versions read the single
		// configuration locale; Lua gets e.g. "en_US", or "en_" when no country is set.
		Locale locale = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) ? sAppActivity.getResources().getConfiguration().getLocales().get(0) : sAppActivity.getResources().getConfiguration().locale;
		callbackOnGL(luaFunctionId, locale.getLanguage() + "_" + locale.getCountry());
	}	
	
	/**
	 * Lua gets "package_versionCode", e.g. "com.x.y_12"; if the package lookup fails, the code
	 * stays 0.
	 */
	public static void getPackageInfo(int luaFunctionId)
	{
		String packageName = "";
		int versionCode = 0;
		try
		{
			packageName = sAppActivity.getPackageName();
			versionCode = sAppActivity.getPackageManager().getPackageInfo(packageName, 0).versionCode;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		
		callbackOnGL(luaFunctionId, packageName + "_" + String.valueOf(versionCode));
	}
	
	public static void doPackageDownload(final String url)
	{
		Log.d(TAG, "doPackageDownload:" + url);
		PackageDownloader.startDownloadPackage(sAppActivity, url);
	}
	
	/**
	 * Scans the running processes for this pid and returns its name, or "" when none matches.
	 */
	private static String getAppProcessName(Context context)
	{
		String processName = "";
		int pid = android.os.Process.myPid();
		ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager
				.getRunningAppProcesses())
		{
			if (appProcess.pid == pid)
			{
				processName = appProcess.processName;
				break;
			}
		}
		return processName;
	}
	
	/**
	 * Must receive the activity's results so the Facebook share callbacks registered in init can
	 * fire; before init it does nothing.
	 */
	public static void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if(s_fbCallbackManager != null)
		{
			s_fbCallbackManager.onActivityResult(requestCode,resultCode,data);
		}
	}

	/**
	 * Lua is called on the GL thread, where the engine runs its Lua state, and the id is released
	 * right after, so each id can be answered only once.
	 */
	public static void callbackOnGL(final int luaFunctionId, final String result) {
		sAppActivity.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				try {
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunctionId, result);
					Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFunctionId);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Calls a global Lua function by name; no id is involved, so nothing is released and it can be
	 * called repeatedly.
	 */
	public static void callbackWithStringOnGL(final String luaFunctionName, final String value) {
		sAppActivity.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				try {
					Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(luaFunctionName, value);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
