/*
 * Hosts the search picker screen. On a fresh start it adds a new search fragment tagged
 * "picker_search" to the fragment container; after recreation it finds the restored fragment by
 * that tag. The activity registers with the observer registry on create and unregisters on
 * destroy. A paused flag lets onResume report a search-result event only when the user comes back
 * to a screen that is already showing results. Slide gestures hide the fragment's keyboard.
 */
package com.miui.personalassistant.picker.business.home.pages;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import core.app.common.picker.home.search.ui.SearchFragment;
import core.app.common.picker.stats.tracker.PickerTracker;
import core.app.common.picker.stats.events.search.SearchResultEvent;
import core.app.common.picker.observer.ObserverRegistry;
import core.app.common.utils.TrackUtils;
import core.app.common.maml.message.MamlMessage;

import com.miui.personalassistant.R;
import com.miui.personalassistant.picker.base.PickerActivity;

public class PickerSearchActivity extends PickerActivity {

    /**
     * Set on every pause and cleared at the end of every resume, so it is true inside onResume
     * only after a pause, not on the first resume.
     */
    public boolean mPaused;

    /**
     * Can be null if no fragment is found by the tag after recreation, which is why every use
     * below checks it.
     */
    public SearchFragment mSearchFragment;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setDragContentView(R.layout.pa_picker_activity_fragment);

        ObserverRegistry.INSTANCE.register(this);
        // Runs only on a fresh start. After recreation the fragment manager restores the fragment,
        // and mSearchFragment is looked up by its tag.
        if (savedInstanceState == null) {
            mSearchFragment = new SearchFragment();
            // Hands the activity's open source to the fragment before the transaction attaches it.
            mSearchFragment.setOpenSource(mOpenSource);
            FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
            beginTransaction.p = true;
            beginTransaction.a(R.id.fragment_container, mSearchFragment, "picker_search");
            beginTransaction.a();
        } else {
            mSearchFragment = (SearchFragment) getSupportFragmentManager().findFragmentByTag("picker_search");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PickerTracker.INSTANCE.clear();
        ObserverRegistry.INSTANCE.unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        mPaused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mPaused && mSearchFragment != null && mSearchFragment.isShowingResults()) {
            SearchResultEvent searchResultEvent = new SearchResultEvent();
            searchResultEvent.setType(1);
            searchResultEvent.setPageName("搜索结果页");
            searchResultEvent.report();
            // After the event reports itself, its trackParams are also passed to TrackUtils.
            TrackUtils.track(searchResultEvent.trackParams);
        }
        mPaused = false;
    }

    @Override
    public int[] canSlideViewIds() {
        // An empty array means no view ids are declared as slidable.
        return new int[0];
    }

    @Override
    public boolean handleMessage(MamlMessage message) {
        // The case matches only when both bits of the mask are set in the flags. Either way the
        // method returns false.
        switch (message.flags & 0x11000000) {
            case 0x11000000:
                finishWithoutAnimation();
                break;
        }
        return false;
    }

    @Override
    public void onGestureSlideUp() {
        if (mSearchFragment != null) {
            mSearchFragment.hideKeyboard();
        }
        // The keyboard is hidden before the base class handles the slide-up.
        super.onGestureSlideUp();
    }

    @Override
    public void onSlideStart() {
        if (mSearchFragment != null) {
            mSearchFragment.hideKeyboard();
        }
    }
}
