// Stand-in for android-maps-extensions over Google Maps (a renderer that needs Google Play services): keeps what the app adds and calls its listeners; draws nothing.
package com.androidmapsextensions;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.UiSettings;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_HYBRID = 4;

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnCircleClickListener {
        void onCircleClick(Circle circle);
    }

    private final UiSettings uiSettings = new UiSettings();
    private final List<PolylineOptions> polylines = new ArrayList<>();
    private final List<Circle> circles = new ArrayList<>();
    private int mapType = MAP_TYPE_NORMAL;
    private CameraUpdate camera;
    private boolean myLocationEnabled;
    private ClusteringSettings clusteringSettings;
    private OnInfoWindowClickListener onInfoWindowClickListener;
    private OnCircleClickListener onCircleClickListener;

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setClustering(ClusteringSettings settings) {
        clusteringSettings = settings;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        onInfoWindowClickListener = listener;
    }

    public void setOnCircleClickListener(OnCircleClickListener listener) {
        onCircleClickListener = listener;
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public int getMapType() {
        return mapType;
    }

    /**
     * No permission check happens here, unlike Google Maps, which throws SecurityException when
     * location permission has not been granted.
     */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    /**
     * Only records the update, as animateCamera does below; no camera moves, whereas the library
     * moves or animates the view.
     */
    public void moveCamera(CameraUpdate update) {
        camera = update;
    }

    public void animateCamera(CameraUpdate update) {
        camera = update;
    }

    /** The last camera move or animation. */
    public CameraUpdate getCamera() {
        return camera;
    }

    public void addPolyline(PolylineOptions options) {
        polylines.add(options);
    }

    public List<PolylineOptions> getPolylines() {
        return polylines;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(options);
        circles.add(circle);
        return circle;
    }

    public List<Circle> getCircles() {
        return circles;
    }

    /** Removes every polyline and circle. */
    public void clear() {
        polylines.clear();
        circles.clear();
    }

    /** A tap on a clickable circle, as a user's finger would give it. */
    public void tap(Circle circle) {
        if (circle.isClickable() && onCircleClickListener != null) onCircleClickListener.onCircleClick(circle);
    }
}
