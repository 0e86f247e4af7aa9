/*
 * Shows the battery level, charging state and name of the left and right pods when both are out of
 * the case. The view model holds the values as LiveData; this fragment observes them and pushes
 * each change into text views, battery meters and visibility. The first snapshot comes in through
 * the constructor and is applied in onAttach. While the fragment is resumed, a broadcast receiver
 * feeds each ACTION_UPDATE_AIRPODS payload into the same update call. A button opens a rate-us
 * dialog that logs the answer and opens the app's store listing.
 */
package com.zaltelio.podair.ui.home;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.zaltelio.podair.R;
import com.zaltelio.podair.service.AirPodsData;
import com.google.firebase.analytics.FirebaseAnalytics;

import eo.view.batterymeter.BatteryMeterView;

public class BothOutOfCaseFragment extends Fragment {

    /**
     * Fetched in both onAttach and onCreateView. The dialog callbacks log through it.
     */
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Scoped to this fragment. Every widget change below flows from its LiveData.
     */
    private BothOutOfCaseViewModel mViewModel;

    private TextView textViewRightPod;
    private TextView textViewLeftPod;
    private TextView textViewPodName;

    private ImageView imageViewRightPod;
    private ImageView imageViewLeftPod;

    /**
     * These are a second image per side. Each visibility observer toggles them together with the
     * image, text and meter of the same side.
     */
    private ImageView imageViewLeft;
    private ImageView imageViewRight;

    /**
     * The meters take an int charge level, which is parsed from the view model's string, and a
     * charging flag.
     */
    private BatteryMeterView meterViewLeftPodBattery;
    private BatteryMeterView meterViewRightPodBattery;

    /**
     * HomeFragment.updateView uses this to swap this screen in with the latest snapshot.
     */
    public static BothOutOfCaseFragment newInstance(AirPodsData airPodsData) {
        return new BothOutOfCaseFragment(airPodsData);
    }

    /**
     * The snapshot is applied once, in onAttach. It is null when the no-argument constructor is
     * used, and the view model's update then returns without changing anything.
     */
    private AirPodsData initAirPodData;

    public BothOutOfCaseFragment(AirPodsData initAirPodData) {
        this.initAirPodData = initAirPodData;
    }

