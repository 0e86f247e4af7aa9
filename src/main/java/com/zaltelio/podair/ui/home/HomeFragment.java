/*
 * Hosts the home screen and picks which child screen fills the framement1 container: the charging
 * screen, the both-out-of-case screen or the waiting-for-connection screen. The choice follows the
 * latest AirPodsData. That data is read from the activity's service when the view is created and
 * on each resume. While resumed, service broadcasts trigger the same choice again, and may first
 * ask for an interstitial ad through another broadcast. On the first run it also opens the help
 * screen once.
 */
package com.zaltelio.podair.ui.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProviders;

import com.zaltelio.podair.AdsManager;
import com.zaltelio.podair.MainActivity;
import com.zaltelio.podair.R;
import com.zaltelio.podair.service.AirPodsData;
import com.zaltelio.podair.service.AirPodsService;
import com.zaltelio.podair.ui.HelpActivity;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.List;

public class HomeFragment extends Fragment {

    private static final String TAG = "HomeFragment";

    private HomeViewModel homeViewModel;

    private FirebaseAnalytics mFirebaseAnalytics;

    View root;

    /**
     * Read from MainActivity each time it is needed. When it is null, callers pass null to
     * updateView, which shows the waiting screen.
     */
    private AirPodsService airPodsService;

    private InterstitialAd mInterstitialLaunchAd;
    private int adUnit = R.string.interstitial_ad_unit_id_timed;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this.requireActivity());

        homeViewModel = ViewModelProviders.of(this).get(HomeViewModel.class);
        root = inflater.inflate(R.layout.fragment_battery, container, false);

        // The cast requires the host activity to be MainActivity.
        airPodsService = ((MainActivity) getActivity()).airPodsService;
        if ( airPodsService != null ) {
            // forceUpdate is true on view creation, so a child screen is committed even when the
            // top fragment already has the matching type.
            updateView(airPodsService.getLastAirPodsData(), true);
        }
        else {
            updateView(null, true);
        }

        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        Bundle params = new Bundle();
        mFirebaseAnalytics.logEvent("both_out_of_case", params);

        // Private preferences of the host activity hold the seen-help flag.
        final SharedPreferences prefs = this.getActivity().getPreferences(Context.MODE_PRIVATE);
        boolean hasSeenInstructions = prefs.getBoolean("hasSeenInstructions", false);

        // Launch Help/Instruction activity once per life of the app.
        if ( !hasSeenInstructions ) {
            // commit writes synchronously before the help screen starts, so the flag is stored by
            // the time it opens.
            SharedPreferences.Editor ed = prefs.edit();
            ed.putBoolean("hasSeenInstructions", true);
            ed.commit();

            Intent intent = new Intent(getActivity(), HelpActivity.class);

            this.getActivity().startActivity(intent);
        }

    }

    @Override
    public void onResume() {

        super.onResume();

        final IntentFilter intentFilter = new IntentFilter();

        intentFilter.addAction("com.zaltelio.podair.service.ACTION_UPDATE_AIRPODS");
        intentFilter.addAction("com.zaltelio.podair.service.ACTION_CONNECTED_AIRPODS");
        intentFilter.addAction("com.zaltelio.podair.service.ACTION_DISCONNECTED_AIRPODS");
        intentFilter.addAction("com.zaltelio.podair.service.ACTION_BLUETOOTH_TURNED_ON");
        intentFilter.addAction("com.zaltelio.podair.service.ACTION_BLUETOOTH_TURNED_OFF");

        // Paired with unregisterReceiver in onPause, so broadcasts are handled only while resumed.
        this.getActivity().registerReceiver(bluetoothLeUpdateReceiver, intentFilter);

        airPodsService = ((MainActivity) getActivity()).airPodsService;

        if ( airPodsService != null ) {

            // forceUpdate is false here, so resuming leaves a child screen of the right type in
            // place instead of replacing it.
            updateView(airPodsService.getLastAirPodsData(), false);
        }
        else {
            updateView(null, false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        this.getActivity().unregisterReceiver(bluetoothLeUpdateReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }


    private final BroadcastReceiver bluetoothLeUpdateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(
                Context context,
                Intent intent
        ) {
            if (getLifecycle().getCurrentState().equals(Lifecycle.State.DESTROYED)) {

                // All references to fragment removed.  Ignore the broadcast.
                return;
            }

            // If this fragment is not the current primary navigation fragment, then ignore any
            // broadcast messages.
            if ( (getFragmentManager().getPrimaryNavigationFragment() instanceof HomeFragment) == false ) {
                return;
            }

            AdsManager adsManager = AdsManager.getInstance(getActivity());
            // An ad is requested only when AdsManager's timing allows one and the interstitial is
            // already loaded.
            if ( adsManager.shouldShowAnAd() && adsManager.isSecondLaunchInterstitialAdLoaded()) {

                // Record the time so ads are not displayed back-to-back.
                AdsManager.getInstance(getActivity()).setLastAdShownTime(System.currentTimeMillis());

                // Ask for the ad to be shown elsewhere rather than right in this fragment.
                getActivity().sendBroadcast(new Intent("com.zaltelio.podair.adsmanager.ACTION_SHOW_AD"));
            }

            // Absent for some actions, in which case this is null and updateView shows the waiting
            // screen.
            AirPodsData airPodsData = (AirPodsData) intent.getSerializableExtra("zaltelio.bluetooth.airpods.data");

            String action = intent.getAction();

            if ( "com.zaltelio.podair.service.ACTION_UPDATE_AIRPODS".equals(action) ) {

                // ACTION_BLUETOOTH_TURNED_ON passes the filter, but no branch below matches it, so
                // it changes nothing.
                updateView(airPodsData, false);
            }
            else if ( "com.zaltelio.podair.service.ACTION_CONNECTED_AIRPODS".equals(action)) {

                // Nothing to do on connect.
            }
            else if ( "com.zaltelio.podair.service.ACTION_DISCONNECTED_AIRPODS".equals(action)) {

                // AirPods disconnected: refresh the view.
                updateView(airPodsData, false);
            }
            else if ( "com.zaltelio.podair.service.ACTION_BLUETOOTH_TURNED_OFF".equals(action) ) {

                // Bluetooth turning off refreshes the view with whatever data the broadcast
                // carried, null included.
                updateView(airPodsData, false);
            }
        }

    };


    /**
     * The branch is chosen from the data. Connected with either pod or the case charging gives the
     * charging screen. Connected with nothing charging gives the out-of-case screen. Null or not
     * connected gives the waiting screen. For example, connected with isChargeL true and the
     * others false goes to the charging screen.
     */
    private void updateView(AirPodsData airPodsData, boolean forceUpdate) {

        FragmentManager fragmentManager = this.getActivity().getSupportFragmentManager();

        // Based on airPodsData availability and charge levels, update the contents/view.
        Log.e("chkval===","--"+airPodsData);
        if ( airPodsData != null && airPodsData.isConnected()) {
            if ( airPodsData.isChargeR() || airPodsData.isChargeL() || airPodsData.isChargeCase() ) {

                // At least one pod or the case is charging
                final List<Fragment> fragments = fragmentManager.getFragments();
                // The last entry in the activity's fragment list is taken as the screen currently
                // showing. This needs the list to be non-empty.
                final Fragment fragment = fragments.get(fragments.size()-1);

                // Only update the view if the charging screen isn't already shown
                if ( forceUpdate || fragment instanceof AllInCaseChargingFragment == false ) {

                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    // The animations are given in enter, exit, pop-enter, pop-exit order.
                    fragmentTransaction.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right,
                            R.anim.enter_from_right, R.anim.exit_to_left);

                    // The new fragment gets this snapshot through its constructor.
                    fragmentTransaction.replace(R.id.framement1, AllInCaseChargingFragment.newInstance(airPodsData));

                    // commit is asynchronous, so the swap happens on a later main-thread pass.
                    fragmentTransaction.commit();
                }
            }
            else if ( airPodsData.isChargeCase() == false ) {

                // Nothing is charging, but AirPods are still connected
                final List<Fragment> fragments = fragmentManager.getFragments();
                final Fragment fragment = fragments.get(fragments.size()-1);

                // Only update the view if AirPods weren't out-of-case before
                if ( forceUpdate || fragment instanceof BothOutOfCaseFragment == false ) {


                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right,
                            R.anim.enter_from_right, R.anim.exit_to_left);

                    fragmentTransaction.replace(R.id.framement1, BothOutOfCaseFragment.newInstance(airPodsData));

                    fragmentTransaction.commit();
                }
            }
        }
        else {

            // No connected AirPods data: show the waiting for connection screen.
            final List<Fragment> fragments = fragmentManager.getFragments();
            // This uses the same last-fragment check as the branches above.
            final Fragment fragment = fragments.get(fragments.size()-1);

            // Only update the view if we don't already have the waiting for connection
            // screen.
            if ( forceUpdate ||( fragment instanceof WaitingForConnectionFragment) == false ) {

                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right,
                        R.anim.enter_from_right, R.anim.exit_to_left);


                // The waiting screen takes no data.
                fragmentTransaction.replace(R.id.framement1, WaitingForConnectionFragment.newInstance());

                fragmentTransaction.commit();
            }
        }
    }
}
