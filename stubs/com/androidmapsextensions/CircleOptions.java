// Stand-in for android-maps-extensions over Google Maps (a renderer that needs Google Play services): keeps what the app adds and calls its listeners; draws nothing.
package com.androidmapsextensions;

import com.google.android.gms.maps.model.LatLng;

public class CircleOptions {
    LatLng center;
    double radius;
    float strokeWidth;
    int strokeColor;
    int fillColor;
    boolean clickable;
    float zIndex;
    Object data;

    public CircleOptions center(LatLng center) {
        this.center = center;
        return this;
    }

    public CircleOptions radius(double radius) {
        this.radius = radius;
        return this;
    }

    public CircleOptions strokeWidth(float width) {
        strokeWidth = width;
        return this;
    }

    public CircleOptions strokeColor(int color) {
        strokeColor = color;
        return this;
    }

    public CircleOptions fillColor(int color) {
        fillColor = color;
        return this;
    }

    public CircleOptions clickable(boolean clickable) {
        this.clickable = clickable;
        return this;
    }

    public CircleOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public CircleOptions data(Object data) {
        this.data = data;
        return this;
    }
}
