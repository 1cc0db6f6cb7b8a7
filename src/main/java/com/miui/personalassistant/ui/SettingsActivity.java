/*
 * Shows the assistant's settings screen, with rows for a home place, a work or school place,
 * preferences and card settings. onCreate builds the rows and may first open location settings.
 * onResume refreshes the row texts from stored preferences each time the screen comes back.
 * Tapping a place row starts a search screen for a result, and onActivityResult stores the
 * returned name, coordinates and address under home or school keys, then broadcasts a screen
 * update. A clearData click handler wipes card data after ten rapid clicks.
 */
package com.miui.personalassistant.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miui.personalassistant.R;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.ui.model.PrefModel;
import com.miui.personalassistant.util.CardStatusUtil;
import com.miui.personalassistant.util.MiStatUtil;
import com.miui.personalassistant.util.Permission;
import com.miui.personalassistant.util.PrefUtil;
import com.miui.personalassistant.util.Util;

import miui.app.Activity;

public class SettingsActivity extends Activity implements View.OnClickListener {

    /**
     * Request codes tell apart the results handled in onActivityResult: 0 and 1 come from the two
     * place rows, and 2 comes from the location settings screen opened in onCreate.
     */
    private static final int REQUEST_HOME_NAME = 0;

    private static final int REQUEST_SCHOOl_NAME = 1;

    private static final int REQUEST_LOCATION_SETTING = 2;

    private static final int REQUEST_NEXT = 3;

    /**
     * Number of consecutive clicks, each within one second of the one before, that clearData needs
     * before it clears card data.
     */
    private static final int MAX_CLICK_NUM = 10;

    /**
     * This is static, so the count and the time in sClickTime outlive a single activity instance,
     * for example across a rotation.
     */
    private static int sClickNum = 0;

    private TextView mHomeContent;

    private LinearLayout mPref;

    private TextView mPrefContent;

    private LinearLayout mPlaceHome;

    private TextView mSchoolContent;

    private LinearLayout mPlaceSchool;

    private LinearLayout mCardSetting;

    private static long sClickTime = 0;

    /**
     * Extra passed to the place search. It holds "permission" when location is allowed at click
     * time, otherwise an empty string.
     */
    private String mPermissionLocation;

    private static final String TAG = "SettingsActivity";

    private static final String CARDSETACTION = "com.miui.personalassistant.CARDSET";

    private static final String PLACEACTION = "com.miui.personalassistant.SEARCH";

    private static final String PREFACTION = "com.miui.personalassistant.PREFERENCES";

    private static final String SETTING_PAGE = "setting_page";

    private static final int WHAT_UPDATE_YELLOWPAGE = 257;

