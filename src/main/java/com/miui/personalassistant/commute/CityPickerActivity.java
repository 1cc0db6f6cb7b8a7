/*
 * Hosts the city picker screen: it sets up a titled action bar and, when launched with extras,
 * places a CityPickerFragment in the content container.
 */
package com.miui.personalassistant.commute;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import com.miui.personalassistant.R;
import com.miui.personalassistant.ui.BaseActivity;

public class CityPickerActivity extends BaseActivity {
    /**
     * Request codes handled in onActivityResult; results for other codes go to the superclass.
     */
    private static final int REQUEST_LOGIN_CODE = 1;
    private static final int REQUEST_CHECK_PERMISSION_CODE = 2;

    protected ActionBar mActionBar;

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        setContentView(R.layout.base_activity);
        initActionBar();
        // Only show fragment when got arguments from Intent
        if (getIntent() != null && getIntent().getExtras() != null) {
            showFragment();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_LOGIN_CODE: {
                // A result code of 0 finishes the picker; any other login result falls through to
                // the next case and returns without calling super.
                if (resultCode == 0 /*User Cancel Login */ ) {
                    finish();
                    return;
                }
            }
            case REQUEST_CHECK_PERMISSION_CODE: {
                return;
            }
            default: {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    public void showFragment() {
        // replace swaps out any fragment already in R.id.content, so calling this again shows a
        // fresh picker rather than stacking two.
        getFragmentManager()
                .beginTransaction()
                .replace(R.id.content, new CityPickerFragment())
                .commit();
    }

    protected void initActionBar() {
        mActionBar = getActionBar();
        if (mActionBar != null) {
            mActionBar.setHomeButtonEnabled(true);
            mActionBar.setTitle(getString(R.string.choose_city));
            // The bar background is taken from the map search-mode color resource.
            mActionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.map_actionbar_search_mode_bg)));
        }
    }

}
