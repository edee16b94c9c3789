/*
 * Runs once per launch: the DBDataSource it opens stays in the static datasource for later
 * screens, and l1 and l2 hold the last GPS position, 0 and 0 when there is none. The registrado
 * setting picks the next screen, and finish takes the splash off the back stack.
 */
package com.app.GoTaxi;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

/**
 * The launcher: opens the database, takes the last known position for the map, and goes on to the
 * registration page until the device is registered, then to the main screen.
 */
public class SplashActivity extends Activity {

	public static DBDataSource datasource;
	public static double l1, l2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		datasource = new DBDataSource(this);
		datasource.open();

		LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
		Location ultima = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		l1 = ultima == null ? 0 : ultima.getLatitude();
		l2 = ultima == null ? 0 : ultima.getLongitude();

		// getConfiguracion gives "" for a missing key, so an absent row and an empty value both
		// count as unregistered.
		if (datasource.getConfiguracion("registrado").equals("")) {
			startActivity(new Intent(this, webview.class));
		} else {
			startActivity(new Intent(this, MainActivity.class));
		}
		finish();
	}
}
