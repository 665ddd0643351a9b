/* Stand-in for the Google Maps Android API (a renderer fed by a device service): only the members
 * that the app calls, recording what it is handed so that a run can read it back. */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
	/**
	 * Public fields only in this stub; the real CameraUpdate is opaque.
	 */
	public final LatLng target;
	public final float zoom;

	CameraUpdate(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
