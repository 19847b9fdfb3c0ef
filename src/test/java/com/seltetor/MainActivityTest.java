/*
 * Drives MainActivity under Robolectric, with RecordingWebView keeping each URL that the map
 * WebView is asked to load. The tests check the map URL with a search term from the route extra,
 * and the starting-location script and result click once the page finishes. They also check that
 * fixes are forwarded only near the property and while resumed, along with the permission request,
 * the status count in the debug text, and the WebChromeClient's geolocation and pop-up handling.
 */
package com.seltetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.seltetor.fragments.mazeMap.MazeMapFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebView.class)
public class MainActivityTest {

    /**
     * The first URL every test expects; a route extra appends a search parameter to it.
     */
    private static final String MAP_URL = "https://use.mazemap.com/#v=1&config=thegroveresort&zlevel=1"
            + "&center=-81.649702,28.361925&zoom=15.5&campuses=thegroveresort&campusid=518";
    /**
     * Loaded after the page finishes, posting a fixed starting location to the map's origin.
     */
    private static final String START_SCRIPT = "javascript: window.postMessage({type: 'MM_INJECTABLE_LOCATION_UPDATE',"
            + "data: {latlng: {lat: 28.36143659542487,lng: -81.65102204848066},accuracy: 1.0,tmm_z: 1}},'https://use.mazemap.com');";
    /**
     * Clicks the first search result; expected only when a route was given.
     */
    private static final String CLICK_RESULT = "javascript:document.querySelector(\".search-result\").click();";

    private final List<String> urls = RecordingWebView.loadedUrls;
    private ActivityController<MainActivity> controller;

    /**
     * The recorded list is static, so it keeps URLs from earlier tests and activities unless
     * cleared.
     */
    @Before
    public void clearUrls() {
        urls.clear();
    }

    /**
     * setup runs the activity through create, start and resume, and the controller is kept so a
     * test can pause it later. When permitted is false, no location permission is granted.
     */
    private Activity start(String route, boolean permitted) {
        if (permitted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                    Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        if (route != null) {
            intent.putExtra(MainActivity.EXTRA_ROUTE, route);
        }
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        return controller.get();
    }

    private static String debugText(Activity activity) {
        return ((TextView) activity.findViewById(R.id.mazemapDebugTextView)).getText().toString();
    }

    /**
     * Robolectric loads no page, so the client's onPageFinished is called directly to mark the end
     * of loading.
     */
    private static void finishPage(Activity activity) {
        WebView webView = activity.findViewById(R.id.mazemap_web_view);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, MAP_URL);
    }

    @Test
    public void mapPageLoadsWithStartingLocationAndNoRouteClick() {
        finishPage(start(null, true));
        assertEquals(List.of(MAP_URL, START_SCRIPT), urls);
    }

    @Test
    public void pageFinishHidesProgressAndOpensRoute() {
        Activity activity = start("12", true);
        // A route of 12 is searched as 3127, while Lobby below is searched unchanged.
        assertEquals(List.of(MAP_URL + "&search=3127"), urls);
        finishPage(activity);
        assertEquals(View.GONE, activity.findViewById(R.id.mazemap_progress_bar).getVisibility());
        assertEquals(CLICK_RESULT, urls.get(2));

        // Cleared again because the second activity appends to the same static list.
        urls.clear();
        finishPage(start("Lobby", true));
        assertEquals(List.of(MAP_URL + "&search=Lobby", START_SCRIPT, CLICK_RESULT), urls);
    }

    @Test
    public void withoutPermissionDebugTextSaysSo() {
        Activity activity = start(null, false);
        assertEquals("location permission not given", debugText(activity));
        // Android 11 ignores a request that asks for background location with the others
        List<String> asked = List.of(shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertTrue(asked.contains(Manifest.permission.ACCESS_FINE_LOCATION));
        assertFalse(asked.contains(Manifest.permission.ACCESS_BACKGROUND_LOCATION));
    }

    @Test
    public void positionsReachPageOnlyNearPropertyAndWhileResumed() {
        Activity activity = start(null, true);
        LocationManager platform = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // A fix close to the map centre adds two URLs. The first is a location update whose
        // accuracy reads 0.0, since send sets none; the second is a click on the location button.
        send(platform, 28.3620, -81.6500);
        assertEquals(3, urls.size());
        assertTrue(urls.get(1).endsWith("latlng: {lat: 28.362,lng: -81.65},accuracy: 0.0,tmm_z: 0}},'https://use.mazemap.com');"));
        assertTrue(urls.get(2).contains("document.querySelector(\".location-btn\")"));

        // A fix far from the property reaches the debug text but adds no URL.
        send(platform, 40.7128, -74.0060);
        assertEquals(3, urls.size());
        assertEquals("IA - Latitude: 40.7128 Longitude: -74.006Floor number: 0", debugText(activity));

        // Once paused, even a nearby fix leaves the URLs and the debug text as they were.
        controller.pause();
        send(platform, 28.3620, -81.6500);
        assertEquals(3, urls.size());
        assertEquals("IA - Latitude: 40.7128 Longitude: -74.006Floor number: 0", debugText(activity));
    }

    private static void send(LocationManager platform, double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        shadowOf(platform).simulateLocation(location);
        // Idling the main looper runs the queued location callbacks before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void serviceStatusIsCountedAndShown() {
        Activity activity = start(null, true);
        MazeMapFragment fragment = (MazeMapFragment) activity.getFragmentManager().findFragmentByTag(MazeMapFragment.Tag);
        // Starting the activity alone yields one status change, from the gps provider.
        assertEquals(1, fragment.statusUpdateCount);
        assertTrue(debugText(activity).startsWith("1 location listener status changed: gps"));
    }

    @Test
    public void webPageGetsGeolocationOnlyOnMapAndPopupsOpenNewWebView() {
        Activity activity = start(null, true);
        WebView webView = activity.findViewById(R.id.mazemap_web_view);
        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
        List<String> granted = new ArrayList<>();
        // Only the https origin of the map is granted; plain http, another host and a null origin
        // record nothing.
        for (String origin : new String[] {"https://use.mazemap.com", "http://use.mazemap.com", "https://example.com", null}) {
            chrome.onGeolocationPermissionsShowPrompt(origin, (o, allow, retain) -> {
                if (allow) {
                    granted.add(o);
                }
            });
        }
        assertEquals(List.of("https://use.mazemap.com"), granted);

        // A pop-up request hands over a transport message, and the client answers true and places
        // a new WebView in the transport.
        Message message = new Handler(Looper.getMainLooper()).obtainMessage();
        WebView.WebViewTransport transport = webView.new WebViewTransport();
        message.obj = transport;
        assertTrue(chrome.onCreateWindow(webView, false, true, message));
        assertNotNull(transport.getWebView());
    }
}
