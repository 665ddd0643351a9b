/* Stand-in for the Google Maps Android API (a renderer fed by a device service): only the members
 * that the app calls, recording what it is handed so that a run can read it back. */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {
	/**
	 * Always present here; the real getMap can return null.
	 */
	private final GoogleMap map = new GoogleMap();

	public GoogleMap getMap() {
		return map;
	}

	/** A plain placeholder where the map would be drawn. */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = new View(inflater.getContext());
		view.setBackgroundColor(0xFFB3D9A8);
		return view;
	}
}
