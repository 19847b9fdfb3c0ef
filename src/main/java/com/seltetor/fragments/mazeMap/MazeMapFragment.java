/*
 * Displays an indoor map web page in a WebView and feeds it positions from the AlriRex location
 * manager. onCreate creates the manager, and onViewCreated finds the views, asks for permissions
 * and configures the WebView. updateUi builds and loads the map URL, adding the optional Route
 * search. When the page finishes loading, a fixed property position is injected and a search
 * result may be clicked. While the fragment is resumed, each fix within a mile of the property is
 * posted into the page as a script. Route, content and debugTextView are shared between these
 * callbacks.
 */
package com.seltetor.fragments.mazeMap;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.seltetor.R;
import com.seltetor.config.AppConfig;
import com.seltetor.fragments.BaseFragment;
import com.alrirex.android.sdk.IALocation;
import com.alrirex.android.sdk.IALocationListener;
import com.alrirex.android.sdk.IALocationManager;
import com.alrirex.android.sdk.IALocationRequest;

import static android.content.pm.PackageManager.PERMISSION_GRANTED;

/**
 * Shows the MazeMap web page in a WebView and pushes AlriRex positions into it while the
 * fragment is resumed.
 */
public class MazeMapFragment extends BaseFragment implements IALocationListener  {

    /**
     * Counts onStatusChanged calls; the count is shown at the start of the debug text.
     */
    public int statusUpdateCount = 0;
    private int currentFloorNumber = 0;
    public static final String Tag = "Property Guided Map";
    private ProgressBar progress;
    private WebView content;
    private IALocationManager mIALocationManager;
    private TextView debugTextView;
    private String Route = null;


    public MazeMapFragment(){}

    public MazeMapFragment(String inRoute) {
        Route = inRoute;
    }

    /**
     * Reference point for the whole screen: it is injected as the starting position once a page
     * loads, and onLocationChanged measures each fix against it.
     */
    private double propertyLat = 28.36143659542487, propertyLong  = -81.65102204848066;
    /**
     * Last fix received in onLocationChanged, in degrees.
     */
    private double currentLat = 0, currentLong = 0;

    public void setRoute(String inRoute) {
        Route = inRoute;
    }

    public static MazeMapFragment newInstance() {
        MazeMapFragment fragment = new MazeMapFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getScreenName() {
        return Tag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();

        mIALocationManager = IALocationManager.create(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_maze_map, container, false);
    }

    /**
     * Only the coarse location permission is checked here. When it is missing, nothing is
     * registered and the debug view says why.
     */
    private void setupLocationUpdates() {
        int permissionCheck = ContextCompat.checkSelfPermission(getLifecycleActivity(),Manifest.permission.ACCESS_COARSE_LOCATION);
        if (permissionCheck == PERMISSION_GRANTED) {
            IALocationRequest request = IALocationRequest.create();
            mIALocationManager.requestLocationUpdates(request, this);
        } else
            this.debugTextView.setText("location permission not given");
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        debugTextView = this.getView().findViewById(R.id.mazemapDebugTextView);
        progress = this.getView().findViewById(R.id.mazemap_progress_bar);
        // The permission request is asynchronous, so the check in setupLocationUpdates just below
        // may still see it denied on first run. onResume checks again after the prompt closes.
        String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CHANGE_WIFI_STATE};
        ActivityCompat.requestPermissions(this.getLifecycleActivity(), permissions, 997);
        setupLocationUpdates();
        try {
            content = this.getView().findViewById(R.id.mazemap_web_view);

            content.setWebChromeClient(new WebChromeClient() {
                @Override
                public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                    // If a popup window is attempted, we will create a new webview object.
                    WebView newWebView = new WebView(getContext());
                    WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                    transport.setWebView(newWebView);
                    resultMsg.sendToTarget();
                    return true;
                }

                @Override
                public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                    // Grant location access to the map page only, without retaining it
                    callback.invoke(origin, isMapOrigin(origin), false);
                }
            });
            content.setWebViewClient(new WebViewClient() {
                public void onPageStarted(WebView view, String url, Bitmap favicon) {

                }

                public void onPageFinished(WebView view, String url) {
                    // Hides the spinner and posts the property point with accuracy 1 and floor 1,
                    // so the map starts at the property before any real fix arrives.
                    progress.setVisibility(View.GONE);
                    content.loadUrl(getLocationUpdateScript(propertyLat, propertyLong, 1, 1));
                    // A Route of two or more characters means updateUi added a search to the URL.
                    // This clicks the first element with class search-result.
                    if(Route!=null && Route.length()>1)
                    content.loadUrl("javascript:document.querySelector(\".search-result\").click();");


                }
            });
            content.setBackgroundColor(Color.TRANSPARENT);
            content.getSettings().setJavaScriptEnabled(true);

            // Appends a marker to the WebView's default user agent, so every request from this
            // view carries it.
            content.getSettings().setUserAgentString(content.getSettings().getUserAgentString() + " [FuelApp]");

