/*
 * Receives location broadcasts and shows each reported fix on screen as a toast.
 */
package ro.ixvoza.salvamontapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.widget.Toast;

/**
 * Shows each location update as a toast; a broadcast without KEY_LOCATION_CHANGED shows nothing.
 */
public class LocationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // A broadcast with no extras at all ends here without a toast.
        if (bundle == null) return;
        // Bundle.get returns Object and gives null when the key is absent, so the cast is followed
        // by a null check.
        Location location = (Location) bundle.get(LocationManager.KEY_LOCATION_CHANGED);
        if (location == null) return;
        Toast.makeText(context, location.toString(), Toast.LENGTH_SHORT)
                .show();
    }
}
