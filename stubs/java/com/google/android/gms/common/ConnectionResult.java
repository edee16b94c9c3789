/* Stand-in for Google Play services, which no registry serves: a plain replacement that lets the app run (see README). */
package com.google.android.gms.common;

public class ConnectionResult {
	public static final int SUCCESS = 0;
}
