// Stand-in for android-maps-extensions over Google Maps (a renderer that needs Google Play services): keeps what the app adds and calls its listeners; draws nothing.
package com.androidmapsextensions;

public class Circle {
    private final CircleOptions options;
    private double radius;
    private int strokeColor;
    private int fillColor;

    Circle(CircleOptions options) {
        this.options = options;
        radius = options.radius;
        strokeColor = options.strokeColor;
        fillColor = options.fillColor;
    }

    public boolean isClickable() {
        return options.clickable;
    }

    public Object getData() {
        return options.data;
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }

    public void setFillColor(int color) {
        fillColor = color;
    }

    public void setStrokeColor(int color) {
        strokeColor = color;
    }
}