    /**
     * Sending an empty message queues the work instead of running it inside onCreate, so
     * Util.setYellowPageNetworkAllowed runs only after onCreate has returned.
     */
    private Handler mHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_UPDATE_YELLOWPAGE:
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Util.setYellowPageNetworkAllowed(SettingsActivity.this);
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);
        checkNetworkLocationProviderSetting();
        initView();
        MiStatUtil.recordCountEvent("Settings", "settings_open");
        // Only an intent whose key_open_yellowpage_network extra is true triggers the deferred
        // call; a missing extra reads as false.
        if (getIntent() != null && getIntent().getBooleanExtra("key_open_yellowpage_network", false)) {
            mHander.sendEmptyMessage(WHAT_UPDATE_YELLOWPAGE);
        }
    }

    /**
     * If location is not allowed, opens the location settings screen over this one. Its result is
     * ignored in onActivityResult, and a missing handler for the action is only logged, so the
     * settings screen still opens.
     */
    private void checkNetworkLocationProviderSetting() {
        boolean locationProviderEnabled = Permission.locationingAllowed(this);
        if (!locationProviderEnabled) {
            try {
                Intent intent = new Intent("com.miui.personalassistant.LOCATION_SETTING");
                startActivityForResult(intent, REQUEST_LOCATION_SETTING);
            } catch (ActivityNotFoundException ex) {
                PALog.e(TAG, "Activity not found!", ex);
            }
        }
    }

    /**
     * Each row layout reuses the same child ids, so title and content views are looked up inside
     * their own row rather than from the activity root. Home and school contents start as the
     * no-settings text, which updateUI replaces only when a stored value exists. The preferences
     * content is left for updateUI to fill.
     */
    private void initView() {
        mPlaceHome = (LinearLayout)findViewById(R.id.place_home);
        mPlaceHome.setOnClickListener(this);
        TextView homeTitle = (TextView)mPlaceHome.findViewById(R.id.place_setting_title);
        homeTitle.setText(getString(R.string.home));
        mHomeContent = (TextView)mPlaceHome.findViewById(R.id.place_setting_symbol);
        mHomeContent.setText(R.string.no_settings);
        mPlaceSchool = (LinearLayout)findViewById(R.id.place_school);
        mPlaceSchool.setOnClickListener(this);
        TextView schoolTitle = (TextView)mPlaceSchool.findViewById(R.id.place_setting_title);
        schoolTitle.setText(getString(R.string.company_or_school));
        mSchoolContent = (TextView)mPlaceSchool.findViewById(R.id.place_setting_symbol);
        mSchoolContent.setText(R.string.no_settings);
        mPref = (LinearLayout)findViewById(R.id.pref);
        mPref.setOnClickListener(this);
        TextView prefTitle = (TextView)mPref.findViewById(R.id.place_setting_title);
        prefTitle.setText(getString(R.string.preferences));
        mPrefContent = (TextView)mPref.findViewById(R.id.place_setting_symbol);
        mCardSetting = (LinearLayout)findViewById(R.id.card_settings);
        mCardSetting.setOnClickListener(this);
        TextView title = (TextView)mCardSetting.findViewById(R.id.setting_title);
        title.setText(getString(R.string.card_settings));
        TextView summary = (TextView)mCardSetting.findViewById(R.id.summary);
        summary.setText(getString(R.string.card_settings_rule));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with recordPageEnd in onPause, so each visible period of the page is tracked
        // under SETTING_PAGE.
        MiStatUtil.recordPageStart(this,SETTING_PAGE);
        updateUI();
    }

    /**
     * Called from onResume, which Android runs after onActivityResult, so values the place
     * handlers just saved show up on return. An empty or missing stored name leaves whatever text
     * the row already shows.
     */
    private void updateUI() {
        mPrefContent.setText(PrefModel.getPrefModeString(this));
        String mHomeString = PrefUtil.getDecryptString(SettingsActivity.this,
                                    "pick_word_home",
                                    null,
                                    "key_encrypt_assi");
        if (!TextUtils.isEmpty(mHomeString)) {
            mHomeContent.setText(mHomeString);
        }
        String mSchoolString = PrefUtil.getDecryptString(SettingsActivity.this,
                                    "pick_word_school",
                                    null,
                                    "key_encrypt_assi");
        if (!TextUtils.isEmpty(mSchoolString)) {
            mSchoolContent.setText(mSchoolString);
        }
    }

    @Override
    public void onClick(View v) {
        // The home and school rows start the same search action for a result. They differ in
        // title, option extra and request code, so onActivityResult knows which place to store.
        // Preferences and card settings are started without expecting a result.
        switch (v.getId()) {
            case R.id.place_home:
                boolean locationProviderEnabled = Permission.locationingAllowed(this);
                if (locationProviderEnabled) {
                    mPermissionLocation = "permission";
                } else {
                    mPermissionLocation = "";
                }
                Intent intent = new Intent(PLACEACTION);
                intent.putExtra("title", getString(R.string.setting_home_label));
                intent.putExtra("permission_location", mPermissionLocation);
                intent.putExtra("option", "option_home");
                startActivityForResult(intent, REQUEST_HOME_NAME);
                MiStatUtil.recordCountEvent("Settings", "settings_set_home_begin");
                break;
            case R.id.place_school:
                locationProviderEnabled = Permission.locationingAllowed(this);
                if (locationProviderEnabled) {
                    mPermissionLocation = "permission";
                } else {
                    mPermissionLocation = "";
                }
                intent = new Intent();
                intent.setAction(PLACEACTION);
                intent.putExtra("title", getString(R.string.setting_school_label));
                intent.putExtra("permission_location", mPermissionLocation);
                intent.putExtra("option", "option_school");
                startActivityForResult(intent, REQUEST_SCHOOl_NAME);
                MiStatUtil.recordCountEvent("Settings", "settings_set_office_begin");
                break;
            case R.id.pref:
                intent = new Intent(PREFACTION);
                startActivity(intent);
                break;
            case R.id.card_settings:
                startActivity(new Intent(CARDSETACTION));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MiStatUtil.recordPageEnd();
    }

    /**
     * Takes a View so it can serve as a layout click handler. The first click after a pause of at
     * least one second sets the count to 1, and each later click within 1000 ms of the previous
     * one adds one. For example, ten clicks at t, t+400, ..., t+3600 ms clear data on the tenth,
     * while a 1200 ms gap anywhere restarts the count at 1.
     */
    public void clearData(View view) {
        long clickTime = System.currentTimeMillis();
        if (clickTime - sClickTime < 1000) {
            sClickNum++;
            if (sClickNum == MAX_CLICK_NUM) {
                CardStatusUtil.clearData(this);
                // After the reset to 0, the next quick click makes 1, so ten more quick clicks are
                // needed to clear again.
                sClickNum = 0;
            }
        } else {
            sClickNum = 1;
        }
        // The time is stored on every click, so the one-second window is measured from the
        // previous click, not from the first click of the series.
        sClickTime = clickTime;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Place results are handled only on RESULT_OK with a non-null intent. A cancelled search
        // changes nothing and sends no broadcast.
        switch (requestCode) {
            case REQUEST_HOME_NAME:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    onHomeNameSelected(data.getExtras());
                    Util.sendUpdateScreenBroadcast(SettingsActivity.this);
                }
                break;
            case REQUEST_SCHOOl_NAME:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    onSchoolNameSelected(data.getExtras());
                    Util.sendUpdateScreenBroadcast(SettingsActivity.this);
                }
                break;
            case REQUEST_LOCATION_SETTING:
                break;
            case REQUEST_NEXT:
                if (resultCode == Activity.RESULT_OK){
                    // Closes this screen through the base back handling when that request returns
                    // RESULT_OK.
                    super.onBackPressed();
                }
                break;
            default:
                PALog.e(TAG, "Unknown request code!");
        }
    }

    /**
     * The pick word, latitude and longitude are each written only if non-empty and different from
     * the stored value, which is read with "" as the default. An empty field therefore never
     * overwrites a saved one. The address is compared but not written: a non-empty address that
     * differs from the stored address_home only records the completion event.
     */
    private void onHomeNameSelected(Bundle extras) {
        if (extras != null) {
            String pickWord = extras.getString("pick_word");
            if (!TextUtils.isEmpty(pickWord)
                    && !pickWord.equals(PrefUtil.getDecryptString(SettingsActivity.this,
                            "pick_word_home", "", "key_encrypt_assi"))) {
                PrefUtil.setEncryptString(SettingsActivity.this,
                        "pick_word_home", pickWord,"key_encrypt_assi");
            }
            String Latitude = extras.getString("latitude");
            if (!TextUtils.isEmpty(Latitude)
                    && !Latitude.equals(PrefUtil.getDecryptString(SettingsActivity.this,
                            "latitude_home", "", "key_encrypt_assi"))) {
                PrefUtil.setEncryptString(SettingsActivity.this, "latitude_home",
                        Latitude,"key_encrypt_assi");
            }
            String Longitude = extras.getString("longitude");
            if (!TextUtils.isEmpty(Longitude)
                    && !Longitude.equals(PrefUtil.getDecryptString(SettingsActivity.this,
                            "longitude_home", "", "key_encrypt_assi"))) {
                PrefUtil.setEncryptString(SettingsActivity.this,
                        "longitude_home", Longitude,"key_encrypt_assi");
            }
            String Address = extras.getString("address");
            if (!TextUtils.isEmpty(Address)
                    && !Address.equals(PrefUtil.getDecryptString(SettingsActivity.this,
                            "address_home", "", "key_encrypt_assi"))) {
                MiStatUtil.recordCountEvent("Settings", "settings_set_home_complete");
            }
        }
    }

    /**
     * Unlike the home handler, each field here is written whenever it differs from the stored
     * value, with no emptiness check. The completion event is recorded on every call with non-null
     * extras. Because the comparison is stored.equals(extra), a null extra is never equal and is
     * passed to setEncryptString.
     */
    private void onSchoolNameSelected(Bundle extras) {
        if (extras != null) {
            String AddressName = extras.getString("pick_word");
            if (!PrefUtil.getDecryptString(SettingsActivity.this,
                    "pick_word_school", "", "key_encrypt_assi")
                    .equals(AddressName)) {
                PrefUtil.setEncryptString(SettingsActivity.this,
                        "pick_word_school", AddressName,"key_encrypt_assi");
            }
            String Latitude = extras.getString("latitude");
            if (!PrefUtil.getDecryptString(SettingsActivity.this,
                    "latitude_school", "", "key_encrypt_assi")
                    .equals(Latitude)) {
                PrefUtil.setEncryptString(SettingsActivity.this,
                        "latitude_school", Latitude,"key_encrypt_assi");
            }
            String Longitude = extras.getString("longitude");
            if (!PrefUtil.getDecryptString(SettingsActivity.this,
                    "longitude_school", "", "key_encrypt_assi")
                    .equals(Longitude)) {
                PrefUtil.setEncryptString(SettingsActivity.this,
                        "longitude_school", Longitude,"key_encrypt_assi");
            }
            String Address = extras.getString("address");
            if (!PrefUtil.getDecryptString(SettingsActivity.this,
                    "address_school", "", "key_encrypt_assi")
                    .equals(Address)) {
                PrefUtil.setEncryptString(SettingsActivity.this,
                        "address_school", Address,"key_encrypt_assi");
            }
            MiStatUtil.recordCountEvent("Settings", "settings_set_office_complete");
        }
    }
}
