/*
 * Deferred call that picks its work by type. Type 0 refreshes a PickerDetailFragment from a
 * Bundle, and any other type builds a suit paging source from an Application and a
 * SearchRequestCenter.
 */
package com.miui.personalassistant.picker.business.detail;

import android.app.Application;
import android.content.ComponentCallbacks;
import android.os.Bundle;

import com.miui.personalassistant.picker.business.search.viewmodel.searchresult.PagingSourceHolder;
import com.miui.personalassistant.picker.business.search.viewmodel.searchresult.SearchRequestCenter;

import functions.NoArgSupplier;

public final class DetailBundleSupplier implements NoArgSupplier {

    /**
     * The caller must pair the type with matching target and param classes, because a mismatch
     * only shows up when invoke casts them.
     */
    public DetailBundleSupplier(ComponentCallbacks componentCallbacks, Object obj, int i) {
        this.type = i;
        this.target = componentCallbacks;
        this.param = obj;
    }

    @Override
    public final Object invoke() {
        switch (type) {
            case 0:
                return PickerDetailFragment.onRefreshBundle((PickerDetailFragment) target, (Bundle) param);
            default:
                return PagingSourceHolder.createSuitPagingSource((Application) target, (SearchRequestCenter) param);
        }
    }

    public final Object param;
    public final ComponentCallbacks target;
    public final int type;
}
