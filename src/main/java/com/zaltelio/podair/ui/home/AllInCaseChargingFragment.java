/*
 * Shows the battery levels and charging states of the left pod, right pod and case, plus the
 * device name. Data arrives as an AirPodsData snapshot, either through newInstance or through an
 * update broadcast, and goes to the view model. The view model's LiveData observers, registered in
 * onAttach, then set the text views and battery meters. The observers use the fragment as
 * lifecycle owner, so they run only once it is started, after onCreateView has filled the view
 * fields. The receiver is registered in onResume and unregistered in onPause. A rate button asks
 * for a review, logs the answer to Firebase Analytics and opens the store listing.
 */
package com.zaltelio.podair.ui.home;

import android.bluetooth.BluetoothDevice;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.zaltelio.podair.R;
import com.zaltelio.podair.service.AirPodsData;
import com.google.android.gms.ads.AdSize;
import com.google.firebase.analytics.FirebaseAnalytics;

import eo.view.batterymeter.BatteryMeterView;

public class AllInCaseChargingFragment extends Fragment {

    private AllInCaseCharingViewModel mViewModel;
    private TextView textViewRightPod;
    private TextView textViewLeftPod;
    private TextView textViewCase;
    private BatteryMeterView leftPodBatteryMeterView;
    private BatteryMeterView rightPodBatteryMeterView;
    private BatteryMeterView caseBatteryMeterView;
    private TextView textViewAllInCasePodName;
    private FirebaseAnalytics mFirebaseAnalytics;

    // Banner Ad
    private FrameLayout adContainerView;

    /**
     * The snapshot passed to newInstance. It is null when the no-argument constructor is used, and
     * then update in onAttach returns without setting anything.
     */
    private AirPodsData initAirPodData;

    /**
     * The data is kept in a field rather than the arguments Bundle, so a fragment rebuilt by the
     * framework through the no-argument constructor starts without it.
     */
    public static AllInCaseChargingFragment newInstance(AirPodsData airPodData) {
        return new AllInCaseChargingFragment(airPodData);
    }

    /**
     * The framework needs a public no-argument constructor to re-create fragments.
     */
    public AllInCaseChargingFragment() {}

    public AllInCaseChargingFragment(AirPodsData airPodData) {
        initAirPodData = airPodData;
    }

