package com.miui.personalassistant.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.miui.personalassistant.loader.RequestLoader;
import com.miui.personalassistant.util.NetworkUtils;

/**
 * Base of the old picker pages (platform fragments): keeps the host activity and the page's one-shot
 * request loader, and calls onNetworkConnected each time the network comes back while the page is
 * attached, so a page can retry what failed offline.
 */
public class BaseFragment extends Fragment {
    protected Activity mActivity;
    protected RequestLoader mRequestLoader;
    private BroadcastReceiver mConnectivityReceiver;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
        mConnectivityReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The sticky broadcast delivered on registering is the current state, not a change.
                if (!isInitialStickyBroadcast() && NetworkUtils.isNetWorkConnected(context)) {
                    onNetworkConnected();
                }
            }
        };
        activity.registerReceiver(mConnectivityReceiver,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onDetach() {
        if (mConnectivityReceiver != null) {
            mActivity.unregisterReceiver(mConnectivityReceiver);
            mConnectivityReceiver = null;
        }
        super.onDetach();
    }

    protected void onNetworkConnected() {
        // do nothing
    }
}
