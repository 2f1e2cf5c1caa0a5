/*
 * Shows harbours or services from the app database as clustered markers on a Google map, with an
 * optional WMS tile overlay toggled from the options menu. The `from` argument picks the mode:
 * onMapReady builds the cluster manager and renderer for that mode, and GetData later reads rows
 * for the same mode and feeds them to that manager. Loading starts from setUserVisibleHint once
 * the map is ready, or from update(). It runs as a chain of GetData tasks, each fetching one page
 * of `offset` rows at `position`. The fields ready, loading, loaded, position and fragmentVisible
 * are shared by these paths and decide whether another page is fetched. Tapping a marker records
 * the item, and the info window adapters read it to build the popup and open SpecificActivity.
 */
package com.lorrolio.apps.easyport.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.android.gms.maps.model.UrlTileProvider;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.google.maps.android.ui.IconGenerator;
import com.lorrolio.apps.easyport.App;
import com.lorrolio.apps.easyport.R;
import com.lorrolio.apps.easyport.activities.MainActivity;
import com.lorrolio.apps.easyport.activities.SpecificActivity;
import com.lorrolio.apps.easyport.objects.Harbour;
import com.lorrolio.apps.easyport.objects.MyHarbourItem;
import com.lorrolio.apps.easyport.objects.MyServiceItem;
import com.lorrolio.apps.easyport.objects.SearchableHarbour;
import com.lorrolio.apps.easyport.objects.SearchableService;
import com.lorrolio.apps.easyport.objects.Service;
import com.lorrolio.apps.easyport.objects.Tos;
import com.lorrolio.apps.easyport.utils.LocaleHelper;
import com.lorrolio.apps.easyport.utils.Utils;

import java.lang.reflect.Field;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;

public class FragMap extends SupportMapFragment implements OnMapReadyCallback {

    /**
     * Tag used by most of the log calls in this class.
     */
    private static final String TAG = "FragMap";
    /**
     * Set to true at the end of onMapReady, after the tile overlay options exist;
     * setUserVisibleHint and activarHidrografico do nothing useful until then.
     */
    private boolean ready;

    /**
     * Mode selector compared against MainActivity.Menu constants in onMapReady, doInBackground and
     * onPostExecute; update() can change it after creation.
     */
    int from;
    Harbour harbour;
    Tos tos;
    private int brand = 0;
    /**
     * Whether the tile overlay should be shown; map-type menu items reset it to false, and the
     * overlay item toggles it.
     */
    private boolean hidrografico = false;
    /**
     * These three flags are written only by setUserVisibleHint; fragmentVisible decides whether
     * onPostExecute chains the next page.
     */
    private boolean fragmentResume = false;
    private boolean fragmentVisible = false;
    private boolean fragmentOnCreated = false;

    /**
     * Item last tapped on the map, set by the cluster item click listeners and read by the
     * matching info window adapter when it builds its contents.
     */
    private MyHarbourItem myHarbourItemClicked = null;
    private MyServiceItem myServiceItemClicked = null;

    /**
     * Records whether the last page fetched had a further page after it.
     */
    private boolean more = false;
    /**
     * Row offset of the next page to fetch; it is reset to 0 before each fresh load and grows by
     * `offset` for each full page.
     */
    private int position = 0;
    /**
     * Page size: GetData asks for `offset` rows starting at `position`, and a result of offset + 1
     * (301) rows means another page follows.
     */
    private int offset = 300;

    /**
     * loaded is true after the last page has been shown; loading is true while a GetData task is
     * running. Both block setUserVisibleHint from starting a new load.
     */
    private boolean loaded = false;
    private boolean loading = false;

    private GoogleMap mMap;
    /**
     * Only the manager matching `from` is created in onMapReady; the other stays null.
     */
    private ClusterManager<MyHarbourItem> mClusterManagerHarbour;
    private ClusterManager<MyServiceItem> mClusterManagerService;
    /**
     * Latest GetData task; each chained page replaces it, and onDestroyView cancels it.
     */
    private GetData gd;
    /**
     * Set in onAttach and cleared in onDetach; used to build cluster managers, check permissions
     * and get the map key.
     */
    private Context context;

    private TileOverlayOptions tileOverlayOptions;
    /**
     * Handle to the overlay currently added, kept so it can be removed when the flag is turned
     * off.
     */
    private TileOverlay tile_overlay;

    private UrlTileProvider tileProvider;

    /**
     * Boxed coordinates: 0,0 on both is treated as no location, and GetData then runs with a null
     * Location.
     */
    private Double location_lat;
    private Double location_lng;

    /**
     * Search filters passed to the database queries; GetData changes ss per mode before querying,
     * and those changes stay on the object for later pages.
     */
    private SearchableHarbour sh;
    private SearchableService ss;

    /**
     * Result of the latest background query, written in doInBackground and consumed, then cleared,
     * in onPostExecute.
     */
    private ArrayList<Harbour> harbours;
    private ArrayList<Service> services;

