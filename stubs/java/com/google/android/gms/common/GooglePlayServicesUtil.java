/* Stand-in for Google Play services, which no registry serves: a plain replacement that lets the app run (see README). */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

public class GooglePlayServicesUtil {
	/** The stand-in is always there. */
	public static int isGooglePlayServicesAvailable(Context context) {
		// Unlike Google Play services, this never reports missing or outdated services.
		return ConnectionResult.SUCCESS;
	}

	/** No error to offer a fix for. */
	public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
		return null;
	}
}
