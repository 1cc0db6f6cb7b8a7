/*
 * Base fragment that switches among three content containers as the network state changes: no
 * network shows only the no-network view, and an available network shows only the normal content.
 * Both callbacks hide the loading view. Subclasses assign the container fields after inflating
 * their layout.
 */
package com.miui.personalassistant.service.sports.page.ui.fragment;

import android.view.View;
import android.view.ViewGroup;

import com.miui.personalassistant.service.base.BasicBusinessFragment;
import com.miui.personalassistant.service.sports.page.model.OnNetworkChangedListener;

public class BasicSportsFragment extends BasicBusinessFragment implements OnNetworkChangedListener {
    public ViewGroup contentLoading;
    public ViewGroup contentNoNetwork; //没网络时显示的view
    public ViewGroup contentNormal; //有网络时显示的view

    @Override
    public final void onNoNetwork() {
        // Each container is null-checked because it stays null until a subclass assigns it, and a
        // subclass may leave one unset.
        if (contentNoNetwork != null) {
            contentNoNetwork.setVisibility(View.VISIBLE);
        }

        if (contentLoading != null) {
            contentLoading.setVisibility(View.GONE);
        }

        if (contentNormal != null) {
            contentNormal.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onNetworkAvailable() {
        if (contentNoNetwork != null) {
            contentNoNetwork.setVisibility(View.GONE);
        }

        if (contentLoading != null) {
            contentLoading.setVisibility(View.GONE);
        }

        if (contentNormal != null) {
            contentNormal.setVisibility(View.VISIBLE);
        }
    }
}
