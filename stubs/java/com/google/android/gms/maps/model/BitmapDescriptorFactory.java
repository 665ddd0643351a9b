/* Stand-in for the Google Maps Android API (a renderer fed by a device service): only the members
 * that the app calls, recording what it is handed so that a run can read it back. */
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {
	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId);
	}
}