    public FragMap() {
    }

    /**
     * Packs all arguments into a Bundle so onCreate can read them back after the fragment is
     * recreated; the coordinates are stored only when a Location is given.
     */
    public static FragMap newInstance(int from, Location l, Harbour harbour, int brand, Tos tos) {
        FragMap frag = new FragMap();
        Bundle arguments = new Bundle();
        arguments.putInt("from", from);
        arguments.putInt("brand", brand);
        arguments.putSerializable("tos", tos);
        arguments.putSerializable("harbour", harbour);
        if (l != null) {
            arguments.putDouble("location_lat", l.getLatitude());
            arguments.putDouble("location_lng", l.getLongitude());
        }
        frag.setArguments(arguments);
        return frag;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("onCreate", "MAAAAAAAP");
        // Needed so onCreateOptionsMenu and onOptionsItemSelected get called for this fragment.
        setHasOptionsMenu(true);

        if (getArguments() != null) {
            from = getArguments().getInt("from");
            brand = getArguments().getInt("brand");
            harbour = (Harbour) getArguments().getSerializable("harbour");
            tos = (Tos) getArguments().getSerializable("tos");
            Log.e("FROM", from + "." + brand);
            try {
                // Bundle.getDouble returns 0.0 for a missing key, so a fragment created without a
                // Location ends up with 0,0, which later branches treat as no location.
                location_lat = getArguments().getDouble("location_lat");
                location_lng = getArguments().getDouble("location_lng");
            } catch (Exception e) {
                location_lat = null;
                location_lng = null;
                Log.e(TAG, "null location");
            }
            // Fresh filters for each creation; setSh/setSs may replace them afterwards.
            sh = new SearchableHarbour();
            ss = new SearchableService(LocaleHelper.getLanguage(getContext()));
            // The map is not ready yet; onMapReady sets this, and the load state starts clean for
            // the first fetch.
            ready = false;

            loaded = false;
            loading = false;
            position = 0;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("onActivityResult", requestCode + " " + resultCode + " " + data.describeContents());
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("onResume MAP", "loaded: " + loaded + ", loading: " + loading);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser && isResumed()) {
            fragmentResume = true;
            fragmentVisible = true;
            fragmentOnCreated = true;
            // Skips loading when the map is not ready yet, or when data is already shown or a task
            // is running; this prevents duplicate pages on repeated visibility changes.
            if (!ready || loaded || loading) {
                Log.e("setUserVisibleHint", "AQUI!!!");
            } else {
                Log.e("VISIBLE", "MAP");

                // Both coordinates being 0 stands for no location, so GetData queries without one.
                if (location_lat == 0 && location_lng == 0) {
                    position = 0;
                    // The load runs 175 ms later on the main thread's Handler rather than right
                    // away.
                    new Handler().postDelayed(() -> {
                        gd = new GetData(null);
                        gd.execute();
                    }, 175);
                } else {
                    // Rebuilds a Location from the stored coordinates to pass to the query.
                    Location l = new Location("hola");
                    l.setLatitude(location_lat);
                    l.setLongitude(location_lng);

                    position = 0;
                    new Handler().postDelayed(() -> {
                        gd = new GetData(l);
                        gd.execute();
                    }, 175);
                }
            }
            return;
        }

        // Visible but not yet resumed: flags are recorded and no load starts here.
        if (isVisibleToUser) {
            fragmentResume = false;
            fragmentVisible = true;
            fragmentOnCreated = true;
            return;
        }

        // Hidden after having been shown: clearing fragmentVisible stops onPostExecute from
        // chaining more pages.
        if (!isVisibleToUser && fragmentOnCreated) {
            fragmentVisible = false;
            fragmentResume = false;
            return;
        }
        Log.e("NOT VISIBLE", "MAP");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Map setup and the click listeners live in onMapReady, which the framework calls once the
        // GoogleMap is available.
        getMapAsync(this);
    }


    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears whatever items are already in the menu so that only menu_map's items remain.
        menu.clear();
        inflater.inflate(R.menu.menu_map, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Refresh and search are consumed here without further action in this class.
        if (id == R.id.ic_action_refresh) {
            return true;
        }

        if (id == R.id.ic_action_search) {
            return true;
        }

        if (id == R.id.action_google_normal) {
            // Choosing any base map type also removes the tile overlay, because the flag is forced
            // to false before activarHidrografico runs.
            mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            hidrografico = false;
            activarHidrografico();
            return true;
        }

        if (id == R.id.action_google_terrain) {
            mMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
            hidrografico = false;
            activarHidrografico();
            return true;
        }

        if (id == R.id.action_google_satellite) {
            mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
            hidrografico = false;
            activarHidrografico();
            return true;
        }

        if (id == R.id.action_google_hibrid) {
            mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
            hidrografico = false;
            activarHidrografico();
            return true;
        }

        if (id == R.id.action_google_gone) {
            mMap.setMapType(GoogleMap.MAP_TYPE_NONE);
            hidrografico = false;
            activarHidrografico();
            return true;
        }

        if (id == R.id.action_map_insti) {
            // Toggles the overlay: a first tap adds it and a second tap removes it.
            hidrografico = !hidrografico;
            activarHidrografico();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Top-left corner, in metres, of the EPSG:3857 square world used by the tile URL; the x origin
     * is the minimum and the y origin is the maximum.
     */
    private static final double[] TILE_ORIGIN = {-20037508.34789244, 20037508.34789244};
    private static final int ORIG_X = 0;
    private static final int ORIG_Y = 1;
    /**
     * Tile edge in pixels, used for the provider size and for the WIDTH and HEIGHT request
     * parameters.
     */
    private static final int TILE = 256;

    /**
     * Full width of the square world in metres, equal to twice 20037508.34789244.
     */
    private static final double MAP_SIZE = 40075016.69578488;
    /**
     * Indexes into the bounding-box array built by getBoundingBox.
     */
    protected static final int MINX = 0;
    protected static final int MAXX = 1;
    protected static final int MINY = 2;
    protected static final int MAXY = 3;

    @Override
    public void onMapReady(final GoogleMap googleMap) {
        Log.e("onMapReady", "onMapReady");
        mMap = googleMap;
        // The map opens in satellite mode, zoomed to level 4 around a fixed point.
        mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
        LatLng spain = new LatLng(39.888138, -4.053955);
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(spain, 4));

        mMap.getUiSettings().setZoomControlsEnabled(true);
        mMap.clear();

        Log.e("onMapReady", "FROM: " + from);

        // BRANDS and the service modes share one setup; the harbour mode uses its own manager with
        // the same listener layout.
        switch (from) {
            case MainActivity.Menu.HARBOURS:
                // The renderer reads mMap and this manager in its constructor, so the manager must
                // be assigned before setRenderer(new HarbourRender()).
                mClusterManagerHarbour = new ClusterManager<>(context, mMap);
                // The cluster manager reclusters whenever the camera stops moving, so it is
                // registered as the camera idle listener.
                mMap.setOnCameraIdleListener(mClusterManagerHarbour);
                mClusterManagerHarbour.setRenderer(new HarbourRender());

                // Tapping a cluster zooms to fit all its items with 100 px padding and consumes
                // the click. animateCamera with bounds can throw if the map has no size yet, so
                // the error is only printed.
                mClusterManagerHarbour.setOnClusterClickListener(cluster -> {
                    LatLngBounds.Builder builder = LatLngBounds.builder();
                    for (ClusterItem item : cluster.getItems()) {
                        builder.include(item.getPosition());
                    }
                    final LatLngBounds bounds = builder.build();
                    try {
                        mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return true;
                });

                mClusterManagerHarbour.setOnClusterInfoWindowClickListener(cluster -> {

                });

                // Records the tapped item for the info window adapter. Returning false lets the
                // map carry on with its default marker behaviour, which shows the info window.
                mClusterManagerHarbour.setOnClusterItemClickListener(item -> {
                    myHarbourItemClicked = item;
                    return false;
                });

                mClusterManagerHarbour.setOnClusterItemInfoWindowClickListener(item -> {

                });

                // Routes marker clicks, info window contents and info window clicks through the
                // cluster manager, which passes them to its marker collections.
                mMap.setOnMarkerClickListener(mClusterManagerHarbour);
                mMap.setInfoWindowAdapter(mClusterManagerHarbour.getMarkerManager());
                mMap.setOnInfoWindowClickListener(mClusterManagerHarbour);
                break;
            case MainActivity.Menu.SERVICES_MARITIMO:
            case MainActivity.Menu.SERVICES:
            case MainActivity.Menu.BRANDS:
            case MainActivity.Menu.SERVICES_NEAR_HARBOUR:
            case MainActivity.Menu.SERVICES_OF_BRAND:
            case MainActivity.Menu.SERVICES_IN_HARBOUR:
                // The renderer reads mMap and this manager in its constructor, so the manager must
                // be assigned before setRenderer(new ServiceRender()).
                mClusterManagerService = new ClusterManager<>(context, mMap);
                mMap.setOnCameraIdleListener(mClusterManagerService);
                mClusterManagerService.setRenderer(new ServiceRender());

                mClusterManagerService.setOnClusterClickListener(cluster -> {
                    LatLngBounds.Builder builder = LatLngBounds.builder();
                    for (ClusterItem item : cluster.getItems()) {
                        builder.include(item.getPosition());
                    }
                    final LatLngBounds bounds = builder.build();
                    try {
                        mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return true;
                });

                mClusterManagerService.setOnClusterInfoWindowClickListener(cluster -> {

                });

                // Records the tapped service for MyServiceAdapter; returning false keeps the
                // default behaviour that opens the info window.
                mClusterManagerService.setOnClusterItemClickListener(item -> {
                    myServiceItemClicked = item;
                    return false;
                });

                mClusterManagerService.setOnClusterItemInfoWindowClickListener(item -> {

                });

                mMap.setOnMarkerClickListener(mClusterManagerService);
                mMap.setInfoWindowAdapter(mClusterManagerService.getMarkerManager());
                mMap.setOnInfoWindowClickListener(mClusterManagerService);
                break;
        }

        // WMS tile layer with the nautical charts, shown on top of the map when enabled
        tileProvider = new UrlTileProvider(TILE, TILE) {
            // Builds a WMS GetMap request for one 256 px tile, bounded by the tile's square in
            // EPSG:3857 metres.
            @Override
            public URL getTileUrl(int x, int y, int z) {
                double[] bb = getBoundingBox(x, y, z);
                // BBOX is written as minx,miny,maxx,maxy, which is the order WMS 1.1.1 expects.
                String url = "http://ideihm.covam.es/wms/enc?" +
                        "LAYERS=RasterENC&" +
                        "TRANSPARENT=TRUE&" +
                        "FORMAT=image/png&" +
                        "SERVICE=WMS&" +
                        "VERSION=1.1.1&" +
                        "REQUEST=GetMap&" +
                        "STYLES=&" +
                        "SRS=EPSG:3857&" +
                        "BBOX=" + bb[MINX] + "," + bb[MINY] + "," + bb[MAXX] + "," + bb[MAXY] + "&" +
                        "WIDTH=" + TILE + "&" +
                        "HEIGHT=" + TILE;
                Log.d("WMSDEMO", url);
                URL u = null;
                try {
                    u = new URL(url);
                } catch (MalformedURLException e) {
                    // The URL is built from fixed text and numbers, so a malformed result is
                    // treated as an impossible state, not as a recoverable error.
                    throw new AssertionError(e);
                }
                return u;
            }

            // Converts tile column x, row y and zoom into metre bounds. Rows count downward from
            // the top edge, so y grows as northing shrinks.
            private double[] getBoundingBox(int x, int y, int zoom) {
                // Each zoom level halves the tile edge: at zoom 1 a tile spans 20037508.34789244
                // m.
                double tileSize = MAP_SIZE / Math.pow(2, zoom);

                // Example at zoom 1, x = 1: minx = -20037508.34789244 + 20037508.34789244 = 0 and
                // maxx = 20037508.34789244.
                double minx = TILE_ORIGIN[ORIG_X] + x * tileSize;
                double maxx = TILE_ORIGIN[ORIG_X] + (x + 1) * tileSize;

                // Example at zoom 1, y = 0: miny = 20037508.34789244 - 20037508.34789244 = 0 and
                // maxy = 20037508.34789244, so tile (1,0) is the north-east quarter.
                double miny = TILE_ORIGIN[ORIG_Y] - (y + 1) * tileSize;
                double maxy = TILE_ORIGIN[ORIG_Y] - y * tileSize;

                double[] bbox = new double[4];
                bbox[MINX] = minx;
                bbox[MINY] = miny;

                bbox[MAXX] = maxx;
                bbox[MAXY] = maxy;
                return bbox;
            }
        };

        // The options are kept so that activarHidrografico can add a new overlay each time it is
        // switched on.
        tileOverlayOptions = new TileOverlayOptions().tileProvider(tileProvider);
        ready = true;

        // The my-location layer is enabled only when fine or coarse location permission has been
        // granted; without either, the method returns here.
        if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        mMap.setMyLocationEnabled(true);
    }

    /**
     * Makes the overlay match the hidrografico flag: it adds a new overlay and keeps its handle
     * when the flag is set, and removes the last one otherwise. It does nothing before onMapReady.
     * Exceptions are swallowed.
     */
    private void activarHidrografico() {
        try {
            if (ready) {
                if (hidrografico) {
                    tile_overlay = mMap.addTileOverlay(tileOverlayOptions);
                } else {
                    if (tile_overlay != null) {
                        tile_overlay.remove();
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Draws each harbour with its own bitmap and title, and groups markers only when three or more
     * are close together.
     */
    private class HarbourRender extends DefaultClusterRenderer<MyHarbourItem> {

        private final IconGenerator mClusterIconGenerator = new IconGenerator(App.getInstance());

        public HarbourRender() {
            super(App.getInstance(), mMap, mClusterManagerHarbour);
        }

        @Override
        protected void onBeforeClusterItemRendered(MyHarbourItem item, MarkerOptions markerOptions) {
            // The marker icon comes from the item's bitmap, and the title comes from the item.
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(item.getMapIcon()))
                    .title(item.getTitle());
        }

        @Override
        protected void onBeforeClusterRendered(Cluster<MyHarbourItem> cluster, MarkerOptions markerOptions) {
            super.onBeforeClusterRendered(cluster, markerOptions);
        }

        @Override
        protected boolean shouldRenderAsCluster(Cluster cluster) {
            // Groups of one or two harbours are drawn as separate markers; three or more are drawn
            // as one cluster.
            return cluster.getSize() > 2;
        }
    }

    /**
     * Same rendering rules as HarbourRender, applied to service items.
     */
    private class ServiceRender extends DefaultClusterRenderer<MyServiceItem> {

        private final IconGenerator mClusterIconGenerator = new IconGenerator(App.getInstance());

        private ServiceRender() {
            // Must be created after mClusterManagerService is assigned, which onMapReady does just
            // before setRenderer.
            super(App.getInstance(), mMap, mClusterManagerService);
        }

        @Override
        protected void onBeforeClusterItemRendered(MyServiceItem item, MarkerOptions markerOptions) {
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(item.getMapIcon()))
                    .title(item.getTitle());
        }

        @Override
        protected void onBeforeClusterRendered(Cluster<MyServiceItem> cluster, MarkerOptions markerOptions) {
            super.onBeforeClusterRendered(cluster, markerOptions);
        }

        @Override
        protected boolean shouldRenderAsCluster(Cluster cluster) {
            // A cluster icon appears only for three or more services; smaller groups show their
            // own markers.
            return cluster.getSize() > 2;
        }
    }

    /**
     * Replaces the harbour filter; it is used by the next GetData query.
     */
    public void setSh(SearchableHarbour sh) {
        this.sh = sh;
    }

    public void setSs(SearchableService ss) {
        this.ss = ss;
    }

    /**
     * Reloads the map for new criteria. It resets paging, clears markers and items from both
     * managers, recenters the view, then schedules a fresh GetData 175 ms later. mMap must already
     * be set.
     */
    public void update(int from, Location l, Harbour harbour, int brand, Tos tos) {
        Log.e("UPDATE MAP", from + ", ");
        position = 0;

        this.brand = brand;
        this.tos = tos;
        this.harbour = harbour;
        this.from = from;
        mMap.clear();
        if (mClusterManagerHarbour != null) {
            mClusterManagerHarbour.clearItems();
        }
        if (mClusterManagerService != null) {
            mClusterManagerService.clearItems();
        }

        LatLng spain = new LatLng(39.888138, -4.053955);
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(spain, 4));

        Location l2 = null;
        try {
            // A null Location throws here, and the catch turns that into the 0,0 no-location case,
            // so GetData then runs with null.
            location_lat = l.getLatitude();
            location_lng = l.getLongitude();
            l2 = new Location("hola");
            l2.setLatitude(location_lat);
            l2.setLongitude(location_lng);
        } catch (Exception e) {
            location_lat = 0.0;
            location_lng = 0.0;
            l2 = null;
            Log.e(TAG, "null location");
        }

        if (location_lat == 0 && location_lng == 0) {
            new Handler().postDelayed(() -> {
                gd = new GetData(null);
                gd.execute();
            }, 175);
        } else {
            Location finalL1 = l2;
            new Handler().postDelayed(() -> {
                gd = new GetData(finalL1);
                gd.execute();
            }, 175);
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onPause() {
        Log.e(TAG, "onPause");
        super.onPause();
    }

    @Override
    public void onStart() {
        Log.e(TAG, "onStart");
        super.onStart();
    }

    @Override
    public void onStop() {
        Log.e(TAG, "onStop");
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        Log.e(TAG, "onDestroyView");
        if (gd != null) {
            Log.e("CANCELEM", "CANCELEM");
            gd.cancel(true);
        }
        loaded = false;
        loading = false;
        position = 0;
        if (mMap != null) {
            mMap.clear();
        }
        if (mClusterManagerHarbour != null) {
            mClusterManagerHarbour.clearItems();
        }
        if (mClusterManagerService != null) {
            mClusterManagerService.clearItems();
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.e(TAG, "onDetach");
        // Drops the context reference once the fragment is no longer attached.
        this.context = null;
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        final Fragment parent = getParentFragment();
        if (!enter && parent != null && parent.isRemoving()) {
            // While the parent is being removed, keep this child visible for the
            // duration of the parent's exit animation
            Animation doNothingAnim = new AlphaAnimation(1, 1);
            // The hold lasts as long as the parent's next animation, or
            // DEFAULT_CHILD_ANIMATION_DURATION when that cannot be found.
            doNothingAnim.setDuration(getNextAnimationDuration(parent, DEFAULT_CHILD_ANIMATION_DURATION));
            return doNothingAnim;
        } else {
            return super.onCreateAnimation(transit, enter, nextAnim);
        }
    }

    /**
     * Reads the parent's pending animation resource by reflection on the private mNextAnim field
     * and returns its duration. Any missing field, access error or unknown resource falls back to
     * defValue.
     */
    private static long getNextAnimationDuration(Fragment fragment, long defValue) {
        try {
            // Attempt to get the resource ID of the next animation that
            // will be applied to the given fragment.
            Field nextAnimField = Fragment.class.getDeclaredField("mNextAnim");
            // The field is not public, so access checks must be switched off before reading it.
            nextAnimField.setAccessible(true);
            int nextAnimResource = nextAnimField.getInt(fragment);
            Animation nextAnim = AnimationUtils.loadAnimation(fragment.getActivity(), nextAnimResource);

            // ...and if it can be loaded, return that animation's duration
            return (nextAnim == null) ? defValue : nextAnim.getDuration();
        } catch (NoSuchFieldException | IllegalAccessException | Resources.NotFoundException ex) {
            Log.w(TAG, "Unable to load next animation from parent.", ex);
            return defValue;
        }
    }

    /**
     * Fallback duration in milliseconds for the hold animation.
     */
    private static final int DEFAULT_CHILD_ANIMATION_DURATION = 500;

    /**
     * Builds the contents of a harbour's info window from the last tapped item, and rebinds the
     * info window click to open its detail screen.
     */
    public class MyHarbourAdapter implements GoogleMap.InfoWindowAdapter {

        public MyHarbourAdapter() {
        }

        @Override
        public View getInfoWindow(final Marker marker) {
            // Returning null makes the map use its default window frame and ask getInfoContents
            // for the body.
            return null;
        }

        @Override
        public View getInfoContents(final Marker marker) {
            View myContentView = LayoutInflater.from(App.getInstance()).inflate(R.layout.info_window, null);
            TextView tvTitle = myContentView.findViewById(R.id.name);
            TextView tvObs = myContentView.findViewById(R.id.obs);
            ImageView im = myContentView.findViewById(R.id.image);

            // Relies on myHarbourItemClicked, set by the item click listener before the map asks
            // for the window.
            tvTitle.setText(myHarbourItemClicked.getHarbour().getTitleRow());
            tvObs.setText(myHarbourItemClicked.getHarbour().getSubtitleRow());

            RequestOptions requestOptions = new RequestOptions()
                    .transform(new CenterCrop(), new RoundedCorners(10));

            // Loads the harbour's default image at the map_width by map_height size, cropped and
            // rounded to a 10 px radius, falling back to the application context when the fragment
            // has none.
            Glide.with(getContext() != null ? getContext() : App.getInstance())
                    .asBitmap()
                    .load(myHarbourItemClicked.getHarbour().getDefaultImage(getResources().getDimensionPixelSize(R.dimen.map_width),
                            getResources().getDimensionPixelSize(R.dimen.map_height),
                            Utils.getApiMapKey(context)))
                    .apply(requestOptions)
                    .listener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(@NonNull Bitmap resource, @NonNull Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            Log.e(TAG, dataSource.name());
                            // Redraw the info window once the image has been fetched
                            if (dataSource != DataSource.MEMORY_CACHE) {
                                // The map draws the window once as a still image, so a later image
                                // load needs another showInfoWindow. The second pass hits the
                                // memory cache and does not redraw again, which ends the loop.
                                marker.showInfoWindow();
                            }
                            return false;
                        }
                    })
                    .into(im);

            // Each time contents are built, the map's click handler is replaced so that a tap
            // opens SpecificActivity for the item shown, with the mode and stored coordinates.
            mMap.setOnInfoWindowClickListener(m -> {
                Log.e("CLICK", myHarbourItemClicked.getHarbour().toString());
                Bundle b = new Bundle();
                b.putSerializable("element", myHarbourItemClicked.getHarbour());
                b.putInt("from", from);
                b.putDouble("lat", location_lat);
                b.putDouble("lng", location_lng);
                Intent i = new Intent(getActivity(), SpecificActivity.class);
                i.putExtras(b);
                startActivity(i);
            });

            return myContentView;
        }
    }

    /**
     * Service version of MyHarbourAdapter: same layout, image loading and redraw rule, using the
     * last tapped service.
     */
    public class MyServiceAdapter implements GoogleMap.InfoWindowAdapter {

        public MyServiceAdapter() {
        }

        @Override
        public View getInfoWindow(final Marker marker) {
            return null;
        }

        @Override
        public View getInfoContents(final Marker marker) {
            View myContentView = LayoutInflater.from(App.getInstance()).inflate(R.layout.info_window, null);
            TextView tvTitle = myContentView.findViewById(R.id.name);
            TextView tvObs = myContentView.findViewById(R.id.obs);
            ImageView im = myContentView.findViewById(R.id.image);

            tvTitle.setText(myServiceItemClicked.getService().getTitleRow());
            // The subtitle is upper-cased with the device's default locale.
            tvObs.setText(myServiceItemClicked.getService().getSubtitleRow().toUpperCase(Locale.getDefault()));

            RequestOptions requestOptions = new RequestOptions()
                    .transform(new CenterCrop(), new RoundedCorners(10));

            Glide.with(getContext() != null ? getContext() : App.getInstance())
                    .asBitmap()
                    .load(myServiceItemClicked.getService().getDefaultImage(getResources().getDimensionPixelSize(R.dimen.map_width),
                            getResources().getDimensionPixelSize(R.dimen.map_height),
                            Utils.getApiMapKey(context)))
                    .apply(requestOptions)
                    .listener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(@NonNull Bitmap resource, @NonNull Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            Log.e(TAG, dataSource.name());
                            // Only a fresh load (not from memory) triggers another redraw; the
                            // redraw then finds the image cached and stops there.
                            if (dataSource != DataSource.MEMORY_CACHE) {
                                marker.showInfoWindow();
                            }
                            return false;
                        }
                    })
                    .into(im);

            // Each time contents are built, the map's click handler is replaced so that a tap
            // opens SpecificActivity for this service.
            mMap.setOnInfoWindowClickListener(m -> {
                Log.e("CLICK", myServiceItemClicked.getService().toString());
                Bundle b = new Bundle();
                b.putSerializable("element", myServiceItemClicked.getService());
                b.putInt("from", from);
                b.putDouble("lat", location_lat);
                b.putDouble("lng", location_lng);
                Intent i = new Intent(getActivity(), SpecificActivity.class);
                i.putExtras(b);
                startActivity(i);
            });

            return myContentView;
        }
    }

    /**
     * Fetches one page of rows for the current mode off the main thread, then adds them to the
     * cluster manager. While the fragment is visible and more rows exist, it schedules the next
     * page itself.
     */
    @SuppressLint("StaticFieldLeak")
    private class GetData extends AsyncTask<Void, Void, Void> {

        /**
         * Null means query without a reference location.
         */
        private Location location;

        public GetData(Location l) {
            location = l;
        }

        @Override
        protected void onPreExecute() {
            // Marks a load in progress so setUserVisibleHint does not start a second task.
            loading = true;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            switch (from) {
                case MainActivity.Menu.HARBOURS:
                    // Harbour rows also get their image fetched one by one, which adds one extra
                    // database call per row.
                    harbours = App.getInstance().getDataBase().getHarbours(new ArrayList<>(), LocaleHelper.getLanguage(App.getInstance()), location, sh, position, offset);
                    for (Harbour h : harbours) {
                        h.setImage(App.getInstance().getDataBase().getHarbourImage(h.getId()));
                    }
                    break;
                case MainActivity.Menu.SERVICES_MARITIMO:
                    // Fixes the service type for this mode before the query.
                    ss.setTipus(82);
                    services = App.getInstance().getDataBase().getServices(new ArrayList<>(), LocaleHelper.getLanguage(App.getInstance()), location, ss, position, offset);
                    for (Service s : services) {
                        s.setImage(App.getInstance().getDataBase().getServiceImage(s.getId()));
                    }
                    break;
                case MainActivity.Menu.SERVICES:
                    services = App.getInstance().getDataBase().getServices(new ArrayList<>(), LocaleHelper.getLanguage(App.getInstance()), location, ss, position, offset);
                    for (Service s : services) {
                        s.setImage(App.getInstance().getDataBase().getServiceImage(s.getId()));
                    }
                    break;
                case MainActivity.Menu.SERVICES_NEAR_HARBOUR:
                    // Limits results by distance for the near-harbour mode; the value is passed to
                    // the filter as a string.
                    ss.setMax_distance("0.06");
                    services = App.getInstance().getDataBase().getServices(new ArrayList<>(), LocaleHelper.getLanguage(App.getInstance()), location, ss, position, offset);
                    break;
                case MainActivity.Menu.SERVICES_OF_BRAND:
                    ss.setBrand(brand);
                    services = App.getInstance().getDataBase().getServices(new ArrayList<>(), LocaleHelper.getLanguage(App.getInstance()), location, ss, position, offset);
                    break;
                case MainActivity.Menu.SERVICES_IN_HARBOUR:
                    // Resets the service filter before applying the type from tos and the harbour
                    // id, so only those criteria apply.
                    ss.setToFalse();
                    ss.setTipus(tos.getId());
                    ss.setHarbour_id(harbour.getId());
                    services = App.getInstance().getDataBase().getServices(new ArrayList<>(), LocaleHelper.getLanguage(App.getInstance()), location, ss, position, offset);
                    break;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            Log.e("onPostExecute MAP", "FROM: " + from);

            // Cleared before the checks below so a later visibility change can start a load again.
            loading = false;

            if (!isCancelled()) {
                switch (from) {
                    case MainActivity.Menu.HARBOURS:
                        if (harbours != null && harbours.size() != 0) {
                            // One row beyond the page size means another page follows
                            if (harbours.size() == offset + 1) {
                                // Example: with offset 300, a result of 301 rows moves position
                                // from 0 to 300, drops the extra row and shows 300 harbours.
                                position += offset;
                                more = true;
                                harbours.remove(harbours.size() - 1);
                                for (Harbour h : harbours) {
                                    mClusterManagerHarbour.addItem(new MyHarbourItem(h));
                                }
                                harbours.clear();

                                // Reclusters after adding the batch so the new items appear.
                                mClusterManagerHarbour.cluster();

                                // Installs the harbour adapter on the cluster manager's marker
                                // collection, which is where the map's info window requests are
                                // passed.
                                mClusterManagerHarbour.getMarkerCollection().setOnInfoWindowAdapter(new MyHarbourAdapter());
                                LatLngBounds.Builder builder = LatLngBounds.builder();
                                // Fits the camera to every item added so far, not only to this
                                // page, with 100 px padding.
                                for (ClusterItem item : mClusterManagerHarbour.getAlgorithm().getItems()) {
                                    builder.include(item.getPosition());
                                }
                                final LatLngBounds bounds = builder.build();
                                mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));
                                // The next page is fetched only while the fragment is visible;
                                // otherwise loading pauses here with loaded still false.
                                if (fragmentVisible) {
                                    Log.e("FRAG", "VISIBLE");
                                    if (location_lat == 0 && location_lng == 0) {
                                        new Handler().postDelayed(() -> {
                                            gd = new GetData(null);
                                            gd.execute();
                                        }, 175);
                                    } else {
                                        Location l = new Location("hola");
                                        l.setLatitude(location_lat);
                                        l.setLongitude(location_lng);
                                        new Handler().postDelayed(() -> {
                                            gd = new GetData(l);
                                            gd.execute();
                                        }, 175);
                                    }
                                } else {
                                    Log.e("FRAG", "NO VISIBLE");
                                }
                            } else {
                                // A page with offset rows or fewer is the last one; loaded = true
                                // stops setUserVisibleHint from reloading.
                                more = false;

                                for (Harbour h : harbours) {
                                    mClusterManagerHarbour.addItem(new MyHarbourItem(h));
                                }
                                harbours.clear();
                                loaded = true;

                                mClusterManagerHarbour.cluster();

                                mClusterManagerHarbour.getMarkerCollection().setOnInfoWindowAdapter(new MyHarbourAdapter());
                                LatLngBounds.Builder builder = LatLngBounds.builder();
                                for (ClusterItem item : mClusterManagerHarbour.getAlgorithm().getItems()) {
                                    builder.include(item.getPosition());
                                }
                                final LatLngBounds bounds = builder.build();
                                mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));
                            }
                        } else {
                            more = false;
                        }
                        break;

                    case MainActivity.Menu.SERVICES_MARITIMO:
                    case MainActivity.Menu.SERVICES:
                    case MainActivity.Menu.SERVICES_NEAR_HARBOUR:
                    case MainActivity.Menu.SERVICES_OF_BRAND:
                    case MainActivity.Menu.SERVICES_IN_HARBOUR:
                        if (services != null && services.size() != 0) {
                            // Same page rule as for harbours: 301 rows means another page, so the
                            // extra row is removed before adding.
                            if (services.size() == offset + 1) {
                                position += offset;
                                more = true;
                                services.remove(services.size() - 1);
                                for (Service s : services) {
                                    mClusterManagerService.addItem(new MyServiceItem(s));
                                }
                                services.clear();

                                mClusterManagerService.cluster();

                                mClusterManagerService.getMarkerCollection().setOnInfoWindowAdapter(new MyServiceAdapter());
                                LatLngBounds.Builder builder = LatLngBounds.builder();
                                for (ClusterItem item : mClusterManagerService.getAlgorithm().getItems()) {
                                    builder.include(item.getPosition());
                                }
                                final LatLngBounds bounds = builder.build();
                                mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));
                                // Chains the next service page 175 ms later while visible, with or
                                // without the stored location.
                                if (fragmentVisible) {
                                    if (location_lat == 0 && location_lng == 0) {
                                        new Handler().postDelayed(() -> {
                                            gd = new GetData(null);
                                            gd.execute();
                                        }, 175);
                                    } else {
                                        Location l = new Location("hola");
                                        l.setLatitude(location_lat);
                                        l.setLongitude(location_lng);
                                        new Handler().postDelayed(() -> {
                                            gd = new GetData(l);
                                            gd.execute();
                                        }, 175);
                                    }
                                }
                            } else {
                                more = false;

                                // On the last page the map's drawn objects are cleared before the
                                // remaining services are added and reclustered.
                                mMap.clear();
                                for (Service s : services) {
                                    mClusterManagerService.addItem(new MyServiceItem(s));
                                }
                                services.clear();
                                loaded = true;

                                mClusterManagerService.cluster();

                                mClusterManagerService.getMarkerCollection().setOnInfoWindowAdapter(new MyServiceAdapter());
                                LatLngBounds.Builder builder = LatLngBounds.builder();
                                for (ClusterItem item : mClusterManagerService.getAlgorithm().getItems()) {
                                    builder.include(item.getPosition());
                                }
                                final LatLngBounds bounds = builder.build();
                                // Fits the camera to all service items collected so far, with 100
                                // px padding.
                                mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));
                            }
                        } else {
                            more = false;
                        }
                        break;
                }
            } else {
                Log.e("ASYNCTASK", "CANCELLED!!!!!!!!!");
            }
        }
    }

}
