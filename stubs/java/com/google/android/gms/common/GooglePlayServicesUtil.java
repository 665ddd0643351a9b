/* Stand-in for the Google Maps Android API (a renderer fed by a device service): only the members
 * that the app calls, recording what it is handed so that a run can read it back. */
package com.google.android.gms.common;

import android.content.Context;

public class GooglePlayServicesUtil {
	/** 0 means that the services are there. */
	public static int isGooglePlayServicesAvailable(Context context) {
		// Always 0 here; the real check reports the device's state.
		return 0;
	}
}
