/*
 * Lets the user choose a preferred travel mode from a radio group, stored as an int under
 * MEANS_OF_TRANS_KEY in PAPreference. initView checks the button that matches the stored value, or
 * none for -1 or an unknown value, and installs the change listener only afterwards, so restoring
 * the selection does not write it back or send a broadcast. Each later selection stores the
 * matching constant and sends a screen-update broadcast.
 */
package com.miui.personalassistant.ui.fragment;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.miui.personalassistant.R;
import com.miui.personalassistant.util.PAPreference;
import com.miui.personalassistant.util.Util;

@TargetApi(11)
public class MeansOfTransportationSettingFragment extends Fragment {
    public static final String MEANS_OF_TRANS_KEY = "means_of_trans_key";

    // 0: 驾车, 1: 公交, 2:单车, 3:步行, -1:没有选中
    public static final int TRANS_BIZ_DRIVE = 0;
    public static final int TRANS_BIZ_SUBWAY = 1;
    public static final int TRANS_BIZ_BICYCLE = 2;
    public static final int TRANS_BIZ_WALK = 3;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.means_of_transportation_setting_fragment, null);
        initView(contentView);
        return contentView;
    }


    private void initView(View contentView) {
        RadioGroup tripType = contentView.findViewById(R.id.trip_type);
        tripType.setSelected(true);
        // -1 is the default when nothing has been saved yet, which falls through to no checked
        // button.
        switch (PAPreference.getInt(getActivity(), MEANS_OF_TRANS_KEY, -1)) {
            case TRANS_BIZ_DRIVE:
                tripType.check(R.id.trip_drive);
                break;
            case TRANS_BIZ_SUBWAY:
                tripType.check(R.id.trip_subway);
                break;
            case TRANS_BIZ_BICYCLE:
                tripType.check(R.id.trip_bicycle);
                break;
            case TRANS_BIZ_WALK:
                tripType.check(R.id.trip_walk);
                break;
            default:
                break;
        }

        tripType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The id is compared with each trip button, and the matching constant is what gets
                // stored.
                int id = group.getCheckedRadioButtonId();
                if (id == R.id.trip_drive) {
                    PAPreference.setInt(getActivity(), MEANS_OF_TRANS_KEY, TRANS_BIZ_DRIVE);
                } else if (id == R.id.trip_subway) {
                    PAPreference.setInt(getActivity(), MEANS_OF_TRANS_KEY, TRANS_BIZ_SUBWAY);
                } else if (id == R.id.trip_bicycle) {
                    PAPreference.setInt(getActivity(), MEANS_OF_TRANS_KEY, TRANS_BIZ_BICYCLE);
                } else if (id == R.id.trip_walk) {
                    PAPreference.setInt(getActivity(), MEANS_OF_TRANS_KEY, TRANS_BIZ_WALK);
                }
                // Sent after every change, even when the checked id matches none of the four
                // buttons.
                Util.sendUpdateScreenBroadcast(getActivity());
            }
        });
    }
}
