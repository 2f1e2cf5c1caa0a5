/* Stand-in for android-maps-utils' ClusterRenderer (com.google.maps.android.clustering.view): what
 * ClusterManager.setRenderer takes. In the real library the renderer puts the markers on the map
 * itself; here ClusterManager does, and asks its renderer the three things below.
 * DefaultClusterRenderer answers them with its protected hooks, which apps override. */
package com.google.maps.android.clustering.view;

import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;

public interface ClusterRenderer<T extends ClusterItem> {

    /** True to show the group as one cluster marker, false to show one marker per item. */
    boolean renderAsCluster(Cluster<T> cluster);

    /** Fills in the options of the marker standing for a cluster (its position is already set). */
    void prepareClusterMarker(Cluster<T> cluster, MarkerOptions markerOptions);

    /** Fills in the options of the marker standing for one item (its position is already set). */
    void prepareItemMarker(T item, MarkerOptions markerOptions);
}
