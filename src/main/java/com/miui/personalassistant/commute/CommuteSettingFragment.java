package com.miui.personalassistant.commute;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.miui.personalassistant.R;

import java.util.Locale;

/**
 * The commute card's settings page (the "commute" page of CommonSettingDetailActivity): home and
 * office addresses, the times the user leaves for work and for home, the preferred way to travel,
 * the car's plate and the privacy page. Its presenter reads the stored values into it and stores
 * what the user picks; an address is picked on the address search page, which stores it itself.
 */
public class CommuteSettingFragment extends Fragment implements BaseView, View.OnClickListener {
    private static final int REQUEST_SEARCH_ADDRESS = 1;
    private static final String[] PREFERENCES = {
            CommuteConstants.PREFER_ALL, CommuteConstants.PREFER_BUS,
            CommuteConstants.PREFER_CAR, CommuteConstants.PREFER_TAXI
    };
    private static final int[] PREFERENCE_IDS = {
            R.id.commute_setting_prefer_all, R.id.commute_setting_prefer_bus,
            R.id.commute_setting_prefer_car, R.id.commute_setting_prefer_taxi
    };

    private CommuteSettingPresenter mPresenter;
    private TextView mHomeAddress;
    private TextView mOfficeAddress;
    private TextView mOfficeTime;
    private TextView mHomeTime;
    private TextView mCarProvince;
    private TextView mCarNumber;
    private View mRoot;

    @Override
    public void setPresenter(BasePresenter presenter) {
        mPresenter = (CommuteSettingPresenter) presenter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPresenter(new CommuteSettingPresenter(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.commute_setting_fragment, container, false);
        mHomeAddress = mRoot.findViewById(R.id.commute_setting_home_address);
        mOfficeAddress = mRoot.findViewById(R.id.commute_setting_office_address);
        mOfficeTime = mRoot.findViewById(R.id.commute_setting_office_time);
        mHomeTime = mRoot.findViewById(R.id.commute_setting_home_time);
        mCarProvince = mRoot.findViewById(R.id.commute_setting_car_province);
        mCarNumber = mRoot.findViewById(R.id.commute_setting_car_number);
        int[] clickable = {R.id.commute_setting_home_address, R.id.commute_setting_office_address,
                R.id.commute_setting_office_time, R.id.commute_setting_home_time,
                R.id.commute_setting_car_number, R.id.commute_setting_privacy};
        for (int id : clickable) {
            mRoot.findViewById(id).setOnClickListener(this);
        }
        for (int id : PREFERENCE_IDS) {
            mRoot.findViewById(id).setOnClickListener(this);
        }
        mPresenter.start();
        return mRoot;
    }

    @Override
    public void onDestroy() {
        mPresenter.stop();
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The search page stored the picked address; show what is stored now.
        if (requestCode == REQUEST_SEARCH_ADDRESS && resultCode == Activity.RESULT_OK && mRoot != null) {
            mPresenter.start();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.commute_setting_home_address) {
            mPresenter.onAddressClicked(CommuteConstants.DIRECTION_HOME);
        } else if (id == R.id.commute_setting_office_address) {
            mPresenter.onAddressClicked(CommuteConstants.DIRECTION_OFFICE);
        } else if (id == R.id.commute_setting_home_time) {
            mPresenter.onTimeClicked(CommuteConstants.TIME_HOME);
        } else if (id == R.id.commute_setting_office_time) {
            mPresenter.onTimeClicked(CommuteConstants.TIME_OFFICE);
        } else if (id == R.id.commute_setting_car_number) {
            showCarNumberDialog();
        } else if (id == R.id.commute_setting_privacy) {
            mPresenter.onPrivacyClicked();
        } else {
            for (int i = 0; i < PREFERENCE_IDS.length; i++) {
                if (id == PREFERENCE_IDS[i]) {
                    mPresenter.onPreferenceClicked(PREFERENCES[i]);
                }
            }
        }
    }

    public void updateAddress(String homeAddress, String officeAddress) {
        showValue(mHomeAddress, homeAddress);
        showValue(mOfficeAddress, officeAddress);
    }

    /** Marks the row of the preferred way to travel; none is marked for an unset preference. */
    public void updatePreference(String preference) {
        for (int i = 0; i < PREFERENCES.length; i++) {
            mRoot.findViewById(PREFERENCE_IDS[i]).setSelected(PREFERENCES[i].equals(preference));
        }
    }

    public void updateTime(String officeTime, String homeTime) {
        showValue(mOfficeTime, officeTime);
        showValue(mHomeTime, homeTime);
    }

    public void updateCarNumber(String carNumber) {
        showValue(mCarNumber, carNumber);
    }

    public void updateCarProvince(String province) {
        showValue(mCarProvince, province);
    }

    /** Opens the address search for "home" or "office"; it answers with the picked place. */
    public void gotoSearchActivity(String type) {
        Uri uri = Uri.parse(CommuteConstants.URI_SEARCH_ADDRESS).buildUpon()
                .appendQueryParameter(CommuteConstants.URI_PARAM_TYPE, type).build();
        startActivityForResult(new Intent(Intent.ACTION_VIEW, uri), REQUEST_SEARCH_ADDRESS);
    }

    /** A clock picker opened at the stored "HH:mm" time (8:00 when unset); the pick is stored. */
    public void showTimePickerDialog(final String type) {
        String current = CommuteConstants.TIME_HOME.equals(type)
                ? CommutePrefs.getHomeTime(getActivity()) : CommutePrefs.getOfficeTime(getActivity());
        int hour = 8;
        int minute = 0;
        if (!TextUtils.isEmpty(current) && current.matches("\\d{1,2}:\\d{2}")) {
            hour = Integer.parseInt(current.substring(0, current.indexOf(':')));
            minute = Integer.parseInt(current.substring(current.indexOf(':') + 1));
        }
        new TimePickerDialog(getActivity(), (view, hourOfDay, minuteOfHour) -> {
            mPresenter.saveTime(type, String.format(Locale.US, "%02d:%02d", hourOfDay, minuteOfHour));
            mPresenter.start();
        }, hour, minute, true).show();
    }

    public void gotoPrivacyActivity() {
        startActivity(new Intent().setClassName(getActivity(),
                "com.miui.personalassistant.commute.CommutePrivacySettingActivity"));
    }

    private void showCarNumberDialog() {
        final EditText editText = new EditText(getActivity());
        CharSequence shown = mCarNumber.getText();
        editText.setText(getString(R.string.commute_setting_not_set).contentEquals(shown) ? "" : shown);
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.commute_setting_car_number)
                .setView(editText)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    String value = editText.getText().toString().trim();
                    mPresenter.saveCarNumber(value);
                    updateCarNumber(value);
                })
                .create().show();
    }

    private void showValue(TextView view, String value) {
        view.setText(TextUtils.isEmpty(value) ? getString(R.string.commute_setting_not_set) : value);
    }
}
