/*
 * Base for the express screens: it reports its root view as the background and applies the
 * fragment action-bar style. A tap on the home item becomes a back press, but only while the
 * action bar shows the up affordance. Normal mode calls ActionBarUtils.setExpandState with 2 and
 * true, and preview mode calls it with 0 and false.
 */
package com.miui.personalassistant.service.express.fragment;

import android.view.MenuItem;
import android.view.View;

import androidx.activity.ComponentActivity;
import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;

import com.miui.personalassistant.R;
import com.miui.personalassistant.service.base.BasicBusinessFragment;

import actionbar.ActionBarUtils;

public class BasicExpressFragment extends BasicBusinessFragment {

    @Override
    public View getBackgroundView() {
        return getView();
    }

    @Override
    public int getTitleStyle() {
        return R.style.PaFragmentActionBar;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        ActionBar actionBar = getActionBar();
        ComponentActivity activity = getActivity();
        // Without an action bar or an activity there is nothing to test or to press back on, so
        // the superclass handles the item.
        if (actionBar == null || activity == null) {
            return super.onOptionsItemSelected(item);
        }
        int navigationMode = actionBar.getDisplayOptions();
        int id = item.getItemId();
        // Matching the home id is not enough: DISPLAY_HOME_AS_UP must also be set in the display
        // options, otherwise the event falls through to the superclass.
        if (id == android.R.id.home && (navigationMode & ActionBar.DISPLAY_HOME_AS_UP) != 0) {
            activity.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setupOnNormalMode() {
        super.setupOnNormalMode();
        ActionBarUtils.setExpandState(getActionBar(),
            2, true);
    }

    @Override
    public void setupOnPreviewMode() {
        super.setupOnPreviewMode();
        ActionBarUtils.setExpandState(getActionBar(), 0, false);
    }
}