            // onCreateWindow above is only invoked when multiple windows are supported, and the
            // page may open windows from script.
            content.getSettings().setSupportMultipleWindows(true);
            content.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            content.getSettings().setDomStorageEnabled(true);
            content.getSettings().setUseWideViewPort(true);
            content.getSettings().setLoadWithOverviewMode(true);
            content.getSettings().setBuiltInZoomControls(true);
            content.getSettings().setDisplayZoomControls(false);
        } catch (Exception e) {
            this.debugTextView.setText(e.getMessage());
        }
    }



    @Override
    protected void getData() {
        updateUi();
    }

    @Override
    protected void updateUi() {
        AppConfig.getInstance().getClientName();
        String mazeMapId = "thegroveresort";
        double latitude = 28.361925;
        double longitude = -81.649702;

        // Longitude comes before latitude here, giving "center=-81.649702,28.361925&zoom=15.5".
        String coords = "center=" + longitude + "," + latitude + "&zoom=15.5";
        String mazemapUrl = "https://use.mazemap.com/#v=1&config=" + mazeMapId + "&zlevel=1&"+coords +"&campuses=" + mazeMapId + "&campusid=518";

        if(Route!=null) {
            // Short routes fall back to a default search
            if (Route.length() < 4) {
                Route = "3127";
            }
            // Uri.encode escapes the search text, so "Room 12" becomes "Room%2012" in the URL.
            mazemapUrl = mazemapUrl + "&search=" + Uri.encode(Route);
        }
        content.loadUrl(mazemapUrl);
    }

    @Override
    public void onLocationChanged(IALocation location) {
        currentFloorNumber = location.getFloorLevel();
        Log.d(Tag, "Latitude: " + location.getLatitude());
        Log.d(Tag, "Longitude: " + location.getLongitude());
        Log.d(Tag, "Floor number: " + location.getFloorLevel());

        // Converting the location object to Json to see all available params
        this.debugTextView.setText(new Gson().toJson(location));
        this.debugTextView.setText("IA - Latitude: " + location.getLatitude() + " Longitude: " + location.getLongitude() + "Floor number: " + location.getFloorLevel());
        currentLat = location.getLatitude();
        currentLong = location.getLongitude();
        // One degree of latitude at the same longitude measures 60 × 1.1515 = 69.09 miles, so only
        // fixes within about 0.0145 degrees of the property pass.
        double distance = distance(currentLat, currentLong, propertyLat, propertyLong);
        // Only push the location to the map when within a mile of the property
        if (distance < 1) {
            content.loadUrl(getLocationUpdateScript(location.getLatitude(), location.getLongitude(), location.getAccuracy(), location.getFloorLevel()));
            // window.fuelLoc lives in the page, so the location button is clicked once per page
            // load. Later fixes only post their position.
            String clickLocationBtn =
                    "javascript:(function() { " +
                            "if (window.fuelLoc) return; " +
                            "var btn = document.querySelector(\".location-btn\"); " +
                            "if (btn) { window.fuelLoc = true; btn.click(); } " +
                            "})();";
            content.loadUrl(clickLocationBtn);
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        // Counts the status updates and shows the latest one on the debug view.
        statusUpdateCount++;
        // Shows the running count, the provider name and, when extras are present, the integer
        // from describeContents.
        debugTextView.setText(""+statusUpdateCount + " location listener status changed: "+ provider +
                (extras!=null?extras.describeContents():""));

    }

    /**
     * MazeMap reads this message type from window.postMessage. The floor goes in tmm_z, and the
     * message is delivered only while the loaded page is on the map site.
     */
    private String getLocationUpdateScript(double lat, double lng, float accuracy, int floor) {
        // The numbers are joined as Java prints them, e.g. lat 28.5 and floor 2 give "latlng:
        // {lat: 28.5,…}" and "tmm_z: 2". The object is a JavaScript literal, not strict JSON.
        String coordinates = "{" +
                "type: 'MM_INJECTABLE_LOCATION_UPDATE'," +
                "data: {" +
                "latlng: {lat: " + lat + ",lng: " + lng + "}," +
                "accuracy: " + accuracy + "," +
                "tmm_z: " + floor +
                "}" +
                "}";
        // Run as a javascript: URL through loadUrl, the page posts the object to its own window.
        // The target origin restricts delivery to the https map site.
        return "javascript: window.postMessage(" + coordinates + ",'https://use.mazemap.com');";
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration happens on each resume and is undone in onPause, so no fixes reach the page
        // while the fragment is paused.
        setupLocationUpdates();
    }
    @Override
    public void onPause() {
        super.onPause();
        mIALocationManager.removeLocationUpdates(this);
    }

    /* Great-circle distance in miles */
    private double distance(double lat1, double lon1, double lat2, double lon2) {
        // The spherical law of cosines gives the central angle. Converted to degrees, each degree
        // is 60 nautical miles, and 1.1515 turns nautical miles into statute miles.
        double theta = lon1 - lon2;
        double dist = Math.sin(deg2rad(lat1)) * Math.sin(deg2rad(lat2)) + Math.cos(deg2rad(lat1)) * Math.cos(deg2rad(lat2)) * Math.cos(deg2rad(theta));
        dist = Math.acos(dist);
        dist = rad2deg(dist);
        dist = dist * 60 * 1.1515;
        return (dist);
    }

    /**
     * Null yields false, so WebView is told to deny geolocation.
     */
    private boolean isMapOrigin(String origin) {
        if (origin == null) {
            return false;
        }
        Uri uri = Uri.parse(origin);
        return "https".equalsIgnoreCase(uri.getScheme()) && "use.mazemap.com".equalsIgnoreCase(uri.getHost());
    }

    /*:: This function converts decimal degrees to radians :*/
    private double deg2rad(double deg) {
        // Example: 180 degrees gives π radians.
        return (deg * Math.PI / 180.0);
    }

    /*:: This function converts radians to decimal degrees :*/
    private double rad2deg(double rad) {
        // Example: π/2 radians gives 90 degrees.
        return (rad * 180.0 / Math.PI);
    }

}
