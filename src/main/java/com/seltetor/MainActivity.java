package com.seltetor;

import android.app.Activity;
import android.os.Bundle;

import com.seltetor.fragments.mazeMap.MazeMapFragment;

/**
 * The launcher screen: shows the map, with the route of the intent extra "route" when one is given.
 */
public class MainActivity extends Activity {

    public static final String EXTRA_ROUTE = "route";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            MazeMapFragment fragment = MazeMapFragment.newInstance();
            String route = getIntent().getStringExtra(EXTRA_ROUTE);
            if (route != null) {
                fragment.setRoute(route);
            }
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, fragment, MazeMapFragment.Tag)
                    .commit();
        }
    }
}
