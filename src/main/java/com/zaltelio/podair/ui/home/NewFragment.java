/*
 * Fragment that only inflates the settings layout and returns it. It has no listeners, view model
 * or state of its own, and the view is not attached to the container here.
 */
package com.zaltelio.podair.ui.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.zaltelio.podair.R;

public class NewFragment extends Fragment {

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {

        View root = inflater.inflate(R.layout.fragment_settings, container, false);
        return root;

    }




}
