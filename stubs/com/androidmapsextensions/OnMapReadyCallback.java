// Stand-in for android-maps-extensions over Google Maps (a renderer that needs Google Play services): keeps what the app adds and calls its listeners; draws nothing.
package com.androidmapsextensions;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap map);
}
