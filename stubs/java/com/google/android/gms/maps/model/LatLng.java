/* Stand-in for Google Play services, which no registry serves: a plain replacement that lets the app run (see README). */
package com.google.android.gms.maps.model;

public class LatLng {
	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		// No clamping or wrapping, unlike Google's LatLng.
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
