/* Stand-in for Google Play services, which no registry serves: a plain replacement that lets the app run (see README). */
package com.google.android.gms.maps;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/** Keeps the camera and the markers; draws nothing. */
public class GoogleMap {
	public static final int MAP_TYPE_NORMAL = 1;

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	public interface OnMapLongClickListener {
		void onMapLongClick(LatLng point);
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<Marker> markers = new ArrayList<Marker>();
	private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2);
	private OnCameraChangeListener cameraListener;

	/** As the real map, the listener hears of the move after it, on the main thread. */
	public void moveCamera(CameraUpdate update) {
		final CameraPosition moved = camera = update.apply(camera);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (cameraListener != null) {
					cameraListener.onCameraChange(moved);
				}
			}
		});
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		cameraListener = listener;
	}

	/**
	 * Drops the listener, so map clicks are never reported, unlike the real map, which calls it on
	 * a tap.
	 */
	public void setOnMapClickListener(OnMapClickListener listener) {
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		markers.add(marker);
		return marker;
	}

	public void clear() {
		markers.clear();
	}

	/** No my-location layer is drawn, so there is no location to give. */
	public Location getMyLocation() {
		return null;
	}

	/**
	 * Does nothing, so getMyLocation stays null even when enabled, unlike the real map once it has
	 * a fix.
	 */
	public void setMyLocationEnabled(boolean enabled) {
	}

	public void setIndoorEnabled(boolean enabled) {
	}

	public void setMapType(int type) {
	}
}
