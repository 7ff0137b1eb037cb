/*
 * Holds two map zoom constants and mutable static state shared process-wide: current location,
 * last track ID and last point coordinates.
 */
package ro.ixvoza.salvamontapp.utils;

import android.location.Location;

public class CommonUtilities {

	public static final float MY_LOCATION_ZOOM = 17;
	public static final float MY_LOCATION_ZOOM_ON_START_TRACKING = 14.5f;
	public static Location CURRENT_LOCATION=null;
	public static String LAST_TRACK_ID= "";
	public static int LAST_POINT_LON, LAST_POINT_LAT;
}
