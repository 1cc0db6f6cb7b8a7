/*
 * Adds display helpers on top of HapBean's travel fields. It joins seat numbers, builds titles
 * from station or location names and string resources, maps cardType to a tag string, and reduces
 * departure and arrival times to hour and minute through TimeUtil, preferring actual times over
 * scheduled ones.
 */
package com.miui.home.launcher.assistant.transition.service.travel.data;

import android.content.Context;
import android.text.TextUtils;

import com.miui.home.launcher.assistant.transition.service.travel.smarttravel.HapBean;
import com.miui.internal.R;

import java.util.List;

public class TravelCardBean extends HapBean {

    // 用分隔符拼接座位号
    public String getSeatNosListStr(Context context) {
        List<String> seatsNos = getSeatsNos();
        String split = context.getString(R.string.app_travel_train_seat_no_split);

        String seatsNosStr = "";
        // A null or empty seat list gives an empty string.
        if (seatsNos == null || seatsNos.isEmpty()) {
            return seatsNosStr;
        }

        if (seatsNos.size() == 1) {
            seatsNosStr = seatsNos.get(0);
        } else {//座位数量大于1，则进行拼接
            StringBuilder sb = new StringBuilder();

            for (int i = 0; i < seatsNos.size(); i++) {
                sb.append(seatsNos.get(i));
                if (i == (seatsNos.size() - 1)) {
                    // Stopping after the last seat avoids a trailing separator. With a separator
                    // of ",", the seats 5A, 5B and 5C become 5A,5B,5C.
                    break;
                }
                sb.append(split);
            }
            seatsNosStr = sb.toString();
        }
        return seatsNosStr;
    }

    /**
     * 日期 出发站-到达站；到达站为空时使用出发站的标题
     */
    public String getSimpleTravelTitle(Context context) {
        String arrStationName = getArrStationName();
        String depStationName = getDepStationName();
        if (TextUtils.isEmpty(arrStationName)) {
            return getDepDateMD() + " " + context.getString(R.string.app_travel_card_title_dep_from, depStationName);
        }
        // The result is the departure date string, a space, and then the departure and arrival
        // names joined by a hyphen.
        return getDepDateMD() + " " + getDepStationName() + "-" + getArrStationName();
    }

    public boolean isFlight() {
        return "flight".equals(getTripType());
    }

    public boolean isTrain() {
        return "train".equals(getTripType());
    }

    public String getTravelTitle(Context context) {
        String arrLocation = getArrLocation();
        if (TextUtils.isEmpty(arrLocation)) {
            return context.getString(R.string.app_travel_card_title_no_arr);
        } else {
            return context.getString(R.string.app_travel_card_title_suffix, arrLocation);
        }
    }

    public static boolean isValid(String str) {
        // Treats "--" the same as an empty value, so this placeholder counts as missing.
        return !TextUtils.isEmpty(str) && !"--".equals(str);
    }

    public boolean hasTravel() {
        // This is true only for card types 2, 3 and 4, which getCardTypeStr names simple, train
        // and flight.
        return cardType == 4
                | cardType == 3
                | cardType == 2;
    }

    public String getCardTypeStr() {
        if (cardType == 1) {
            return "travel_add";
        } else if (cardType == 2) {
            return "travel_simple";
        } else if (cardType == 4) {
            return "travel_flight";
        } else if (cardType == 3) {
            return "travel_train";
        } else if (cardType == 7) {
            return "travel_auth";
        } else {
            // Any other value, including 5 and 6, maps to invalid.
            return "invalid";
        }

    }

    public String getActualDepTime() {
        // The actual time is used when it is non-empty. A value in the yyyy-MM-dd HH:mm pattern
        // becomes HH:mm, and a value that fails to parse is returned unchanged.
        String depTimeStr = !TextUtils.isEmpty(getDepActualDateTime()) ? getDepActualDateTime() : getDepDateTime();
        depTimeStr = TimeUtil.convertPattern(depTimeStr, TimeUtil.DEFAULT_DATE_TIME_PATTERN, TimeUtil.TIME_PATTERN_HH_MM);
        return depTimeStr;
    }

    public String getActualArrTime() {
        String arrTimeStr = !TextUtils.isEmpty(getArrActualDateTime()) ? getArrActualDateTime() : getArrDateTime();
        arrTimeStr = TimeUtil.convertPattern(arrTimeStr, TimeUtil.DEFAULT_DATE_TIME_PATTERN, TimeUtil.TIME_PATTERN_HH_MM);
        return arrTimeStr;
    }
}
