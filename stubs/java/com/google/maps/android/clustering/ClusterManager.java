/* Stand-in for android-maps-utils' ClusterManager (com.google.maps.android.clustering): keeps items
 * and shows them on a GoogleMap as markers, grouping items that lie together into one cluster
 * marker when its renderer says so, and passes marker and info-window taps to its listeners.
 *
 * Grouping rule of this stand-in: items at exactly the same position form one group (the real
 * library groups items that lie close together on the screen, so its groups change with the
 * zoom). For each group the renderer's shouldRenderAsCluster decides between one cluster marker
 * and one marker per item. cluster() does its work at once (the real one works in the background).
 * As the real one, it re-clusters when the camera stops at a zoom other than the one last
 * clustered at. */
package com.google.maps.android.clustering;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.MarkerManager;
import com.google.maps.android.clustering.algo.Algorithm;
import com.google.maps.android.clustering.view.ClusterRenderer;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ClusterManager<T extends ClusterItem> implements GoogleMap.OnCameraIdleListener,
        GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener {

    private final GoogleMap map;
    private final MarkerManager markerManager;
    private final MarkerManager.Collection itemMarkers;
    private final MarkerManager.Collection clusterMarkers;
    private final Items<T> algorithm = new Items<>();
    private ClusterRenderer<T> renderer;

    private final Map<Marker, T> itemOf = new HashMap<>();
    private final Map<Marker, Cluster<T>> clusterOf = new HashMap<>();
    private Float clusteredZoom;

    private OnClusterClickListener<T> clusterClickListener;
    private OnClusterInfoWindowClickListener<T> clusterInfoWindowClickListener;
    private OnClusterItemClickListener<T> itemClickListener;
    private OnClusterItemInfoWindowClickListener<T> itemInfoWindowClickListener;

    public ClusterManager(Context context, GoogleMap map) {
        this.map = map;
        markerManager = new MarkerManager(map);
        itemMarkers = markerManager.newCollection();
        clusterMarkers = markerManager.newCollection();
        renderer = new DefaultClusterRenderer<>(context, map, this);
    }

    public MarkerManager getMarkerManager() {
        return markerManager;
    }

    /** The markers standing for single items. */
    public MarkerManager.Collection getMarkerCollection() {
        return itemMarkers;
    }

    /** The markers standing for clusters. */
    public MarkerManager.Collection getClusterMarkerCollection() {
        return clusterMarkers;
    }

    public Algorithm<T> getAlgorithm() {
        return algorithm;
    }

    /** Uses the renderer from now on, and shows the items anew with it. */
    public void setRenderer(ClusterRenderer<T> renderer) {
        this.renderer = renderer;
        cluster();
    }

    public void addItem(T item) {
        algorithm.items.add(item);
    }

    /** Forgets every item; their markers stay until the next cluster(). */
    public void clearItems() {
        algorithm.items.clear();
    }

    /** Takes off the markers this manager put on the map and shows the items anew. */
    public void cluster() {
        itemMarkers.clear();
        clusterMarkers.clear();
        itemOf.clear();
        clusterOf.clear();
        clusteredZoom = map.getCameraPosition().zoom;

        Map<LatLng, Group<T>> groups = new LinkedHashMap<>();
        for (T item : algorithm.items) {
            Group<T> group = groups.get(item.getPosition());
            if (group == null) {
                group = new Group<>(item.getPosition());
                groups.put(item.getPosition(), group);
            }
            group.items.add(item);
        }
        for (Group<T> group : groups.values()) {
            if (renderer.renderAsCluster(group)) {
                MarkerOptions options = new MarkerOptions().position(group.getPosition());
                renderer.prepareClusterMarker(group, options);
                clusterOf.put(clusterMarkers.addMarker(options), group);
            } else {
                for (T item : group.items) {
                    MarkerOptions options = new MarkerOptions().position(item.getPosition());
                    renderer.prepareItemMarker(item, options);
                    itemOf.put(itemMarkers.addMarker(options), item);
                }
            }
        }
    }

    @Override
    public void onCameraIdle() {
        float zoom = map.getCameraPosition().zoom;
        if (clusteredZoom == null || clusteredZoom != zoom) {
            cluster();
        }
    }

    /** A tap on one of this manager's markers goes to the cluster or item click listener. */
    @Override
    public boolean onMarkerClick(Marker marker) {
        Cluster<T> cluster = clusterOf.get(marker);
        if (cluster != null) {
            return clusterClickListener != null && clusterClickListener.onClusterClick(cluster);
        }
        T item = itemOf.get(marker);
        if (item != null) {
            return itemClickListener != null && itemClickListener.onClusterItemClick(item);
        }
        return false;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        Cluster<T> cluster = clusterOf.get(marker);
        if (cluster != null && clusterInfoWindowClickListener != null) {
            clusterInfoWindowClickListener.onClusterInfoWindowClick(cluster);
        }
        T item = itemOf.get(marker);
        if (item != null && itemInfoWindowClickListener != null) {
            itemInfoWindowClickListener.onClusterItemInfoWindowClick(item);
        }
    }

    public void setOnClusterClickListener(OnClusterClickListener<T> listener) {
        clusterClickListener = listener;
    }

    public void setOnClusterInfoWindowClickListener(OnClusterInfoWindowClickListener<T> listener) {
        clusterInfoWindowClickListener = listener;
    }

    public void setOnClusterItemClickListener(OnClusterItemClickListener<T> listener) {
        itemClickListener = listener;
    }

    public void setOnClusterItemInfoWindowClickListener(OnClusterItemInfoWindowClickListener<T> listener) {
        itemInfoWindowClickListener = listener;
    }

    public interface OnClusterClickListener<T extends ClusterItem> {

        boolean onClusterClick(Cluster<T> cluster);
    }

    public interface OnClusterInfoWindowClickListener<T extends ClusterItem> {

        void onClusterInfoWindowClick(Cluster<T> cluster);
    }

    public interface OnClusterItemClickListener<T extends ClusterItem> {

        boolean onClusterItemClick(T item);
    }

    public interface OnClusterItemInfoWindowClickListener<T extends ClusterItem> {

        void onClusterItemInfoWindowClick(T item);
    }

    /** The items, kept in the order they were added (adding an item twice keeps it once). */
    private static final class Items<T extends ClusterItem> implements Algorithm<T> {

        final Set<T> items = new LinkedHashSet<>();

        @Override
        public Collection<T> getItems() {
            return new ArrayList<>(items);
        }
    }

    /** Items at one position. */
    private static final class Group<T extends ClusterItem> implements Cluster<T> {

        private final LatLng position;
        final List<T> items = new ArrayList<>();

        Group(LatLng position) {
            this.position = position;
        }

        @Override
        public LatLng getPosition() {
            return position;
        }

        @Override
        public Collection<T> getItems() {
            return Collections.unmodifiableList(items);
        }

        @Override
        public int getSize() {
            return items.size();
        }
    }
}
