/*
 * Persists whether location updates were requested, as a boolean in default shared preferences.
 * Reads fall back to false when the key is missing or access throws.
 */
package ro.ixvoza.salvamontapp;

import android.content.Context;

import androidx.preference.PreferenceManager;

class TrackingActivityUtils {

    static final String KEY_REQUESTING_LOCATION_UPDATES = "requesting_location_updates";

    static boolean getRequestingLocationUpdates(Context context) {
        try {
            return PreferenceManager.getDefaultSharedPreferences(context)
                    .getBoolean(KEY_REQUESTING_LOCATION_UPDATES, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    static void setRequestingLocationUpdates(Context context, boolean requestingLocationUpdates) {
        try {
            PreferenceManager.getDefaultSharedPreferences(context)
                    .edit()
                    .putBoolean(KEY_REQUESTING_LOCATION_UPDATES, requestingLocationUpdates)
                    .apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
