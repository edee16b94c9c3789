/* Stand-in for Google Play services, which no registry serves: a plain replacement that lets the app run (see README). */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** Shows a plain view where the map would be, and gives one GoogleMap. */
public class SupportMapFragment extends Fragment {
	private final GoogleMap map = new GoogleMap();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = new View(getActivity());
		view.setBackgroundColor(0xffe8e4d8);
		return view;
	}

	public GoogleMap getMap() {
		// Never null, unlike the real fragment, which gives null before its view is ready.
		return map;
	}
}
