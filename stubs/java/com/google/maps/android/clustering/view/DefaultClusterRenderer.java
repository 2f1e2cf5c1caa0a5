/* Stand-in for android-maps-utils' DefaultClusterRenderer (com.google.maps.android.clustering.view):
 * decides how a ClusterManager's groups look on the map through the protected hooks that apps
 * override. Defaults: a group of more than 4 items is shown as a cluster, whose marker is titled
 * with the group's size (the real one draws the size on the icon); an item's marker takes the
 * item's title and snippet. No animation here. */
package com.google.maps.android.clustering.view;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;

public class DefaultClusterRenderer<T extends ClusterItem> implements ClusterRenderer<T> {

    private static final int MIN_CLUSTER_SIZE = 4;

    public DefaultClusterRenderer(Context context, GoogleMap map, ClusterManager<T> clusterManager) {
    }

    protected void onBeforeClusterItemRendered(T item, MarkerOptions markerOptions) {
        markerOptions.title(item.getTitle()).snippet(item.getSnippet());
    }

    protected void onBeforeClusterRendered(Cluster<T> cluster, MarkerOptions markerOptions) {
        markerOptions.title(String.valueOf(cluster.getSize()));
    }

    protected boolean shouldRenderAsCluster(Cluster<T> cluster) {
        return cluster.getSize() > MIN_CLUSTER_SIZE;
    }

    // ClusterRenderer, called by ClusterManager: each goes to the hook above.

    @Override
    public final boolean renderAsCluster(Cluster<T> cluster) {
        return shouldRenderAsCluster(cluster);
    }

    @Override
    public final void prepareClusterMarker(Cluster<T> cluster, MarkerOptions markerOptions) {
        onBeforeClusterRendered(cluster, markerOptions);
    }

    @Override
    public final void prepareItemMarker(T item, MarkerOptions markerOptions) {
        onBeforeClusterItemRendered(item, markerOptions);
    }
}
