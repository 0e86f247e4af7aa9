/*
 * Screen shown while no connected AirPods data is available. HomeFragment creates it through
 * newInstance. Each attach logs a "waiting_for_connection" analytics event and obtains a view
 * model scoped to this fragment. The view is a plain inflated layout with no listeners or LiveData
 * observers.
 */
package com.zaltelio.podair.ui.home;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.zaltelio.podair.R;
import com.google.firebase.analytics.FirebaseAnalytics;

public class WaitingForConnectionFragment extends Fragment {

    private WaitingForConnectionViewModel mViewModel;

    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Takes no arguments, because this screen shows nothing that depends on AirPods data.
     */
    public static WaitingForConnectionFragment newInstance() {
        return new WaitingForConnectionFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this.requireActivity());

        View root = inflater.inflate(R.layout.waiting_for_connection_fragment, container, false);

        return root;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle params = new Bundle();
        // Fetched in onAttach as well as in onCreateView, because the event below is logged before
        // any view exists.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this.requireActivity());
        mFirebaseAnalytics.logEvent("waiting_for_connection", params);

        // Scoped to this fragment with ViewModelProviders.of(this).
        mViewModel = ViewModelProviders.of(this).get(WaitingForConnectionViewModel.class);

    }

    private void loadBanner() {
    }

}
