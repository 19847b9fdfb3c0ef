package com.seltetor;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Starts the app under Robolectric, the Android host here, doing the host's part only: grants the
 * location permissions as a user would, starts MainActivity (with -Droute=... as the intent extra
 * "route"), tells the WebView that its page finished loading, sends each position of
 * -Dfix=lat,lon[/lat,lon...] through the platform LocationManager, and prints every URL that the
 * WebView is asked to load and the debug text.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebView.class)
public class AppStart {

    private int printed;

    @Test
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Intent intent = new Intent(app, MainActivity.class);
        String route = System.getProperty("route");
        if (route != null) {
            intent.putExtra(MainActivity.EXTRA_ROUTE, route);
        }
        Activity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        WebView webView = activity.findViewById(R.id.mazemap_web_view);
        TextView debugText = activity.findViewById(R.id.mazemapDebugTextView);
        report(debugText);

        shadowOf(webView).getWebViewClient().onPageFinished(webView, RecordingWebView.loadedUrls.get(0));
        report(debugText);

        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        for (String fix : System.getProperty("fix", "").split("/")) {
            if (fix.isEmpty()) {
                continue;
            }
            String[] latLon = fix.split(",");
            Location location = new Location(LocationManager.GPS_PROVIDER);
            location.setLatitude(Double.parseDouble(latLon[0].trim()));
            location.setLongitude(Double.parseDouble(latLon[1].trim()));
            location.setAccuracy(5);
            location.setTime(System.currentTimeMillis());
            shadowOf(locationManager).simulateLocation(location);
            shadowOf(Looper.getMainLooper()).idle();
            report(debugText);
        }
    }

    private void report(TextView debugText) {
        for (; printed < RecordingWebView.loadedUrls.size(); printed++) {
            System.out.println("loadUrl: " + RecordingWebView.loadedUrls.get(printed));
        }
        System.out.println("debug text: " + debugText.getText());
    }
}
