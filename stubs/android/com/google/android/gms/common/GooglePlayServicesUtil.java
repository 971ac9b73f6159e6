// Stand-in for Google Play services' GooglePlayServicesUtil (not served here). Play services always
// count as available.
package com.google.android.gms.common;

import android.content.Context;

public class GooglePlayServicesUtil
{
	/** 0 is ConnectionResult.SUCCESS. */
	public static int isGooglePlayServicesAvailable(Context context)
	{
		return 0;
	}

	public static String getErrorString(int resultCode)
	{
		return resultCode == 0 ? "SUCCESS" : "UNKNOWN_ERROR_CODE(" + resultCode + ")";
	}
}
