/*
 * Builds the settings list from two parallel lists: row layouts in viewIds and tap actions in
 * functions, matched by index. A remove-ads row goes first only when AdsManager reports that ads
 * are shown. Help, rate, send-log and version rows always follow. Tapping row i runs
 * functions.get(i): start a purchase through MainActivity, open HelpActivity, open this app's
 * store listing, mail a logcat dump, or show the build version. The fragment also implements
 * PurchasesUpdatedListener, but its callback only logs the response code.
 */
package com.zaltelio.podair.ui.dashboard;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.zaltelio.podair.AdsManager;
import com.zaltelio.podair.BuildConfig;
import com.zaltelio.podair.MainActivity;
import com.zaltelio.podair.R;
import com.zaltelio.podair.ui.HelpActivity;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class SettingsFragment extends Fragment implements PurchasesUpdatedListener {

    private SetttingsViewModel setttingsViewModel;
    private FirebaseAnalytics mFirebaseAnalytics;
    private boolean alreadyMadePurchase;
    private static final String TAG = "com.zaltelio.podair.ui.dashboard.SettingsFragment";


    /**
     * Set in onCreateView to the inflated settings layout.
     */
    View root;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             final ViewGroup container, Bundle savedInstanceState) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(requireActivity());
        setttingsViewModel = ViewModelProviders.of(this).get(SetttingsViewModel.class);
        Log.e("viewModle===","--setting" +setttingsViewModel );
        root = inflater.inflate(R.layout.fragment_settings, container, false);
        final ListView listView = root.findViewById(R.id.listViewSettings);
        Log.e("viewModle===11","--"+listView);
        // Index i of functions and index i of viewIds describe list row i. Both lists must grow in
        // the same order and reach the same length, or a tap runs the wrong action or goes out of
        // range.
        final List<View.OnClickListener> functions = new ArrayList<>();
        final List<Integer> viewIds = new ArrayList<>();

        // With ads shown, remove-ads takes index 0 in both lists and shifts every other row by
        // one. For example, help is position 1 with ads and position 0 without.
        if (AdsManager.getInstance(requireContext()).showAds()) {
            viewIds.add(R.layout.settings_list_item_remove_ads);
            functions.add(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    mFirebaseAnalytics.logEvent("remove_ad_tapped", bundle);

                    // getActivity returns null once the fragment is detached, so the purchase
                    // starts only while the fragment is attached. The cast expects the host
                    // activity to be MainActivity.
                    MainActivity mainActivity = (MainActivity)getActivity();
                    if (mainActivity != null) {
                        mainActivity.purchaseRemoveAds(requireActivity());
                    }
                }
            });
        }

        // Always show help
        functions.add(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), HelpActivity.class);
                getActivity().startActivity(intent);
                }
        });
        // Rate row: opens this app's own listing, built from getPackageName, with the same http
        // fallback as the other store links.
        functions.add(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Uri marketUri = Uri.parse("market://details?id=" + getActivity().getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, marketUri);

                // To count with Play market backstack, After pressing back button,
                // to taken back to our application, we need to add following flags to intent.
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                // If no app handles market:, ActivityNotFoundException falls through to the web
                // store URL.
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id="
                                    + getActivity().getPackageName())));
                }
            }
        });
        // Send-log row: dumps the device log to a private file and offers it to a mail app as an
        // attachment.
        functions.add(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Process process = Runtime.getRuntime().exec("logcat *:I -d");
                    BufferedReader bufferedReader = new BufferedReader(
                            new InputStreamReader(process.getInputStream()));

                    StringBuilder log = new StringBuilder();
                    String line = "";
                    while ((line = bufferedReader.readLine()) != null) {
                        log.append(line).append('\n');
                    }
                    bufferedReader.close();
                    process.destroy();
                    // Send log
                    File dir = getContext().getFilesDir();
                    // openFileOutput("log.txt") writes into getFilesDir, so this File names the
                    // same path that FileProvider maps below. MODE_PRIVATE without append replaces
                    // any earlier log.
                    File file = new File(dir, "log.txt");
                    FileOutputStream outputStream = getContext().openFileOutput("log.txt", Context.MODE_PRIVATE);
                    outputStream.write(log.toString().getBytes());
                    outputStream.close();

                    // getUriForFile turns the private file into a content URI under the given
                    // authority. It throws IllegalArgumentException if the file lies outside the
                    // paths configured for that authority.
                    Uri contentUri = FileProvider.getUriForFile(getContext(), "com.zaltelio.podair.provider", file);

                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    // The read grant lets the receiving app open the content URI without file
                    // access of its own.
                    sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, "PodAir Log File");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, "Thanks for sending the log file");
                    sendIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                    // This second setType replaces text/plain, so the intent goes out as
                    // message/rfc822, a type mail apps register for.
                    sendIntent.setType("message/rfc822");
                    Intent chooserIntent = Intent.createChooser(sendIntent, "Choose an Email client :");

                    startActivity(chooserIntent);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                }
        });
        functions.add(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                                // Because the dialog cannot be cancelled, only the positive button
                                // closes it, through dismiss.
                                new AlertDialog.Builder(requireActivity())
                    .setCancelable(false)
                    .setTitle(getResources().getString(R.string.app_name))
                    .setMessage("Version Name: " + BuildConfig.VERSION_NAME + "\n" +
                                "Version Code: " + BuildConfig.VERSION_CODE)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }})
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .show();
            }
        });

        // The fixed row layouts are added in the same order as their actions above: help, rate,
        // send log, version.
        viewIds.add(R.layout.settings_list_item_help);

        viewIds.add(R.layout.settings_list_item_rate);
        viewIds.add(R.layout.settings_list_item_send_log_file);
        viewIds.add(R.layout.settings_list_item_app_version);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes functions directly. This holds because getCount returns
                // viewIds.size and both lists have the same length.
                functions.get(position).onClick(view);
            }
        });
        listView.setAdapter(new BaseAdapter() {
            @Override
            public boolean areAllItemsEnabled() {
                return true;
            }

            @Override
            public boolean isEnabled(int position) {
                return true;
            }

            @Override
            public int getCount() {
                return viewIds.size();
            }

            @Override
            public int getViewTypeCount() {
                // One view type per row, so the number of types equals the number of rows.
                return viewIds.size();
            }

            @Override
            public int getItemViewType(int position) {
                // Each row has a layout of its own, so the list reuses a row only at its position.
                return position;
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                Log.e("viewModle===11","--"+convertView);
                // Since each type equals a position, a reused convertView already has this
                // position's layout and is returned unchanged.
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(viewIds.get(position), null);
                }

                return convertView;
            }

            @Override
            public boolean isEmpty() {
                // Always reports content, which matches the list: it never has fewer than four
                // rows.
                return false;
            }
        });

        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult,
                                   @Nullable List<Purchase> purchases) {
        Log.e("updatepurchase==","==="+billingResult.getResponseCode());

    }
}
