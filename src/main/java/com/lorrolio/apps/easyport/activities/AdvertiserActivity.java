/*
 * Shows a full-screen advertising banner and then opens MainActivity. onCreate calls getLocation2,
 * and each location hook ends in showBigBanner, passing a Location or null. showBigBanner fetches
 * banner data through App.getXML() and loads the image with Glide. A loaded image starts a
 * five-second countdown that opens MainActivity unless the banner was tapped. A tap records the
 * click and opens the advertiser's link, and onResume moves on when the user returns. A failed
 * fetch, parse or image load opens MainActivity at once.
 */
package com.lorrolio.apps.easyport.activities;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.lorrolio.apps.easyport.App;
import com.lorrolio.apps.easyport.R;
import com.lorrolio.apps.easyport.objects.Advertiser;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class AdvertiserActivity extends Localizable {
    /**
     * Shared by the click listener, the countdown and onResume: once true, onFinish no longer
     * opens MainActivity and onResume does instead.
     */
    private boolean clicked = false;
    private static final String TAG = "AdvertiserActivity";
    private ImageView banner;
    private TextView timer;
    ProgressBar progressBar;
    /**
     * Created in onCreate but started only in onResourceReady, so no time runs out while the image
     * is still loading.
     */
    MyCountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_advertiser);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        banner = findViewById(R.id.banner);
        timer = findViewById(R.id.timer);
        progressBar = findViewById(R.id.progressBar);

        // Shows "5" before the first tick, matching the 5000 ms total below.
        timer.setText(String.format(Locale.getDefault(), getString(R.string.seconds), "5"));

        // 5000 ms in all with a tick every 1000 ms.
        countDownTimer = new MyCountDownTimer(5000, 1000);

        getLocation2();
    }

    /**
     * When no location can be had, the banner is still requested, with null in place of a
     * location.
     */
    @Override
    void when_SETTINGS_CHANGE_UNAVAILABLE() {
        showBigBanner(null);
    }

    @Override
    void when_RESULT_CANCELED() {
        showBigBanner(null);
    }

    @Override
    void when_NOT_GRANTED() {
        showBigBanner(null);
    }

    @Override
    void when_LOCATION_CHANGED(Location location) {
        showBigBanner(location);
    }

    @Override
    void when_CONNECTED() {
        // Once connected, location is requested again, so the banner comes from a later hook
        // rather than from here.
        getLocation2();
    }

    @Override
    void when_LAST_KNOW_LOCATION(Location location) {
        showBigBanner(location);
    }

    final void startApp() {
        Intent myIntent = new Intent(AdvertiserActivity.this, MainActivity.class);
        AdvertiserActivity.this.startActivity(myIntent);
        // Finishing removes the ad screen from the back stack, so Back in MainActivity does not
        // return to it.
        finish();
    }

    private void showBigBanner(Location location) {
        // type is true on success; res is then a JSON array and extra carries the error text
        // otherwise.
        App.getXML().getBigBanner(location, (type, res, extra) -> {
            if (type) {
                Log.e(TAG, res.toString());
                try {
                    // Only the first entry is used; an empty array or a missing key throws
                    // JSONException, which skips straight to the app.
                    JSONObject c = res.getJSONObject(0);
                    final int id = c.getInt("id");
                    String title = c.getString("title");
                    String url = c.getString("url");
                    String banner_url = c.getString("file");
                    final Advertiser advertiser = new Advertiser(id);
                    advertiser.setTitle(title);
                    advertiser.setUrl(url);
                    advertiser.setFile(banner_url);

                    RequestOptions requestOptions = new RequestOptions()
                            .transform(new CenterInside());
                    try {
                        // The listener is set before the image arrives, so a tap during loading
                        // already counts.
                        banner.setOnClickListener(v -> {
                            clicked = true;
                            // The click report runs in the background and its result is only
                            // logged; the browser opens without waiting for it.
                            App.getXML().SetClickAdvertiser(advertiser.getId(), "", (success, result1, message) -> {
                                if (success) {
                                    Log.e(TAG, result1.toString());
                                }
                            });
                            String sUrl = advertiser.getUrl();
                            if (!sUrl.startsWith("https://") && !sUrl.startsWith("http://")){
                                sUrl = "http://" + sUrl;
                            }
                            Intent i = new Intent();
                            i.setAction(Intent.ACTION_VIEW);
                            i.setData(Uri.parse(sUrl));
                            startActivity(i);
                        });
                        // Cross-fades over 1000 ms; CenterInside scales the image down to fit the
                        // view without cropping.
                        Glide.with(this).load(advertiser.getFile())
                                .transition(DrawableTransitionOptions.withCrossFade(1000))
                                .apply(requestOptions)
                                .listener(new RequestListener<Drawable>() {
                                    @Override
                                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                        // A failed image skips the ad; returning false lets Glide
                                        // go on with its own failure handling.
                                        startApp();
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                        // The countdown starts only once the image is shown, and
                                        // the spinner is then hidden.
                                        countDownTimer.start();
                                        progressBar.setVisibility(View.GONE);
                                        return false;
                                    }
                                })
                                .into(banner);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    startApp();
                }
            } else {
                Log.e(TAG, extra);
                startApp();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reached on return from the browser after a tap, since the countdown no longer opens the
        // app.
        if (clicked){
            startApp();
        }
    }

    /**
     * Left empty so Back does nothing and the ad cannot be dismissed.
     */
    @Override
    public void onBackPressed() {
    }

    public class MyCountDownTimer extends CountDownTimer {
        long millisUntilFinished;

        private MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Shows "0" because the tick labels use integer seconds and stop before zero.
            timer.setText(String.format(Locale.getDefault(), getString(R.string.seconds), "0"));

            // start main activity
            if (!clicked) {
                startApp();
            }
        }

        @Override
        public void onTick(long mUntilFinish) {
            millisUntilFinished = mUntilFinish;
            // Integer division rounds down, so 4999 ms remaining shows "4".
            timer.setText(String.format(Locale.getDefault(), getString(R.string.seconds), String.valueOf(mUntilFinish / 1000)));
        }

        public long getMillisUntilFinished() {
            return millisUntilFinished;
        }

        /**
         * Whole hours are dropped: 125000 ms gives 2 min and 125 − 120 = 5 s, so "02:05", and
         * 3725000 ms gives 62 − 60 = 2 min and 5 s, also "02:05".
         */
        public String getTime(long time) {
            return String.format(Locale.getDefault(), "%02d:%02d",
                    TimeUnit.MILLISECONDS.toMinutes(time) -
                            TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(time)),
                    TimeUnit.MILLISECONDS.toSeconds(time) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(time))
            );
        }
    }
}
