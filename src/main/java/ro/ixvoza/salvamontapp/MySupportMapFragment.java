/*
 * Wraps the map view in a TouchableWrapper. The wrapper is returned as the fragment's root, while
 * getView returns the inner map view that was wrapped.
 */
package ro.ixvoza.salvamontapp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.androidmapsextensions.SupportMapFragment;

import ro.ixvoza.salvamontapp.ui.TouchableWrapper;

public class MySupportMapFragment extends SupportMapFragment {
    public View mOriginalContentView;
    public TouchableWrapper mTouchView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        mOriginalContentView = super.onCreateView(inflater, parent, savedInstanceState);

        mTouchView = new TouchableWrapper(getActivity());
        mTouchView.addView(mOriginalContentView);
        return mTouchView;
    }

    @Override
    public View getView() {
        // Returns the unwrapped map view, not the TouchableWrapper root.
        return mOriginalContentView;
    }
}