    /**
     * Leaves initAirPodData null, so the screen shows only what later broadcasts deliver.
     */
    public BothOutOfCaseFragment() {

    }


    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this.getActivity());

        // The view is not attached to the container here (false), because the fragment manager
        // attaches it.
        View root = inflater.inflate(R.layout.fragment_both_out_of_case, container, false);

        // The observers registered in onAttach use this fragment as lifecycle owner, so LiveData
        // delivers to them only once the fragment is started. By then these fields are set.
        textViewRightPod = root.findViewById(R.id.textViewRightPod);
        textViewLeftPod = root.findViewById(R.id.textViewLeftPod);
        imageViewRightPod = root.findViewById(R.id.imageViewRightPod);
        imageViewLeftPod = root.findViewById(R.id.imageViewLeftPod);
        meterViewLeftPodBattery = root.findViewById(R.id.outOfCaseLeftPodBatteryMeterView);
        meterViewRightPodBattery = root.findViewById(R.id.outOfCaseRightPodBatteryMeterView);

        imageViewLeft = root.findViewById(R.id.imageViewOutOfCaseLeft);
        imageViewRight = root.findViewById(R.id.imageViewOutOfCaseRight);

        textViewPodName = root.findViewById(R.id.textViewOutOfCaseAirPodName);

        Button iLovePodAirButton = root.findViewById(R.id.buttonILovePodAirBothOut);

        iLovePodAirButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The dialog is built on the host activity. Each button records its answer under
                // the same event name, told apart by the "review" parameter.
                new AlertDialog.Builder(BothOutOfCaseFragment.this.requireActivity())
                        .setTitle(R.string.please_rate_us)
                        .setMessage(R.string.please_take_moment_to_rate)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                                // The lines below need the activity for the package name, so the
                                // handler returns quietly if the fragment is no longer attached.
                                if (getActivity() == null) return;

                                Bundle params = new Bundle();
                                params.putString("review", "yes");
                                mFirebaseAnalytics.logEvent("love_podair_tapped", params);

                                // The market scheme with this app's package id lets a store app
                                // open the listing directly.
                                Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
                                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                                // These flags open the listing as its own task and keep it off the
                                // back history, so returning comes back to this screen unchanged.
                                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                                // When no app handles the market scheme, ActivityNotFoundException
                                // is thrown, and the same listing is opened as a web page instead.
                                try {
                                    startActivity(goToMarket);
                                } catch (ActivityNotFoundException e) {
                                    startActivity(new Intent(Intent.ACTION_VIEW,
                                            Uri.parse("http://play.google.com/store/apps/details?id="
                                                    + getActivity().getPackageName())));
                                }

                            }})
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            // The negative answer only logs, and no navigation happens.
                            public void onClick(DialogInterface dialog, int whichButton) {
                                Bundle params = new Bundle();
                                params.putString("review", "no");
                                mFirebaseAnalytics.logEvent("love_podair_tapped", params);
                            } })
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .show();
            }
        });

        return root;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle params = new Bundle();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this.requireActivity());
        // Logged each time the fragment attaches, so every switch to this screen counts once.
        mFirebaseAnalytics.logEvent("both_out_of_case", params);

        // ViewModelProviders.of(this) ties the instance to this fragment, so it survives
        // configuration changes.
        mViewModel = ViewModelProviders.of(this).get(BothOutOfCaseViewModel.class);
        // The level arrives as a decimal string built by Integer.toString in update, so parseInt
        // gets a valid number. For example, "85" becomes the text "85%" and meter level 85.
        mViewModel.getTextRightPod().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                textViewRightPod.setText(s + "%");
                int r = Integer.parseInt(s);
                meterViewRightPodBattery.setChargeLevel(r);
            }
        });

        mViewModel.getTextLeftPod().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                textViewLeftPod.setText(s + "%");
                int l = Integer.parseInt(s);
                meterViewLeftPodBattery.setChargeLevel(l);
            }
        });

        // True shows all four right-side widgets. False makes them INVISIBLE, not GONE, so they
        // keep their layout space and the left side does not shift. For example, a right charge
        // level of 0 posts false and hides this side.
        mViewModel.getImageRightPod().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean b) {
                if ( b ) {
                    textViewRightPod.setVisibility(View.VISIBLE);
                    imageViewRightPod.setVisibility(View.VISIBLE);
                    meterViewRightPodBattery.setVisibility(View.VISIBLE);
                    imageViewRight.setVisibility(View.VISIBLE);
                }
                else {
                    textViewRightPod.setVisibility(View.INVISIBLE);
                    imageViewRightPod.setVisibility(View.INVISIBLE);
                    meterViewRightPodBattery.setVisibility(View.INVISIBLE);
                    imageViewRight.setVisibility(View.INVISIBLE);
                }
            }
        });

        // Mirror of the right-side visibility observer, for the left pod.
        mViewModel.getImageLeftPod().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean b) {
                if ( b ) {
                    textViewLeftPod.setVisibility(View.VISIBLE);
                    imageViewLeftPod.setVisibility(View.VISIBLE);
                    meterViewLeftPodBattery.setVisibility(View.VISIBLE);
                    imageViewLeft.setVisibility(View.VISIBLE);
                }
                else {
                    textViewLeftPod.setVisibility(View.INVISIBLE);
                    imageViewLeftPod.setVisibility(View.INVISIBLE);
                    meterViewLeftPodBattery.setVisibility(View.INVISIBLE);
                    imageViewLeft.setVisibility(View.INVISIBLE);
                }
            }
        });

        mViewModel.getMeterLeftCharging().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                meterViewLeftPodBattery.setCharging(aBoolean);
            }
        });

        mViewModel.getMeterRightCharging().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                meterViewRightPodBattery.setCharging(aBoolean);

            }
        });

        // A null or empty name is ignored, so the text view keeps whatever it last showed.
        mViewModel.getTextPodName().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                if ( s != null && s.length() > 0 ) {
                    textViewPodName.setText(s);

                }
            }
        });

        // Runs after all observers are registered. The values set here are delivered to them once
        // the fragment starts.
        mViewModel.update(this.initAirPodData);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Three service actions are registered, but the receiver acts only on
        // ACTION_UPDATE_AIRPODS.
        final IntentFilter intentFilter = new IntentFilter();

        intentFilter.addAction("com.zaltelio.podair.service.ACTION_UPDATE_AIRPODS");
        intentFilter.addAction("com.zaltelio.podair.service.ACTION_CONNECTED_AIRPODS");
        intentFilter.addAction("com.zaltelio.podair.service.ACTION_DISCONNECTED_AIRPODS");

        // Registered here and unregistered in onPause, so the pair stays balanced and updates
        // arrive only while resumed.
        this.getActivity().registerReceiver(bluetoothLeUpdateReceiver, intentFilter);
    }

    @Override
    public void onPause() {
        super.onPause();

        this.getActivity().unregisterReceiver(bluetoothLeUpdateReceiver);
    }


    private final BroadcastReceiver bluetoothLeUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(
                Context context,
                Intent intent
        ) {

            final String action = intent.getAction();

            // Connect and disconnect broadcasts match the filter but fall through here without
            // effect.
            if ( "com.zaltelio.podair.service.ACTION_UPDATE_AIRPODS".equals(action) ) {

                // The payload is a Serializable extra cast to AirPodsData. If it is missing, null
                // goes to update, which ignores it.
                AirPodsData airPodsData = (AirPodsData) intent.getSerializableExtra("zaltelio.bluetooth.airpods.data");

                mViewModel.update(airPodsData);
            }
        }

    };

    private void loadBanner() {}
}
