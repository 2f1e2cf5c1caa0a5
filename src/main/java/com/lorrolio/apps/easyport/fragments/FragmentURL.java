/*
 * Shows one of two fixed web pages in a WebView, chosen by the menu code that newInstance keeps in
 * the fragment arguments. onCreate reads that code into from. onViewCreated sets up the WebView
 * and loads the page after a delay, and an options menu item opens the same address outside the
 * app. The exit animation code keeps this child fragment on screen while a parent that is being
 * removed plays its own animation.
 */
package com.lorrolio.apps.easyport.fragments;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.lorrolio.apps.easyport.R;
import com.lorrolio.apps.easyport.activities.MainActivity;

import java.lang.reflect.Field;

public class FragmentURL extends Fragment {

	private static final String TAG = "FragmentURL";

	/**
	 * Half a second, used both as the delay before the page loads and as the fallback exit
	 * duration.
	 */
	private static final int DEFAULT_CHILD_ANIMATION_DURATION = 500;

	private final String URL_TABLAS = "http://www.tablademareas.com";
	private final String URL_POSIDONIA = "http://dgrechid.caib.es/www/ajuda_fondeig/visor/es.html";

 	/**
 	 * Holds a MainActivity.Menu code and stays 0 when there are no arguments; a value that matches
 	 * neither TABLA nor POSIDONIA loads no page.
 	 */
 	private int from;

	public static FragmentURL newInstance(int from) {

		FragmentURL fragment = new FragmentURL();
		Bundle args = new Bundle();
		// Kept in arguments so the value survives when the system recreates the fragment.
		args.putInt("from", from);
		fragment.setArguments(args);
		return fragment;

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		if (getArguments() != null) {
			from = getArguments().getInt("from");
		}

		// Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
		// fragment.
		setHasOptionsMenu(true);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		return inflater.inflate(R.layout.fragment_url, container, false);

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		super.onViewCreated(view, savedInstanceState);

		CookieManager.getInstance().setAcceptCookie(true);

		WebView webView = (WebView) view.findViewById(R.id.webview);
		final ProgressBar myProgressBar = (ProgressBar) view.findViewById(R.id.progressBar);

		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {

				// Hides the bar once, at full progress; nothing here shows it again for later
				// pages.
				if (newProgress == 100) {
					myProgressBar.setVisibility(ProgressBar.GONE);
				}

			}
		});

		// Android calls the WebResourceRequest overload from API 24 (N); older versions call only
		// the String overload.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

			webView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

					// Loading the link in this same WebView and returning true keeps navigation
					// inside the fragment rather than handing it to another app.
					view.loadUrl(request.getUrl().toString());
					return true;

				}
			});

		} else {

			webView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {

					view.loadUrl(url);
					return true;

				}
			});

		}

		webView.getSettings().setJavaScriptEnabled(true);

		// The Handler uses the main thread's looper because onViewCreated runs there; the page
		// loads 500 ms after the view is created.
		new Handler().postDelayed(() -> {

			switch (from) {
				case MainActivity.Menu.TABLA:
					webView.loadUrl(URL_TABLAS);
					break;
				case MainActivity.Menu.POSIDONIA:
					webView.loadUrl(URL_POSIDONIA);
					break;
			}

		}, DEFAULT_CHILD_ANIMATION_DURATION);

	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {

		super.onPrepareOptionsMenu(menu);

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

		// Clearing first removes items added by the activity or by other fragments, so only
		// menu_url remains.
		menu.clear();
		inflater.inflate(R.menu.menu_url, menu);
		super.onCreateOptionsMenu(menu, inflater);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if (item.getItemId() == R.id.ic_action_web_view)
		{

			// Sends the current page's address as ACTION_VIEW so the system chooses an app to open
			// it.
			Intent i = new Intent();
			i.setAction(Intent.ACTION_VIEW);
			switch (from) {
				case MainActivity.Menu.TABLA:
					i.setData(Uri.parse(URL_TABLAS));
					break;
				case MainActivity.Menu.POSIDONIA:
					i.setData(Uri.parse(URL_POSIDONIA));
					break;
			}
			startActivity(i);

		}

		// Every item, including the handled one, ends up returning the superclass result.
		return super.onOptionsItemSelected(item);

	}

	@Override
	public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {

		Fragment parent = getParentFragment();

		// Applies only on exit while the parent is being removed; all other cases use the default
		// animation.
		if (!enter && parent != null && parent.isRemoving()) {

			// Alpha from 1 to 1 changes nothing visible but keeps the child drawn for the parent's
			// exit, e.g. 300 ms if that animation lasts 300 ms.
			Animation doNothingAnim = new AlphaAnimation(1, 1);
			doNothingAnim.setDuration(getNextAnimationDuration(parent, DEFAULT_CHILD_ANIMATION_DURATION));
			return doNothingAnim;

		} else {

			return super.onCreateAnimation(transit, enter, nextAnim);

		}

	}

	private static long getNextAnimationDuration(Fragment fragment, long defValue) {

		try {

			// Reads Fragment's private mNextAnim field by reflection; if the field is absent,
			// NoSuchFieldException gives defValue.
			Field nextAnimField = Fragment.class.getDeclaredField("mNextAnim");
			nextAnimField.setAccessible(true);
			int nextAnimResource = nextAnimField.getInt(fragment);
			// A resource id of 0 or an id that is not found throws Resources.NotFoundException,
			// which also falls back to defValue.
			Animation nextAnim = AnimationUtils.loadAnimation(fragment.getActivity(), nextAnimResource);
			return (nextAnim == null) ? defValue : nextAnim.getDuration();

		} catch (NoSuchFieldException | IllegalAccessException | Resources.NotFoundException e) {

			Log.w(TAG, "Unable to load next animation from parent.", e);
			return defValue;

		}

	}

}
