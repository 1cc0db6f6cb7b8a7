/*
 * Connects the commute settings screen to the stored commute preferences. start reads each saved
 * value from CommutePrefs and pushes it into the fragment. The save methods compare a new value
 * with the stored one and write it only when it differs. They then set a shared changed flag, and
 * several of them also record a status-changed statistic tagged "add" or "modify". The click
 * handlers send UI events on to the view or to the save methods and log a click statistic.
 */
package com.miui.personalassistant.commute;

import android.content.Context;
import android.text.TextUtils;

import com.miui.personalassistant.Application;
import com.miui.personalassistant.commute.util.CommuteStatUtils;
import com.miui.personalassistant.util.MiStatUtil;

import java.util.HashMap;
import java.util.Map;

public class CommuteSettingPresenter implements BasePresenter {
    private static final String TAG = "commute_SettingPresenter";

    /**
     * Holds the view passed to the constructor after the cast; every view update in this class
     * goes through it.
     */
    private CommuteSettingFragment mView;
    private Context mContext;

    /**
     * Set to true whenever a tracked setting really changes. Nothing in this class clears it, so
     * isChanged reports whether anything changed since this presenter was created. saveImei and
     * saveRealtime never set it.
     */
    private boolean mChanged;

    public CommuteSettingPresenter(BaseView view) {
        // The cast throws ClassCastException for any other BaseView, so this presenter only works
        // with a CommuteSettingFragment.
        mView = (CommuteSettingFragment) view;
        // Preferences are read and written through the application context, not through the
        // fragment.
        mContext = Application.getAppContext();
    }

    private void updateAddress() {
        String homeAddress = CommutePrefs.getHomeAddress(mContext);
        String officeAddress = CommutePrefs.getOfficeAddress(mContext);

        mView.updateAddress(homeAddress, officeAddress);
    }

    private void updatePreference() {
        String defaultPreference = null;
        // With a null default, an unset preference reaches the view as null.
        String preference = CommutePrefs.getPreferenceType(mContext, defaultPreference);
        mView.updatePreference(preference);
    }

    private void updateTime() {
        String homeTime = CommutePrefs.getHomeTime(mContext);
        String officeTime = CommutePrefs.getOfficeTime(mContext);

        mView.updateTime(officeTime, homeTime);
    }

    private void updateCarNumber() {
        String carNumber = CommutePrefs.getCarNumber(mContext);
        mView.updateCarNumber(carNumber);
    }

    public void updateCarProvince() {
        String name = CommutePrefs.getCarProvince(mContext);
        mView.updateCarProvince(name);
    }

    public void savePreference(String preference) {
        String defaultPreference = null;
        // The null default decides the statistic tag. With nothing stored, the old value is null
        // and the first choice is logged as "add"; a later different choice is logged as "modify";
        // picking the same value again logs nothing.
        String oldPreference = CommutePrefs.getPreferenceType(mContext, defaultPreference);
        // TextUtils.equals treats two nulls as equal, so setting an unset preference to null is
        // not counted as a change.
        if (!TextUtils.equals(oldPreference, preference)) {
            mChanged = true;
            CommutePrefs.setPreferenceType(mContext, preference);

            Map<String, String> params = new HashMap<>();
            params.put("preference_set", preference);
            MiStatUtil.recordStatusChangedEvent(
                    mContext, "key_commute", getStatusChangeType(oldPreference), params);
        }
    }

    public void saveTime(String type, String value) {
        // Only "time_home" and "time_office" select a stored time to compare against and a key to
        // write.
        String oldValue = null;
        if ("time_home".equals(type)) {
            oldValue = CommutePrefs.getHomeTime(mContext);
        } else if ("time_office".equals(type)) {
            oldValue = CommutePrefs.getOfficeTime(mContext);
        }
        if (!TextUtils.equals(oldValue, value)) {
            mChanged = true;

            Map<String, String> params = new HashMap<>();
            if ("time_home".equals(type)) {
                CommutePrefs.setHomeTime(mContext, value);
                params.put("time_home_set", value);
            } else if ("time_office".equals(type)) {
                CommutePrefs.setOfficeTime(mContext, value);
                params.put("time_office_set", value);
            }

            MiStatUtil.recordStatusChangedEvent(
                    mContext, "key_commute", getStatusChangeType(oldValue), params);
        }
    }

    public void saveCarProvince(String name) {
        String oldName = CommutePrefs.getCarProvince(mContext);
        if (!TextUtils.equals(oldName, name)) {
            mChanged = true;
            CommutePrefs.setCarProvince(mContext, name);
        }
    }

