package com.miui.personalassistant.service.shopping.pages.ui.fragment;

import android.os.Handler;
import android.view.View;

import com.miui.personalassistant.homepage.travel.view.TravelCardView;
import com.miui.launcher.overlay.server.pane.PaneActionRunnable;
import com.miui.personalassistant.service.zalneza.common.ui.WidgetReportRunnable;
import com.miui.personalassistant.service.travel.base.BaseTravelActivity;
import com.miui.personalassistant.service.travel.base.BaseAllaDorFragment;
import com.miui.personalassistant.service.travel.page.TravelListActivity;
import com.miui.personalassistant.travelservice.travellist.TravelListViewModel;
import com.miui.personalassistant.utils.MainThreadHandler;

import app.task2.TaskScheduler;
import shopping2.ShoppingViewModel;

/**
 * The type fixes what the target must be: 0 a ShoppingSettingFragment, 1 a TravelListActivity, 2 a
 * TravelCardView, any other value a BaseAllaDorFragment. A mismatch throws
 * ClassCastException.
 */
public final class MultiActionClickListener implements View.OnClickListener {
    public final int type;
    public final Object target;

    public MultiActionClickListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        Object target = this.target;
        switch (this.type) {
            case 0:
                {
                    ShoppingViewModel viewModel = ((ShoppingSettingFragment) target).getViewModel();
                    // firstLoad makes the view receive code 4 only once; clearing the flag stops
                    // later clicks from sending it again.
                    if (viewModel.firstLoad) {
                        viewModel.postToView(4, Boolean.TRUE);
                        viewModel.firstLoad = false;
                    }
                    // The task is queued on every click, whether or not the notice was sent.
                    WidgetReportRunnable task = new WidgetReportRunnable(viewModel, 2);
                    Handler handler = MainThreadHandler.handler;
                    TaskScheduler.execute(task);
                    return;
                }
            case 1:
                {
                    BaseTravelActivity activity = (TravelListActivity) target;
                    TravelListViewModel viewModel = (TravelListViewModel) activity.getViewModel();
                    // The retry button reloads the list; without a view model the click does nothing.
                    if (viewModel != null) {
                        viewModel.loadTravelListItemViews(activity);
                    }
                    return;
                }
            case 2:
                {
                    // The train click starts binding the train account (true = train).
                    ((TravelCardView) target).bindAccount(true);
                    return;
                }
            default:
                {
                    BaseAllaDorFragment fragment = (BaseAllaDorFragment) target;
                    fragment.tryHideSoftInput();
                    View rootView = fragment.getRootView();
                    // When rootView is null, the soft input is still hidden, but the delayed
                    // arrival-time picker is skipped.
                    if (rootView != null) {
                        rootView.postDelayed(new PaneActionRunnable(fragment, 4), 300L);
                    }
                    return;
                }
        }
    }
}
