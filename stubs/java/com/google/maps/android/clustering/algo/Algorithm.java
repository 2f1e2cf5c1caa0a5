/* Stand-in for android-maps-utils' Algorithm (com.google.maps.android.clustering.algo): what holds
 * a ClusterManager's items. Only the reading of the items is offered here. */
package com.google.maps.android.clustering.algo;

import com.google.maps.android.clustering.ClusterItem;

import java.util.Collection;

public interface Algorithm<T extends ClusterItem> {

    /** The items added, in the order they were added. */
    Collection<T> getItems();
}
