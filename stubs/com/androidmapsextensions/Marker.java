// Stand-in for android-maps-extensions over Google Maps (a renderer that needs Google Play services): keeps what the app adds and calls its listeners; draws nothing.
package com.androidmapsextensions;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public interface Marker {
    boolean isCluster();

    List<Marker> getMarkers();

    LatLng getPosition();
}
