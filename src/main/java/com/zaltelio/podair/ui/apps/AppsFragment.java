/*
 * Shows a fixed list of four rows, each with its own layout, and opens a store listing for a
 * matching package when a row is tapped. onCreateView inflates the screen, then wires two pieces
 * that share the row order 0 to 3: a click listener that maps a position to a package id, and an
 * adapter that maps the same position to a row layout. The listener first tries a market: link. If
 * no app can open it, the listener opens the store's web page for the same package.
 */
package com.zaltelio.podair.ui.apps;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.zaltelio.podair.R;

public class AppsFragment extends Fragment {

    private AppsViewModel appsViewModel;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             final ViewGroup container, Bundle savedInstanceState) {
        appsViewModel =
                ViewModelProviders.of(this).get(AppsViewModel.class);
        final View root = inflater.inflate(R.layout.fragment_apps, container, false);

        ListView listView = root.findViewById(R.id.listViewApps);
        // The four package ids follow the same order as the row layouts in getView, so position 0
        // to 3 means the same product in both places.
        final String packageNameFMH = "com.zaltelio.findmyheadphones";
        final String packageNameFMF = "com.zaltelio.fitbitbandfinder";
        final String packageNameFMD = "com.zaltelio.devicefinder";
        final String packageNameHWE = "com.zaltelio.walkbeforeyourun";
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = null;
                Uri marketUri = null;
                String packageName = null;
                // getCount returns 4, so only positions 0 to 3 reach this point. For example,
                // tapping the third row gives position 2 and selects packageNameFMD.
                if (position == 0) {
                    packageName = packageNameFMH;
                    marketUri = Uri.parse("market://details?id=" + packageNameFMH);
                } else if (position == 1){
                    packageName = packageNameFMF;
                    marketUri = Uri.parse("market://details?id=" + packageNameFMF);
                } else if (position == 2){
                    packageName = packageNameFMD;
                    marketUri = Uri.parse("market://details?id=" + packageNameFMD);
                } else if (position == 3){
                    packageName = packageNameHWE;
                    marketUri = Uri.parse("market://details?id=" + packageNameHWE);
                }

                // ACTION_VIEW on a market: URI resolves only if an installed app handles that
                // scheme.
                intent = new Intent(Intent.ACTION_VIEW, marketUri);

                // To count with Play market backstack, After pressing back button,
                // to taken back to our application, we need to add following flags to intent.
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                // When nothing handles market:, startActivity throws ActivityNotFoundException.
                // The catch then opens the same package id through an http store URL, and that
                // intent gets none of the flags above.
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
                }
            }
        });
        // The rows carry no data items: getItem returns null and each row's id is its position.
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
                // Must stay equal to the number of package ids in the click listener and to the
                // number of layouts in getView.
                return 4;
            }

            @Override
            public int getViewTypeCount() {
                // One view type per row, so this equals the row count of 4.
                return getCount();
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
                // A row is inflated only when the list has none of its type to reuse; a reused row
                // is returned as it is.
                if (convertView == null) {
                    if (position == 0) {
                        // Inflating with a null parent ignores the layout params on the row's root
                        // element, and the ListView applies its own default params.
                        convertView = getLayoutInflater().inflate(R.layout.list_item_app_fmh, null);
                    } else if (position == 1){
                        convertView = getLayoutInflater().inflate(R.layout.list_item_app_fmf, null);
                    } else if (position == 2){
                        convertView = getLayoutInflater().inflate(R.layout.list_item_app_fmd, null);
                    } else if (position == 3){
                        convertView = getLayoutInflater().inflate(R.layout.list_item_app_hwe, null);
                    }
                }

                return convertView;
            }
        });

        return root;
    }
}
