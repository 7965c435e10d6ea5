// Stand-in for Google Play services' availability check (com.google.android.gms.common): this
// device reports Play services as present (SUCCESS).
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability {

	private static final GoogleApiAvailability s_instance = new GoogleApiAvailability();

	public static GoogleApiAvailability getInstance() {
		return s_instance;
	}

	public int isGooglePlayServicesAvailable(Context context) {
		return ConnectionResult.SUCCESS;
	}

	public boolean isUserResolvableError(int errorCode) {
		return false;
	}

	public String getErrorString(int errorCode) {
		return "SERVICE_ERROR_" + errorCode;
	}
}
