// Stand-in for android-maps-extensions over Google Maps (a renderer that needs Google Play services): keeps what the app adds and calls its listeners; draws nothing.
package com.androidmapsextensions;

public class ClusteringSettings {
    private ClusterOptionsProvider clusterOptionsProvider;
    private boolean addMarkersDynamically;

    public ClusteringSettings clusterOptionsProvider(ClusterOptionsProvider provider) {
        clusterOptionsProvider = provider;
        return this;
    }

    public ClusteringSettings addMarkersDynamically(boolean dynamically) {
        addMarkersDynamically = dynamically;
        return this;
    }
}
