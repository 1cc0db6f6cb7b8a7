/*
 * Pads a container's bottom edge by the root window insets, and forwards add-widget requests from
 * a recommendation card to its view model. Both roles share the container: inset handling needs
 * only a ViewGroup, while addWidget2 requires it to be a RecommendCardView. The incoming insets
 * are returned unchanged, so this listener does not consume them.
 */
package com.miui.personalassistant.utils;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.miui.personalassistant.homepage.recommend.OnAddWidgetListener;
import com.miui.personalassistant.homepage.recommend.pojo.SingleReInfo;
import com.miui.personalassistant.homepage.recommend.view.RecommendCardView;

import app.home.viewmodel.AddRecommendWidgetConsumer;
import app.home.viewmodel.ItemInfoSupplier;
import app.home.viewmodel.RecommendViewModel;

public final class RecommendCardInsetsListener implements OnApplyWindowInsetsListener, OnAddWidgetListener {
    public final ViewGroup container;

    public RecommendCardInsetsListener(ViewGroup container) {
        this.container = container;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat windowInsetsCompat) {

        // Reads the root insets of v rather than the passed-in insets. Nothing changes when they
        // are null, as for a view that is not attached.
        WindowInsetsCompat rootWindowInsets = ViewCompat.getRootWindowInsets(v);
        if (rootWindowInsets != null) {
            // 135: system bars and display cutout
            androidx.core.graphics.Insets insetsCompatInsets = rootWindowInsets.a.g(135);

            if (this.container != null) {
                // Turning off clip-to-padding lets children draw into the new bottom padding
                // instead of being cut at it. Only the bottom padding is replaced; the other three
                // sides keep their values.
                this.container.setClipToPadding(false);
                this.container.setPadding(
                        this.container.getPaddingLeft(),
                        this.container.getPaddingTop(),
                        this.container.getPaddingRight(),
                        insetsCompatInsets.bottom
                );
            }
        }


        return windowInsetsCompat;
    }

    @Override
    public void addWidget2(SingleReInfo singleReInfo, int appStatus) {
        // The cast runs before any null check, so a container that is not a RecommendCardView
        // throws ClassCastException here.
        RecommendViewModel recommendViewModel = ((RecommendCardView) this.container).recommendViewModel;
        final String LOG_PREFIX = "RecommendViewModel";
        if (recommendViewModel != null) {
            androidx.appfunctions.internal.g_2.b(appStatus, "addWidget() appStatus= ", LOG_PREFIX);
            if (singleReInfo == null) {
                Log.w(LOG_PREFIX, "addWidget() singleReInfo is null");
                return;
            }
            {
                // The supplier and consumer are built from the same view model, info and
                // appStatus, and are then chained through DeferredTask.
                ItemInfoSupplier itemInfoSupplier = new ItemInfoSupplier(
                        recommendViewModel, singleReInfo, appStatus);
                AddRecommendWidgetConsumer task = new AddRecommendWidgetConsumer(
                        recommendViewModel, singleReInfo, appStatus);
                DeferredTask.of(itemInfoSupplier).subscribe(task, null);
            }
        }
    }
}