    private final BroadcastReceiver bluetoothLeUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // Only update broadcasts change the display. Each one carries a full AirPodsData
            // snapshot under the zaltelio.bluetooth.airpods.data key.
            if ("com.zaltelio.podair.service.ACTION_UPDATE_AIRPODS".equals(action)) {
                // getSerializableExtra returns null when the key is missing, and update ignores
                // null. So a broadcast without data changes nothing.
                AirPodsData airPodData = (AirPodsData) intent.getSerializableExtra("zaltelio.bluetooth.airpods.data");
                mViewModel.update(airPodData);
            } else if ("com.zaltelio.podair.service.ACTION_CONNECTED_AIRPODS".equals(action)) {
                String name = intent.getStringExtra(BluetoothDevice.EXTRA_NAME);
            }
        }
    };

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // onAttach has already set this field, and it is fetched again here.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        View root = inflater.inflate(R.layout.all_in_case_charing_fragment, container, false);

        textViewRightPod = root.findViewById(R.id.textViewRightPod);
        textViewLeftPod = root.findViewById(R.id.textViewLeftPod);
        textViewCase = root.findViewById(R.id.textViewCase);
        leftPodBatteryMeterView = root.findViewById(R.id.leftPodBatteryMeterView);
        rightPodBatteryMeterView = root.findViewById(R.id.rightPodBatteryMeterView);
        caseBatteryMeterView = root.findViewById(R.id.caseBatteryMeterView);
        textViewAllInCasePodName = root.findViewById(R.id.textViewAllInCasePodName);

        Button buttonILovePodAirAllIn = root.findViewById(R.id.buttonILovePodAirAllIn);
        buttonILovePodAirAllIn.setOnClickListener (new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(requireActivity())
                        .setTitle(R.string.please_rate_us)
                        .setMessage(R.string.please_take_moment_to_rate)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The dialog callback can run after the fragment is detached.
                                // Without this check, getActivity().getPackageName() would throw a
                                // NullPointerException.
                                if (getActivity() != null) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("review", "yes");
                                    mFirebaseAnalytics.logEvent("love_podair_tapped", bundle);

                                    Uri marketUri = Uri.parse("market://details?id=" + getActivity().getPackageName());
                                    Intent intent = new Intent(Intent.ACTION_VIEW, marketUri);

                                    // To count with Play market backstack, After pressing back button,
                                    // to taken back to our application, we need to add following flags to intent.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                            Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                                            Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                                    // Falls back to the web store URL when no app handles market:.
                                    try {
                                        startActivity(intent);
                                    } catch (ActivityNotFoundException anfe) {
                                        startActivity(new Intent(Intent.ACTION_VIEW,
                                                Uri.parse("http://play.google.com/store/apps/details?id=" + getActivity().getPackageName())));
                                    }
                                }
                            }
                        })
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Both answers log the same event name and differ only in the
                                // review parameter, yes or no.
                                Bundle bundle = new Bundle();
                                bundle.putString("review", "no");
                                mFirebaseAnalytics.logEvent("love_podair_tapped", bundle);
                            }})
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .show();

            }
        });

        // Banner Ad
        adContainerView = root.findViewById(R.id.adViewContainerInCase);

        return root;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // onAttach runs before onCreateView. The all_in_case event is logged on every attach.
        Bundle bundle = new Bundle();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(requireActivity());
        mFirebaseAnalytics.logEvent("all_in_case", bundle);

        // The view model is scoped to this fragment. Its values outlive view re-creation and are
        // delivered to the observers again when the fragment restarts.
        mViewModel = ViewModelProviders.of(this).get(AllInCaseCharingViewModel.class);
        mViewModel.getRightPodBatteryLevel().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String rightPodBatteryLevelStr) {
                textViewRightPod.setText(rightPodBatteryLevelStr + "%");
                // parseInt cannot fail on values set by update, which come from Integer.toString.
                // For example, a level of 85 shows "85%" and sets the meter to 85.
                int rightPodBatteryLevel = Integer.parseInt(rightPodBatteryLevelStr);
                rightPodBatteryMeterView.setChargeLevel(rightPodBatteryLevel);
            }
        });
        mViewModel.getLeftPodBatteryLevel().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String leftPodBatteryLevelStr) {
                textViewLeftPod.setText(leftPodBatteryLevelStr + "%");
                int leftPodBatteryLevel = Integer.parseInt(leftPodBatteryLevelStr);
                leftPodBatteryMeterView.setChargeLevel(leftPodBatteryLevel);
            }
        });
        mViewModel.getCaseBatteryLevel().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String caseLevelStr) {
                textViewCase.setText(caseLevelStr + "%");
                int caseLevel = Integer.parseInt(caseLevelStr);
                caseBatteryMeterView.setChargeLevel(caseLevel);
            }
        });

        mViewModel.getCaseCharging().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean caseCharging) {
                caseBatteryMeterView.setCharging(caseCharging);
            }
        });
        mViewModel.getRightPodCharging().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean rightPodCharging) {
                rightPodBatteryMeterView.setCharging(rightPodCharging);
            }
        });
        mViewModel.getLeftPodCharging().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean leftPodCharging) {
                leftPodBatteryMeterView.setCharging(leftPodCharging);
            }
        });
        mViewModel.getTextPodName().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                // A null or empty name keeps whatever text the view already shows.
                if (s == null || s.length() <= 0) {
                    return;
                }
                textViewAllInCasePodName.setText(s);
            }
        });

        // Stores the initial snapshot. The observers receive it once the fragment reaches the
        // started state.
        mViewModel.update(initAirPodData);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Three actions are registered, but the receiver changes the display only for the update
        // action.
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("com.zaltelio.podair.service.ACTION_UPDATE_AIRPODS");
        mIntentFilter.addAction("com.zaltelio.podair.service.ACTION_CONNECTED_AIRPODS");
        mIntentFilter.addAction("com.zaltelio.podair.service.ACTION_DISCONNECTED_AIRPODS");
        // With RECEIVER_NOT_EXPORTED, broadcasts from other apps are not delivered to this
        // receiver.
        ContextCompat.registerReceiver(getActivity(), bluetoothLeUpdateReceiver, mIntentFilter,
                ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Pairs with the registration in onResume. unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered, so the two calls must
        // stay matched.
        getActivity().unregisterReceiver(bluetoothLeUpdateReceiver);
    }

    // Banner Ad
    private void loadBanner() {
    }

    // Banner Ad
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        // Pixels per dp. It converts the pixel width to the dp width the ad size call expects.
        float density = outMetrics.density;

        // getWidth returns 0 until the container has been laid out.
        float adWidthPixels = adContainerView.getWidth();

        // If the ad hasn't been laid out, default to the full screen width.
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }

        // Pixel width divided by density gives dp. For example, 1080 px at density 2.625 gives 411
        // dp after truncation.
        int adWidth = (int) (adWidthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(getActivity(), adWidth);
    }
}
