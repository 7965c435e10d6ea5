package org.cocos2dx.lua;

import android.app.AlertDialog;
import android.content.Intent;
import android.util.Log;

import com.example.android.trivialdrivesample.util.IabHelper;
import com.example.android.trivialdrivesample.util.IabResult;
import com.example.android.trivialdrivesample.util.Inventory;
import com.example.android.trivialdrivesample.util.Purchase;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

/**
 * Singleton wrapper around IabHelper for Google Play billing. Every purchase is treated as
 * consumable, and the game is told to provision only after a successful consume.
 */
public class GoogleHelper {

	private static final String TAG = "GooglePlay";

	// (arbitrary) request code for the purchase flow
	private static final int RC_REQUEST = 10001;
	
	// Market
	// ========================================================================//
	// the developer's public key
	private static final String base64EncodedPublicKey= "YOUR_GOOGLE_PLAY_PUBLIC_KEY";
	// the developer's product ids
	private static final String[] SKUS ={"com.swordandlord.en.m.iap.tier1",
		"com.swordandlord.en.m.iap.tier5",
		"com.swordandlord.en.m.iap.tier10",
		"com.swordandlord.en.m.iap.tier20",
		"com.swordandlord.en.m.iap.tier50",
		"com.swordandlord.en.m.iap.tier60",
		"com.swordandlord.en.m.iap.pt.tier5",
		"com.swordandlord.en.m.iap.zz.tier20"};

	private static GoogleHelper s_instance = null;

	private IabHelper mHelper = null; // IAP

	/**
	 * Set only after asynchronous setup succeeds. payPlayBilling does nothing until then.
	 */
	private boolean mIsHelperSetUp = false;
	
	/**
	 * Returns false for any status other than SUCCESS. A user-resolvable status also shows an
	 * alert with its error text.
	 */
	public boolean isGooglePlayServicesAvailable() {
	    GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
	    int status = googleApiAvailability.isGooglePlayServicesAvailable(AppActivity.getContext());
	    boolean googleserviceFlag = true;
	    if(status != ConnectionResult.SUCCESS) {
	    	Log.i(TAG, "isGooglePlayServicesAvailable resultCode: " + status);
	        if(googleApiAvailability.isUserResolvableError(status)) {
	        	String err = googleApiAvailability.getErrorString(status);
	        	Log.i(TAG, "isGooglePlayServicesAvailable isUserResolvableError " + err);
	            AlertDialog.Builder bld = new AlertDialog.Builder(AppActivity.getContext());
				bld.setMessage("GOOGLE PLAY:" + err);
				bld.setNeutralButton("OK", null);
				bld.create().show();
	        }
	        googleserviceFlag = false;
	    }
	    return googleserviceFlag;
	}

