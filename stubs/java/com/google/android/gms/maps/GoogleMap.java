/* Stand-in for the Google Maps Android API (a renderer fed by a device service): only the members
 * that the app calls, recording what it is handed so that a run can read it back. */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	private final List<Marker> markers = new ArrayList<Marker>();
	private OnInfoWindowClickListener infoWindowListener;
	private CameraUpdate camera;

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		markers.add(marker);
		return marker;
	}

	/**
	 * Ignored here; the real map shows the device location and needs permission.
	 */
	public void setMyLocationEnabled(boolean enabled) {
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		infoWindowListener = listener;
	}

	public void moveCamera(CameraUpdate update) {
		camera = update;
	}

	/** Read back: the markers added so far. */
	public List<Marker> getMarkers() {
		return markers;
	}

	/** Read back: the last camera move, or null. */
	public CameraUpdate getCamera() {
		return camera;
	}

	/** What a tap on a marker's info window does. */
	public void clickInfoWindow(Marker marker) {
		if (infoWindowListener != null) infoWindowListener.onInfoWindowClick(marker);
	}
}
