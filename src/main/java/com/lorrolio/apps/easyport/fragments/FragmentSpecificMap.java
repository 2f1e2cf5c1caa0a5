/*
 * Shows a satellite Google map for one item and places markers on it. onViewCreated asks for the
 * map asynchronously, and this fragment receives the callback. onMapReady stores the map in mMap,
 * sets the starting camera and gestures, then notifies the host, which must be a SpecificActivity
 * because the cast is unchecked. The marker methods use mMap with no null check, so they belong
 * after that callback. Each adds one marker and then animates the camera to it.
 */
package com.lorrolio.apps.easyport.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.lorrolio.apps.easyport.App;
import com.lorrolio.apps.easyport.activities.SpecificActivity;
import com.lorrolio.apps.easyport.objects.Harbour;
import com.lorrolio.apps.easyport.objects.Service;
import com.lorrolio.apps.easyport.utils.LocaleHelper;

import java.util.Locale;
import java.util.WeakHashMap;

public class FragmentSpecificMap extends WorkaroundMapFragment implements OnMapReadyCallback
{

	private LatLngBounds bounds;
	/**
	 * Collects every point passed to addMarker; include returns the same builder, so the
	 * reassignment keeps the same object.
	 */
	private LatLngBounds.Builder bounds_builder = LatLngBounds.builder();
	private String type;
	private GoogleMap mMap;

	private static WeakHashMap<String, BitmapDescriptor> mapIconsHash = null;


	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		super.onViewCreated(view, savedInstanceState);
		// mMap stays null until onMapReady runs.
		getMapAsync(this);

	}

	@Override
	public void onPrepareOptionsMenu(Menu menu)
	{

		super.onPrepareOptionsMenu(menu);

	}

	public void addHarbourMarker(Harbour harbour) {

		LatLng position = new LatLng(harbour.getLat(), harbour.getLng());

		// The snippet joins town and province and upper-cases them, e.g. town "Alpha" and province
		// "Beta" give "ALPHA - BETA"; the title uses the language LocaleHelper reports for the
		// app.
		mMap.addMarker(new MarkerOptions()
				.icon(BitmapDescriptorFactory.fromBitmap(harbour.getMapIcon()))
				.title(harbour.getTitleString(LocaleHelper.getLanguage(App.getInstance())))
				.snippet(String.format(Locale.getDefault(), "%s - %s", harbour.getTown(), harbour.getProvince()).toUpperCase(Locale.getDefault()))
				.position(new LatLng(harbour.getLat(), harbour.getLng())));

		// The camera moves after the marker is added, so the most recently added marker is the one
		// in view.
		centerMap(position);

	}

	public void addMaritimoMarker(Service service) {

		LatLng position = new LatLng(service.getLat(), service.getLng());

		mMap.addMarker(new MarkerOptions()
				.icon(BitmapDescriptorFactory.fromBitmap(service.getMapIcon()))
				.title(service.getTitleString(LocaleHelper.getLanguage(App.getInstance())))
				.snippet(String.format(Locale.getDefault(), "%s - %s", "xx", "yy").toUpperCase(Locale.getDefault()))
				.position(new LatLng(service.getLat(), service.getLng())));

		centerMap(position);

	}

	public void addServiceMarker(Service service) {

		LatLng position = new LatLng(service.getLat(), service.getLng());
		mMap.addMarker(new MarkerOptions()
				.icon(BitmapDescriptorFactory.fromBitmap(service.getMapIcon()))
				.title(service.getTitleString(LocaleHelper.getLanguage(App.getInstance())))
				.snippet(String.format(Locale.getDefault(), "%s - %s", "xx", "yy").toUpperCase(Locale.getDefault()))
				.position(new LatLng(service.getLat(), service.getLng())));


		centerMap(position);

	}

	public void addMarker(String title, String address, LatLng latLng, String type) {

		// Only extends bounds_builder with the point; this method draws nothing on the map.
		bounds_builder = bounds_builder.include(latLng);

	}


	private void centerMap(LatLng position)
	{

		// Zooms to level 14 on the point over 2000 ms; the callback does nothing on finish or
		// cancel, and a later animateCamera call cancels one still running.
		mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(position.latitude, position.longitude), 14f),
				2000, new GoogleMap.CancelableCallback() {
					@Override
					public void onFinish() {

					}

					@Override
					public void onCancel() {

					}
				});
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {

		Log.e("onMapReady", "onMapReady");

		mMap = googleMap;
		mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
		// Starting view is a fixed point at zoom 4, set before any marker exists.
		mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(39.888138, -4.053955), 4));
		mMap.getUiSettings().setZoomControlsEnabled(false);
		mMap.getUiSettings().setScrollGesturesEnabled(true);
		mMap.getUiSettings().setAllGesturesEnabled(true);
		// Returning true consumes marker taps, so the map's default reaction of opening the info
		// window and moving the camera does not happen.
		mMap.setOnMarkerClickListener(marker -> true);
		((SpecificActivity) getActivity()).onMapReady();

	}

}
