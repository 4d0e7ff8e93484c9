/*
 * Shows the Wi-Fi networks saved on the device as a list. onCreateView binds the views, sets up an
 * EmptyRecyclerView with an empty-state view and a NetworkManagerAdapter that starts empty, and
 * logs a screen view. Each onResume shows an analyzing message and rebuilds the list from
 * WifiManager's configured networks. The networks are de-duplicated by SSID, sorted by name
 * ignoring case and headed by a universal entry before being handed to the adapter. A flag guards
 * unregistering the broadcast receiver, so unregisterReceiver does nothing unless registerReceiver
 * ran first.
 */
package pt.zon.fonpilotos.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import pt.zon.fonpilotos.AppInstance;
import pt.zon.fonpilotos.R;
import pt.zon.fonpilotos.adapter.NetworkManagerAdapter;
import pt.zon.fonpilotos.analytics.GAScreen;
import pt.zon.fonpilotos.analytics.GAnalytics;
import pt.zon.fonpilotos.model.WiFiData;
import pt.zon.fonpilotos.util.views.EmptyRecyclerView;

public class ManageNetworksPriorityFragment extends Fragment {

    @BindView(R.id.network_recycler_view)
    EmptyRecyclerView mRecyclerView;
    @BindView(R.id.network_swipe_refresh_recycler_view)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.empty_recycler)
    View emptyRecyclerView;

    private NetworkManagerAdapter recyclerAdapter;
    private WifiManager wifi;
    private BroadcastReceiver broadcastReceiver;
    private boolean isBroadcastReceiverRunning = false;

    private LinearLayoutManager llManager;
    private View emptyView;
    private boolean loading = false;


    public static ManageNetworksPriorityFragment newInstance() {
        return new ManageNetworksPriorityFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.fragment_manage_networks, container, false);

        ButterKnife.bind(this, rootView);

        // The placeholder becomes the list's empty view, and its text is set through the list in
        // onResume and when no network is configured.
        mRecyclerView.setEmptyView(emptyRecyclerView);
        mRecyclerView.setHasFixedSize(true);
        llManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(llManager);
        recyclerAdapter = new NetworkManagerAdapter(getActivity(), new ArrayList<WiFiData>());
        mRecyclerView.setAdapter(recyclerAdapter);

        // Initiate wifi service manager
        wifi = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);

        // With the pull gesture off, the list is rebuilt only when the fragment resumes.
        swipeRefreshLayout.setEnabled(false);

        GAnalytics.createScreenView((AppInstance) getActivity().getApplication(), GAScreen.Screen.PRIORITY_NETWORKS);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        mRecyclerView.setEmptyViewText("ANALYZING NETWORKS...");
        prepareConfiguratiedNetworkToAdapter();
    }

    private void prepareConfiguratiedNetworkToAdapter() {
        // getConfiguredNetworks can return null, for example while Wi-Fi is off; that case falls
        // into the else branch below.
        List<WifiConfiguration> results = wifi.getConfiguredNetworks();

        // A null or empty result leaves the adapter's current data alone and only changes the
        // empty-view text.
        if (results != null && results.size() > 0) {
            ArrayList<String> addedSsids = new ArrayList<>();
            final ArrayList<WiFiData> arrayDataAdapter = new ArrayList<>();

            for (WifiConfiguration wifiConfigResult : results) {
                // Saved configurations can repeat an SSID, so addedSsids keeps only the first one
                // seen; the comparison is exact, including case.
                if (wifiConfigResult.SSID != null &&
                        !wifiConfigResult.SSID.isEmpty()
                        && !addedSsids.contains(wifiConfigResult.SSID)) {
                    addedSsids.add(wifiConfigResult.SSID);
                    // Only SSID and BSSID come from the configuration; the other fields are null
                    // and zeros.
                    WiFiData data = new WiFiData(wifiConfigResult.SSID,
                            wifiConfigResult.BSSID,
                            null,
                            0,
                            0);

                    arrayDataAdapter.add(data);
                }
            }

            // Sort the list
            Collections.sort(arrayDataAdapter, new Comparator<WiFiData>() {
                @Override
                public int compare(WiFiData wd1, WiFiData wd2) {
                    // Case-insensitive, so "alpha" sorts before "Beta" even though plain compareTo
                    // would put 'B' before 'a'.
                    return wd1.getSsid().compareToIgnoreCase(wd2.getSsid());
                }
            });

            // We add an item at the beginning of the list for the universal option
            WiFiData dataAll = new WiFiData(getActivity().getString(R.string.manage_networks_text),
                    getActivity().getString(R.string.manage_networks_text),
                    getActivity().getString(R.string.manage_networks_text),
                    0, 0);
            // Inserted at index 0 after sorting, so the universal entry stays first whatever its
            // text; the same string fills its SSID, BSSID and third field.
            arrayDataAdapter.add(0, dataAll);

            addedSsids.clear();

            recyclerAdapter.addAllNewData(arrayDataAdapter);

            unregisterReceiver();
        } else {
            mRecyclerView.setEmptyViewText("NO WIFI NETWORKS AVAILABLE");
        }

        if (loading) {
            loading = false;
        }
        // Stops a running refresh spinner whether or not any networks were found.
        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }


    private void registerReceiver() {
        getActivity().registerReceiver(broadcastReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        isBroadcastReceiverRunning = true;
    }

    /**
     * The flag makes repeated calls do nothing, because Android throws when unregistering a
     * receiver that is not registered.
     */
    private void unregisterReceiver() {
        if (isBroadcastReceiverRunning) {
            getActivity().unregisterReceiver(broadcastReceiver);
            isBroadcastReceiverRunning = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters on destroy in case a receiver is still registered at that point.
        unregisterReceiver();
    }
}
