/*
 * Lets the user set a home place and a company or school place. Tapping either row starts the
 * SEARCH action for a result. The returned pick_word, latitude, longitude and address are compared
 * with the encrypted preferences under the "_home" or "_school" keys, and changed values are
 * written back. onResume reads the two names back into the rows. When the screen is opened with
 * key_from_module true, a Next button leads on to the PREFERENCES action, and pressing back asks
 * for confirmation unless both places are set. The sliding button's offset is saved in onDestroy
 * and restored in initView.
 */
package com.miui.personalassistant.ui;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miui.personalassistant.R;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.util.MiStatUtil;
import com.miui.personalassistant.util.Permission;
import com.miui.personalassistant.util.PrefUtil;
import com.miui.personalassistant.util.Preference;
import com.miui.personalassistant.util.Util;

import miui.app.Activity;
import miui.app.AlertDialog;
import miui.widget.SlidingButton;

public class PlaceActivity extends Activity implements View.OnClickListener {
    private static final String PREFACTION = "com.miui.personalassistant.PREFERENCES";

    private SlidingButton mSlidingButton;
    private TextView mHomeName, mSchoolName;
    private TextView mHomeView, mSchoolView;
    private LinearLayout mHome;
    private LinearLayout mSchool;
    private String mHomeString, mSchoolString;

    private static final int REQUEST_HOME_NAME = 0;
    private static final int REQUEST_SCHOOl_NAME = 1;
    private static final int REQUEST_LOCATION_SETTING = 2;
    private static final int REQUEST_NEXT = 3;

    private static final String ACTION = "com.miui.personalassistant.SEARCH";

    private static final String TAG = "PlaceActivity";

    /**
     * Read once from the launching intent in initData. It controls whether Next is shown and
     * whether leaving with missing places asks for confirmation.
     */
    private boolean isFromModule = false;
    private Button mNext;
    private String mPermissionLocation;

