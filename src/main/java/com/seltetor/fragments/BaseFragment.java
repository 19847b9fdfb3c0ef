package com.seltetor.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;

/**
 * A screen of the app. Once its view is set up, the screen loads its data through getData().
 */
public abstract class BaseFragment extends Fragment {

    public abstract String getScreenName();

    protected abstract void getData();

    protected abstract void updateUi();

    public Activity getLifecycleActivity() {
        return getActivity();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getData();
    }
}
