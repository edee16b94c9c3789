/* Stand-in for Google Play services, which no registry serves: a plain replacement that lets the app run (see README). */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.common.GooglePlayServicesClient;

import java.util.HashMap;
import java.util.Map;

/** Hands the platform LocationManager's GPS fixes to the listeners. */
public class LocationClient {
	private final LocationManager locationManager;
	private final GooglePlayServicesClient.ConnectionCallbacks callbacks;
	private final Map<LocationListener, android.location.LocationListener> relays = new HashMap<LocationListener, android.location.LocationListener>();

	public LocationClient(Context context, GooglePlayServicesClient.ConnectionCallbacks callbacks,
			GooglePlayServicesClient.OnConnectionFailedListener failedListener) {
		this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		this.callbacks = callbacks;
	}

	private boolean connected;

	public void connect() {
		connected = true;
		// Calls back inside connect(); Google Play services connects asynchronously and calls back
		// later.
		callbacks.onConnected(null);
	}

	public boolean isConnected() {
		return connected;
	}

	public void requestLocationUpdates(LocationRequest request, final LocationListener listener) {
		android.location.LocationListener relay = new android.location.LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				listener.onLocationChanged(location);
			}
		};
		relays.put(listener, relay);
		// The request is ignored, every GPS fix is relayed, and there is no connected check,
		// unlike the library, which throws when not connected.
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, relay);
	}

	public void removeLocationUpdates(LocationListener listener) {
		android.location.LocationListener relay = relays.remove(listener);
		if (relay != null) {
			locationManager.removeUpdates(relay);
		}
	}
}
