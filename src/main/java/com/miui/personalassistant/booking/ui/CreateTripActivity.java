/*
 * Hosts one trip-creation form chosen by the "type" extra, with cancel and save buttons in the
 * action bar. onCreate asks for calendar write permission when it is missing, sets up the action
 * bar, then picks and attaches the matching fragment. An unknown type closes the screen. Save
 * forwards to the fragment's saveData, while cancel and the back key both open a dialog that can
 * leave without saving. If the permission result arrives without the permission granted, the
 * screen finishes.
 */
package com.miui.personalassistant.booking.ui;

import android.Manifest;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;

import com.miui.personalassistant.R;
import com.miui.personalassistant.booking.util.UIUtil;
import com.miui.personalassistant.util.DisplayUtil;
import com.miui.personalassistant.util.RuntimePermissionsUtil;
import com.miui.personalassistant.util.StatusBarUtil;

import miui.app.ActionBar;
import miui.app.Activity;
import miui.app.AlertDialog;

public class CreateTripActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback {
    public static final String EXTRA_KEY_TRIP_TYPE = "type";
    public static final String TYPE_FLIGHT = "flight";
    public static final String TYPE_TRAIN = "train";
    public static final String TYPE_HOTEL = "hotel";
    private static final int REQUEST_CODE = 100;

    private BaseCreateTripFragment mFragment;
    private ActionBar mActionBar;

    /**
     * Builds the launch intent. type should be one of TYPE_FLIGHT, TYPE_TRAIN or TYPE_HOTEL; an
     * unknown value makes the activity finish right after it starts.
     */
    public static Intent acquireIntent(Context context, String type) {
        Intent intent = new Intent(context, CreateTripActivity.class);
        intent.putExtra(EXTRA_KEY_TRIP_TYPE, type);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar colour follows the dark mode setting only when DisplayUtil reports that
        // force dark is needed.
        if (DisplayUtil.needForceDark(this)) {
            StatusBarUtil.changeStatusBarColor(this, DisplayUtil.isDarkMode(this));
        }
        // The screen is still built right after the request, and the answer is handled in
        // onRequestPermissionsResult.
        if (!RuntimePermissionsUtil.hasPermission(this, Manifest.permission.WRITE_CALENDAR)) {
            RuntimePermissionsUtil.requestAllPermissions(this, Manifest.permission.WRITE_CALENDAR);
        }
        setContentView(R.layout.activity_all_trip);
        // initActionBar must run before initView, since getFragmentByType sets the title on
        // mActionBar.
        initActionBar();
        initView();
    }

    protected void initActionBar() {
        mActionBar = getActionBar();
        // show title only
        mActionBar.setDisplayOptions(8);
        mActionBar.setTabsMode(false);

        ImageView endView = new ImageView(this);
        endView.setImageResource(R.drawable.action_mode_title_button_confirm_n);
        endView.setContentDescription(getString(R.string.save));
        endView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks that UIUtil.validClick rejects do nothing; accepted ones hand saving to
                // the current fragment.
                if (!UIUtil.validClick()) {
                    return;
                }
                mFragment.saveData();
            }
        });
        mActionBar.setEndView(endView);

        ImageView startView = new ImageView(this);
        startView.setImageResource(R.drawable.action_mode_title_button_cancel_n);
        startView.setContentDescription(getString(R.string.setting_dialog_quit));
        startView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCancelDialog();
            }
        });
        mActionBar.setStartView(startView);
    }

    private void initView() {
        mFragment = getFragmentByType();
        // No fragment matched the type extra, so there is nothing to show and the activity closes.
        if (mFragment == null) {
            finish();
            return;
        }
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // replace swaps any fragment already in the container for this one.
        transaction.replace(R.id.container, mFragment);
        transaction.commit();
    }

    private BaseCreateTripFragment getFragmentByType() {
        String type = getIntent().getStringExtra(EXTRA_KEY_TRIP_TYPE);
        BaseCreateTripFragment fragment = null;
        // Each known type also sets the title to the main_add string followed by the trip kind.
        // Other values leave the fragment null.
        switch (type) {
            case TYPE_FLIGHT:
                fragment = new CreateFlightTripFragment();
                mActionBar.setTitle(getString(R.string.main_add) + getString(R.string.flight));
                break;
            case TYPE_TRAIN:
                fragment = new CreateTrainTripFragment();
                mActionBar.setTitle(getString(R.string.main_add) + getString(R.string.train));
                break;
            case TYPE_HOTEL:
                fragment = new CreateHotelTripFragment();
                mActionBar.setTitle(getString(R.string.main_add) + getString(R.string.hotel));
                break;
            default:
                break;
        }
        return fragment;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and sent to the same cancel dialog as the start button, so back never
        // closes the screen directly.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showCancelDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showCancelDialog() {
        // The continue button has no listener and only dismisses the dialog. The exit button
        // finishes the activity without calling saveData.
        new AlertDialog.Builder(this).setMessage(getResources().getString(R.string.book_add_dialog_save))
                .setPositiveButton(getResources().getString(R.string.book_add_dialog_continue), null)
                .setNegativeButton(getResources().getString(R.string.book_add_dialog_exit), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CreateTripActivity.this.finish();
                    }
                }).create().show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only results for REQUEST_CODE are handled, and the permission is checked again instead
        // of reading grantResults.
        if (requestCode == REQUEST_CODE) {
            if (!RuntimePermissionsUtil.hasPermission(CreateTripActivity.this, Manifest.permission.WRITE_CALENDAR)) {
                finish();
            }
        }
    }
}
