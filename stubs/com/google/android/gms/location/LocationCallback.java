// Stand-in for Google Play services location (the device GPS through Play services): hands on to android.location.LocationManager.
package com.google.android.gms.location;

public abstract class LocationCallback {
    public void onLocationResult(LocationResult result) {
    }
}
