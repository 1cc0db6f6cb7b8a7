/*
 * Handles clicks for two fragment kinds, chosen by type. Type 0 treats the fragment as a
 * ShoppingProductFragment: with a network connection it schedules a background task and has the
 * view model post code 1, and without one it shows an error toast. Any other type treats it as a
 * SportsMatchFragment and navigates to the sports favourites destination, passing an intent whose
 * data URI is built from the fragment's sport and match types. A fragment of the wrong class for
 * its type throws ClassCastException.
 */
package com.miui.personalassistant.service.shopping.pages.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.navigation.Navigation;

import com.miui.personalassistant.R;
import com.miui.personalassistant.service.base.WidgetPreviewFragment;
import com.miui.personalassistant.service.sports.page.ui.fragment.SportsMatchFragment;
import com.miui.personalassistant.utils.MainThreadHandler;
import com.miui.personalassistant.utils.NetworkUtils;
import com.miui.personalassistant.utils.ToastUtils;

import app.task2.TaskScheduler;
import sports.jump.SportsJumpHelper;

public final class ShoppingFragmentClickListener implements View.OnClickListener {
    public final int type;
    public final WidgetPreviewFragment fragment;

    public ShoppingFragmentClickListener(WidgetPreviewFragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        WidgetPreviewFragment target = this.fragment;
        switch (this.type) {
            case 0:
                {
                    ShoppingProductFragment fragment = (ShoppingProductFragment) target;
                    if (NetworkUtils.isConnected(fragment.getActivity())) {
                        // The task is built from the fragment and the index 2 and is handed to
                        // TaskScheduler.execute.
                        com.miui.maml.data.f_2 task = new com.miui.maml.data.f_2(fragment, 2);
                        Handler handler = MainThreadHandler.handler;
                        TaskScheduler.execute(task);
                        // Code 1 is posted by the click itself, whatever the scheduled task later
                        // does.
                        fragment.getViewModel().postToView(1, null);
                    } else {
                        // With no connection nothing is scheduled and no code is posted; only the
                        // toast appears.
                        ToastUtils.show(fragment.getActivity(),
                                fragment.getString(R.string.pa_shopping_page_product_jump_setting_error));
                    }
                    return;
                }
            default:
                {
                    SportsMatchFragment fragment = (SportsMatchFragment) target;
                    int sportType = fragment.sportType;
                    int matchType = fragment.matchType;
                    Intent intent = new Intent();
                    // Both the sport type and the match type go into the URI, so the favourites
                    // page is opened for this fragment's own sport and match.
                    intent.setData(SportsJumpHelper.buildFavUri(sportType, matchType));
                    Bundle bundle = new Bundle();
                    // The destination gets the intent only under the key extra_intent, so renaming
                    // the key breaks the hand-off unless the reader uses the same key.
                    bundle.putParcelable("extra_intent", intent);
                    // The controller is looked up from the clicked view, so that view must sit
                    // inside a navigation host; otherwise Navigation throws IllegalStateException.
                    Navigation.findNavController(view).navigate(R.id.fragment_sports_fav, bundle);
                    return;
                }
        }
    }
}