	/**
	 * Setup finishes asynchronously. A failure shows an alert and leaves mIsHelperSetUp false, so
	 * purchases stay disabled.
	 */
	void initPlayBilling() {
		Log.d(TAG, "initPlayBilling start...");
		// Create the helper, passing it our context and the public key to
		// verify signatures with
		mHelper = new IabHelper(AppActivity.getContext(), base64EncodedPublicKey);

		// enable debug logging (for a production application, you should set
		// this to false).
		mHelper.enableDebugLogging(false);

		// Start setup. This is asynchronous and the specified listener
		// will be called once setup completes.
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				Log.d(TAG, "initPlayBilling onIabSetupFinished...");
				if (!result.isSuccess()) {
					// Oh noes, there was a problem.
					AlertDialog.Builder bld = new AlertDialog.Builder(AppActivity.getContext());
					bld.setMessage("Problem setting up in-app billing: " + result);
					bld.setNeutralButton("OK", null);
					bld.create().show();
					return;
				}

				// Have we been disposed of in the meantime? If so, quit.
				if (mHelper == null)
					return;

				// IAB is fully set up. Now, let's get an inventory of stuff we
				// own.
				mIsHelperSetUp = true;
				// The inventory query picks up purchases that are still owned, so they get
				// consumed and provisioned.
				mHelper.queryInventoryAsync(false,
						mGotInventoryListener);
			}
		});
	}
	
	/**
	 * productId is the SKU, and payload is passed as the developer payload. Calls made before setup
	 * completes are ignored without notice.
	 */
	public void payPlayBilling(String productId, String payload) {
		if (mHelper != null && mIsHelperSetUp) {
			try {
				// onActivityResult must forward this same RC_REQUEST, or the helper will not
				// recognise the result.
				mHelper.launchPurchaseFlow(AppActivity.s_instance, productId, RC_REQUEST, mPurchaseFinishedListener, payload);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	}
	
	/**
	 * Returns true only when the helper handled the result. Otherwise the activity has to handle
	 * it.
	 */
	boolean onActivityResult(int requestCode, int resultCode, Intent data) {
      // Pass on the activity result to the helper for handling
      return mHelper != null && mHelper.handleActivityResult(requestCode, resultCode, data);
	}
	
	void releasePlayBilling()
	{
		if (mHelper != null) {
			mHelper.dispose();
			// Nulling the helper lets pending listeners detect disposal and return early.
			mHelper = null;
		}
	}
	
	//================================内部函数定义=======================
	// Listener that's called when we finish querying the items and subscriptions
	// we own
	private IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
	    public void onQueryInventoryFinished(IabResult result,
	            Inventory inventory) {
	        if (mHelper == null) {
	        	return;
	        }

	        // Is it a failure?
	        if (result.isFailure()) {
	        	AlertDialog.Builder bld = new AlertDialog.Builder(AppActivity.getContext());
				bld.setMessage("Failed to query inventory: " + result);
				bld.setNeutralButton("OK", null);
				bld.create().show();
				return;
	        }

	        // At most one owned SKU is consumed per query, the first in SKUS order. Others stay
	        // owned until a later query.
	        for (int i = 0; i < SKUS.length; ++i )
	        {
	        	Purchase ownedPurchase = inventory.getPurchase(SKUS[i]);

	            // Check for an owned purchase -- if we own one, we should consume it immediately
	            
	            if (ownedPurchase != null) {
		            mHelper.consumeAsync(ownedPurchase,
		            		mConsumeFinishedListener);
		            break;
		        }
	        }
	    }
	};
	
	private IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase)
        {
            Log.d(TAG, "Google Purchase finished: " + result + ", purchase: " + purchase);
            if (mHelper == null)
            	return;

            if (result.isFailure()) {
            	// User cancellation is the only failure that shows no alert.
            	if (result.getResponse() != IabHelper.IABHELPER_USER_CANCELLED) //user cancel no alert
            	{
	                AlertDialog.Builder bld = new AlertDialog.Builder(AppActivity.getContext());
	    			bld.setMessage("Error purchasing: " + result);
	    			bld.setNeutralButton("OK", null);
	    			bld.create().show();
            	}
                
                return;
            }

            Log.d(TAG, "Google Purchase successful.");
            
            // must consume
        	Log.d(TAG, "Google Purchase is gas. Starting gas consumption.");
            // Provisioning waits for the consume, so an item is delivered only after Play confirms
            // it.
            mHelper.consumeAsync(purchase, mConsumeFinishedListener);
        }
    };
    
    //Listener that's called when we finish consume
	private IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            Log.d(TAG, "Google Consumption finished. Purchase: " + purchase + ", result: " + result);

            if (mHelper == null)
            	return;

            if (result.isSuccess()) {
                Log.d(TAG, "Google Consumption successful. Provisioning.");
                // This is the only provisioning point. It serves both new purchases and items
                // found by the inventory sweep.
                SDKHelper.onPayComplete("1",purchase);
            }
            else {
            	AlertDialog.Builder bld = new AlertDialog.Builder(AppActivity.getContext());
				bld.setMessage("Error while consuming: " + result);
				bld.setNeutralButton("OK", null);
				bld.create().show();
            }

            Log.d(TAG, "Google End consumption flow.");
        }
    };
    
    
	/**
	 * Creates the shared instance on the first call and returns the same one afterward.
	 */
	public static GoogleHelper getInstance()
	{
		if (s_instance == null){
			s_instance = new GoogleHelper();
		}

		return s_instance;
	}
}
