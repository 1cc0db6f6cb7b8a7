/*
 * Hosts a picker screen. onCreate reads the launching intent's extras and maps the "picker_target"
 * value to a fragment tag. It then shows that fragment in R.id.content, passing the whole extras
 * bundle as the fragment's arguments. Subclasses can supply their own layout through
 * hasCustomContentView and more fragment types through newFragmentByTag.
 */
package com.miui.personalassistant.ui;

import android.app.ActionBar;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;

import com.miui.personalassistant.R;

import java.util.HashMap;
import java.util.Map;

import miui.app.Activity;

/**
 * Pick a certain object, and result will be return to the
 * caller within the action.
 */
public class PersonalAssistantPickerActivity extends Activity {

    protected ActionBar mActionBar;

    private static final int REQUEST_LOGIN_CODE = 1;
    private static final int REQUEST_CHECK_PERMISSION_CODE = 2;
    private static final String TAG = "YellowPagePickerActivity";

    /**
     * Maps "picker_target" values to fragment tags. Only "TARGET_CITY" is registered, so any other
     * value resolves to null, newFragmentByTag finds no match and no fragment is shown.
     */
    private static Map<String, String> TARGET_FRAGMENTS = new HashMap<String, String>();
    static {
        TARGET_FRAGMENTS.put("TARGET_CITY", CityPickerFragment.class.getSimpleName());
    }

    @Override
    public void onCreate(Bundle savedInstances) {
        super.onCreate(savedInstances);

        // A subclass returning true must set its own content view, and that view must contain
        // R.id.content, where showFragment places the fragment.
        if (!hasCustomContentView()) {
            setContentView(R.layout.base_activity);
        }

        initActionBar();

        // Without extras no fragment is shown and the screen keeps only the empty base layout.
        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle data = getIntent().getExtras();
            String tag = resolveTargetTag(data);
            String defaultTitle = getResources().getString(R.string.app_label);
            String title = data.getString("picker_title", defaultTitle);
            showFragment(tag, title, data, false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case REQUEST_LOGIN_CODE:
                // A cancelled login closes the picker; any other result leaves it open.
                if (resultCode == Activity.RESULT_CANCELED) {
                    finish();
                }
                break;

            case REQUEST_CHECK_PERMISSION_CODE:
                // Permission-check results are consumed here without action and never reach super.
                break;

            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    private String resolveTargetTag(Bundle bundle) {
        String tag = bundle.getString("picker_target");
        return TARGET_FRAGMENTS.get(tag);
    }

    protected BaseFragment newFragmentByTag(String tag) {
        if (CityPickerFragment.class.getSimpleName().equals(tag)) {
            return new CityPickerFragment();
        }
        return null;
    }

    protected boolean hasCustomContentView() {
        return false;
    }

    /**
     * Use tag as identifier for certain fragment
     */
    public BaseFragment showFragment(final String tag,
                                     final String title,
                                     final Bundle bundle,
                                     final boolean addToBackStack) {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // A fragment already attached under this tag, for example after recreation, is reused.
        // Only a newly created fragment gets the bundle as its arguments; a reused one keeps its
        // own.
        BaseFragment fragment = (BaseFragment)fm.findFragmentByTag(tag);
        if (fragment == null) {
            fragment = newFragmentByTag(tag);
            if (fragment != null && bundle != null) {
                fragment.setArguments(bundle);
            }
        }

        if (fragment == null) {
            return null;
        }

        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        ft.replace(R.id.content, fragment, tag);
        if (addToBackStack) {
            ft.addToBackStack(tag);
        }
        // commitAllowingStateLoss lets the replace run even after the activity state has been
        // saved, at the cost that the change can be lost if the activity is later restored from
        // that state.
        ft.commitAllowingStateLoss();

        return fragment;
    }

    protected void initActionBar() {
        mActionBar = getActionBar();
        if (mActionBar != null) {
            mActionBar.setHomeButtonEnabled(true);
            // The title is always the choose-city string, whatever "picker_title" holds.
            mActionBar.setTitle(getString(R.string.choose_city));
        }
    }
}