    public static final String KEY_FROM_MODULE = "key_from_module";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.place);
        // Runs before initView and may start the location settings screen; its result is ignored
        // under REQUEST_LOCATION_SETTING.
        checkNetworkLocationProviderSetting();
        initData();
        initView();
    }

    private void initData() {
        isFromModule = getIntent().getBooleanExtra(KEY_FROM_MODULE, false);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The names are read in onResume, which Android calls after onActivityResult when a search
        // returns. Values just saved therefore appear in the rows at once. An empty value leaves
        // the row's previous text in place.
        mHomeString = PrefUtil.getDecryptString(this, "pick_word_home", null, "key_encrypt_assi");
        if (!TextUtils.isEmpty(mHomeString)) {
            mHomeName.setText(mHomeString);
        }
        mSchoolString = PrefUtil.getDecryptString(this, "pick_word_school", null, "key_encrypt_assi");
        if (!TextUtils.isEmpty(mSchoolString)){
            mSchoolName.setText(mSchoolString);
        }
        // Next is enabled when at least one place is set, whereas goBack skips its dialog only
        // when both are set.
        mNext.setEnabled(!isInfoEmpty());
    }

    @Override
    protected void onDestroy() {
        if (mSlidingButton != null){
            // The float slider offset is rounded to an int for storage; initView treats any
            // nonzero stored value as checked.
            Preference.setInt(this, "assistant", Math.round(mSlidingButton.getSliderOffset()));
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        boolean isNetworkLocationEnabled;
        switch (v.getId()) {
            case R.id.home:
                isNetworkLocationEnabled = Permission.locationingAllowed(PlaceActivity.this);
                if (isNetworkLocationEnabled) {
                    // The search screen receives "permission" when locating is allowed and an
                    // empty string otherwise, through the "permission_location" extra.
                    mPermissionLocation = "permission";
                } else {
                    mPermissionLocation = "";
                }
                final Intent homeSearch = new Intent(ACTION);
                homeSearch.putExtra("title", getString(R.string.setting_home_label));
                homeSearch.putExtra("permission_location", mPermissionLocation);
                homeSearch.putExtra("option", "option_home");
                startActivityForResult(homeSearch, REQUEST_HOME_NAME);
                MiStatUtil.recordCountEvent("Settings","settings_set_home_begin");
                break;

            case R.id.company_school:
                isNetworkLocationEnabled = Permission.locationingAllowed(PlaceActivity.this);
                if (isNetworkLocationEnabled) {
                    mPermissionLocation = "permission";
                } else {
                    mPermissionLocation = "";
                }
                final Intent schoolSearch = new Intent(ACTION);
                schoolSearch.putExtra("title", getString(R.string.setting_school_label));
                schoolSearch.putExtra("permission_location", mPermissionLocation);
                schoolSearch.putExtra("option", "option_school");
                startActivityForResult(schoolSearch, REQUEST_SCHOOl_NAME);
                MiStatUtil.recordCountEvent("Settings","settings_set_office_begin");
                break;

            // Opens the preferences screen marked as coming from the module, so that screen shows
            // its own confirm button.
            case R.id.btn_place_next:
                Intent intent = new Intent();
                intent.setAction(PREFACTION);
                intent.putExtra(KEY_FROM_MODULE, true);
                startActivityForResult(intent, REQUEST_NEXT);
                break;
            default:
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super runs first, then each request code is handled. Only RESULT_OK with non-null data
        // updates a place.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_HOME_NAME:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    onHomeNameSelected(data.getExtras());
                    // The screen-update broadcast is sent after every OK result, even when no
                    // stored value changed.
                    Util.sendUpdateScreenBroadcast(PlaceActivity.this);
                }
                break;
            case REQUEST_SCHOOl_NAME:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    onSchoolNameSelected(data.getExtras());
                    Util.sendUpdateScreenBroadcast(PlaceActivity.this);
                }
                break;
            case REQUEST_LOCATION_SETTING:
                break;

            case REQUEST_NEXT:
                if (resultCode == Activity.RESULT_OK) {
                    // Calls super.onBackPressed rather than the override, so an OK from the next
                    // screen closes this one without the confirm dialog.
                    super.onBackPressed();
                }
                break;

            default:
                PALog.e(TAG, "Unknown request code!");
                break;
        }
    }

    private void initView() {
        mSlidingButton = (SlidingButton)findViewById(R.id.checkbox_select);
        // A stored offset of 0, the default, leaves the button unchecked; any other value checks
        // it.
        int offest = Preference.getInt(this, "assistant", 0);
        mSlidingButton.setSliderOffset(offest);
        if (offest != 0){
            mSlidingButton.setChecked(true);
        }
        mHome = (LinearLayout)findViewById(R.id.home);
        mHome.setOnClickListener(this);
        mSchool = (LinearLayout)findViewById(R.id.company_school);
        mSchool.setOnClickListener(this);

        mHomeName = (TextView)mHome.findViewById(R.id.place_setting_symbol);
        // Both rows use the same child ids, so each lookup is scoped to its own row container.
        mSchoolName = (TextView)mSchool.findViewById(R.id.place_setting_symbol);

        mHomeView = (TextView)mHome.findViewById(R.id.place_setting_title);
        mHomeView.setText(getString(R.string.home));
        mSchoolView = (TextView)mSchool.findViewById(R.id.place_setting_title);
        mSchoolView.setText(getString(R.string.company_or_school));

        ImageView mHomeImg = (ImageView)mHome.findViewById(R.id.image);
        mHomeImg.setVisibility(View.VISIBLE);
        ImageView mSchoolImg = (ImageView)mSchool.findViewById(R.id.image);
        mSchoolImg.setVisibility(View.VISIBLE);
        mHomeImg.setImageResource(R.drawable.home);
        mSchoolImg.setImageResource(R.drawable.school);

        mNext = (Button)findViewById(R.id.btn_place_next);
        mNext.setOnClickListener(this);
        if (isFromModule) {
            mNext.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE hides Next but keeps its space in the layout.
            mNext.setVisibility(View.INVISIBLE);
        }

    }

    private void onHomeNameSelected(Bundle params) {
        if (params != null) {
            final String PickWord = params.getString("pick_word");
            // Each home value is written only when it is non-empty and differs from the stored
            // one. The stored default is "", so a first non-empty value always differs.
            if (!TextUtils.isEmpty(PickWord) && !PickWord.equals(
                    PrefUtil.getDecryptString(PlaceActivity.this, "pick_word_home", "", "key_encrypt_assi"))) {
                PrefUtil.setEncryptString(PlaceActivity.this, "pick_word_home", PickWord, "key_encrypt_assi");
            }
            final String Latitude  = params.getString("latitude");
            if (!TextUtils.isEmpty(Latitude) && !Latitude.equals(
                    PrefUtil.getDecryptString(PlaceActivity.this, "latitude_home", "", "key_encrypt_assi"))){
                PrefUtil.setEncryptString(PlaceActivity.this, "latitude_home", Latitude, "key_encrypt_assi");
            }
            final String Longitude = params.getString("longitude");
            if (!TextUtils.isEmpty(Longitude) && !Longitude.equals(
                    PrefUtil.getDecryptString(PlaceActivity.this, "longitude_home", "", "key_encrypt_assi"))) {
                PrefUtil.setEncryptString(PlaceActivity.this, "longitude_home", Longitude, "key_encrypt_assi");
            }
            final String Address = params.getString("address");
            // The address is only compared with "address_home". A new non-empty address records
            // the completion event.
            if (!TextUtils.isEmpty(Address) && !Address.equals(
                    PrefUtil.getDecryptString(PlaceActivity.this, "address_home", "", "key_encrypt_assi"))) {
                MiStatUtil.recordCountEvent("Settings","settings_set_home_complete");
            }
        }
    }

    private void onSchoolNameSelected(Bundle params) {
        if (params != null) {
            final String AddressName = params.getString("pick_word");
            // Unlike the home path, the school values are compared without an emptiness check, so
            // any extra that differs from the stored value, empty or absent, is written as is.
            if (!PrefUtil.getDecryptString(PlaceActivity.this, "pick_word_school", "", "key_encrypt_assi").equals(AddressName)) {
                PrefUtil.setEncryptString(PlaceActivity.this, "pick_word_school", AddressName, "key_encrypt_assi");
            }
            final String Latitude = params.getString("latitude");
            if (!PrefUtil.getDecryptString(PlaceActivity.this, "latitude_school", "", "key_encrypt_assi").equals(Latitude)) {
                PrefUtil.setEncryptString(PlaceActivity.this, "latitude_school", Latitude, "key_encrypt_assi");
            }
            final String Longitude = params.getString("longitude");
            if (!PrefUtil.getDecryptString(PlaceActivity.this, "longitude_school", "", "key_encrypt_assi").equals(Longitude)) {
                PrefUtil.setEncryptString(PlaceActivity.this, "longitude_school", Longitude, "key_encrypt_assi");
            }
            final String Address = params.getString("address");
            if (!PrefUtil.getDecryptString(PlaceActivity.this, "address_school", "", "key_encrypt_assi").equals(Address)) {
                PrefUtil.setEncryptString(PlaceActivity.this, "address_school", Address, "key_encrypt_assi");
            }
            // The completion event is recorded whenever a result bundle arrives, whether or not
            // anything changed.
            MiStatUtil.recordCountEvent("Settings","settings_set_office_complete");
        }
    }

    private void checkNetworkLocationProviderSetting() {
        final boolean isNetworkLocationEnabled = Permission.locationingAllowed(PlaceActivity.this);
        // When no activity handles the settings action, the error is logged and the screen
        // continues.
        if (!isNetworkLocationEnabled) {
            try {
                final Intent networkLocationSetting = new Intent("com.miui.personalassistant.LOCATION_SETTING");
                startActivityForResult(networkLocationSetting,REQUEST_LOCATION_SETTING);
            } catch (ActivityNotFoundException e) {
                PALog.e(TAG, "Activity not found!", e);
            }
        }
    }

    private boolean isInfoEmpty() {
        // True only when both places are empty; one set place is enough to make it false.
        return TextUtils.isEmpty(mHomeString) && TextUtils.isEmpty(mSchoolString);
    }

    private boolean isInfoFilled(){
        // True only when both places are non-empty.
        return !TextUtils.isEmpty(mHomeString) && !TextUtils.isEmpty(mSchoolString);
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    private void goBack() {
        // The dialog appears only in module mode with a place missing. The positive button leaves
        // via super.onBackPressed, and the negative button just dismisses the dialog.
        if (isFromModule && !isInfoFilled()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this)
                    .setMessage(getResources().getString(R.string.setting_dialog_title))
                    .setPositiveButton(getResources().getString(R.string.setting_dialog_quit),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    PlaceActivity.super.onBackPressed();
                                }
                            }
                    )
                    .setNegativeButton(getResources().getString(R.string.setting_dialog_cancel),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }
                    );
            builder.show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The menu item is matched by comparing its title with the place_label string, not by its
        // id.
        if (item.getTitle().equals(getResources().getString(R.string.place_label))) {
            goBack();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

}
