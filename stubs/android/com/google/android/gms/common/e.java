// Stand-in for Google Play services' GooglePlayServicesUtil (not served here), under the name its
// callers use. Play services always count as available.
package com.google.android.gms.common;

import android.content.Context;

public class e
{
	/** isGooglePlayServicesAvailable: 0 is ConnectionResult.SUCCESS. */
	public static int a(Context context)
	{
		return 0;
	}

	/** getErrorString */
	public static String a(int resultCode)
	{
		return resultCode == 0 ? "SUCCESS" : "UNKNOWN_ERROR_CODE(" + resultCode + ")";
	}
}
