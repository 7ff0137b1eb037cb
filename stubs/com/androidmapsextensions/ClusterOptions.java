// Stand-in for android-maps-extensions over Google Maps (a renderer that needs Google Play services): keeps what the app adds and calls its listeners; draws nothing.
package com.androidmapsextensions;

import com.google.android.gms.maps.model.BitmapDescriptor;

public class ClusterOptions {
    private float anchorU, anchorV;
    private BitmapDescriptor icon;

    public ClusterOptions anchor(float u, float v) {
        anchorU = u;
        anchorV = v;
        return this;
    }

    public ClusterOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }
}