    public void saveCarNumber(String value) {
        String oldValue = CommutePrefs.getCarNumber(mContext);
        if (!TextUtils.equals(oldValue, value)) {
            mChanged = true;
            CommutePrefs.setCarNumber(mContext, value);

            Map<String, String> params = new HashMap<>();
            // Only the last character of the plate number is reported: "A12345" gives "5", and a
            // null or empty number gives "". Both city names are attached as they are currently
            // stored.
            params.put("car_tail_number", !TextUtils.isEmpty(value) ? value.charAt(value.length() - 1) + "" : "");
            params.put("address_office_set", CommutePrefs.getOfficeCityName(mContext));
            params.put("address_home_set", CommutePrefs.getHomeCityName(mContext));
            MiStatUtil.recordStatusChangedEvent(
                    mContext, "key_commute", getStatusChangeType(oldValue), params);
        }
    }

    public void saveTransitStrategy(int value) {
        int oldValue = CommutePrefs.getTransitStrategy(mContext);

        // Plain int comparison. Here, and in saveNaviChoice and saveCarProvince, no statistic is
        // recorded, only the stored value and the flag.
        if (value != oldValue) {
            mChanged = true;
            CommutePrefs.setTransitStrategy(mContext, value);
        }
    }

    public void saveNaviChoice(int value) {
        int oldValue = CommutePrefs.getNaviChoice(mContext);

        if (value != oldValue) {
            mChanged = true;
            CommutePrefs.setNaviChoice(mContext, value);
        }
    }

    public void saveImei(String value) {
        // Written without comparing it to the old value and without touching the changed flag;
        // saveRealtime below behaves the same way.
        CommutePrefs.setImeiMd5(mContext, value);
    }

    public void saveRealtime(int value) {
        CommutePrefs.setRealtime(mContext, value);
    }

    public void saveAddress(AddressInfo data, String type) {
        // A null address is ignored entirely: nothing is stored and the flag is left as it was.
        if (data == null) {
            return;
        }

        String oldValue = null;
        if ("home".equals(type)) {
            oldValue = CommutePrefs.getHomeAddress(mContext);
        } else if ("office".equals(type)) {
            oldValue = CommutePrefs.getOfficeAddress(mContext);
        }

        // Only the name is compared. A result with the same name but different coordinates or city
        // is not saved.
        if (!TextUtils.equals(oldValue, data.getName())) {
            mChanged = true;

            String value = data.getName();
            Map<String, String> params = new HashMap<>();
            if ("home".equals(type)) {
                CommutePrefs.setHomeAddress(mContext, value);
                // The name, source, coordinates and city are written together for the chosen type,
                // and the source is always marked "manual".
                CommutePrefs.setHomeAddressSource(mContext, "manual");
                CommutePrefs.setHomeLocation(mContext, data.getLatitude(), data.getLongitude());
                CommutePrefs.setHomeCityName(mContext, data.getCity());
                // The statistic carries the city, not the full address name.
                params.put("address_home_set", data.getCity());
            } else if ("office".equals(type)) {
                CommutePrefs.setOfficeAddress(mContext, value);
                CommutePrefs.setOfficeAddressSource(mContext, "manual");
                CommutePrefs.setOfficeLocation(mContext, data.getLatitude(), data.getLongitude());
                CommutePrefs.setOfficeCityName(mContext, data.getCity());
                params.put("address_office_set", data.getCity());
            }

            MiStatUtil.recordStatusChangedEvent(
                    mContext, "key_commute", getStatusChangeType(oldValue), params);
        }
    }

    public boolean isChanged() {
        return mChanged;
    }

    @Override
    public void stop() {
    }

    @Override
    public void start() {
        updateAddress();
        updatePreference();
        updateCarNumber();
        updateCarProvince();
        updateTime();
    }

    public void onAddressClicked(String type) {
        mView.gotoSearchActivity(type);
        CommuteStatUtils.recordClickEvent(type);
    }

    public void onTimeClicked(String type) {
        mView.showTimePickerDialog(type);
        CommuteStatUtils.recordClickEvent(type);
    }

    public void onPreferenceClicked(String value) {
        // The view is updated before saving, so the selection shows even when the value equals the
        // stored one and nothing is written.
        mView.updatePreference(value);
        savePreference(value);
        CommuteStatUtils.recordClickEvent(value);
    }

    public void onPrivacyClicked() {
        mView.gotoPrivacyActivity();
        CommuteStatUtils.recordClickEvent("privacy");
    }

    public void onNaviItemClicked(int value) {
        saveNaviChoice(value);
        // Values 1 and 2 are logged with their own labels; any other value, including 0, is logged
        // as "auto".
        CommuteStatUtils.recordClickEvent("navi_choice",
                value == 1 ? "gaode" : value == 2 ? "baidu" : "auto");
    }

    private String getStatusChangeType(String oldValue) {
        // Only null counts as "add"; an empty stored string is reported as "modify".
        return oldValue == null ? "add" : "modify";
    }

}
