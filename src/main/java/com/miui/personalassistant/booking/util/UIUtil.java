/*
 * Fills booking list holders for flight, train, hotel and movie events, turning event fields into
 * display text through string resources and TimeUtils helpers. Each bindViewFor method writes
 * straight into the holder's text views and passes optional detail rows or passengers to the
 * holder's update methods. Flight and train status both come from getTimeInterval, which returns
 * an empty string once the start is not ahead of now; callers then show a departed or started
 * label instead. It also splits timestamps into date and time parts, and it debounces clicks
 * through one static timestamp shared by all callers.
 */
package com.miui.personalassistant.booking.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.miui.calendar.api.CalendarAPI;
import com.miui.calendar.event.schema.FlightEvent;
import com.miui.calendar.event.schema.HotelEvent;
import com.miui.calendar.event.schema.MovieEvent;
import com.miui.calendar.event.schema.TrainEvent;
import com.miui.calendar.event.schema.TrainPassenger;
import com.miui.personalassistant.R;
import com.miui.personalassistant.booking.adapter.AllBookingAdapter;
import com.miui.personalassistant.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Binds the UI.
 */
public class UIUtil {
    /**
     * Matches an optional 3–4 digit area code with a hyphen followed by 7–8 digits, or an 11-digit
     * number starting with 1. It is used with find(), so a match anywhere inside the text is
     * enough.
     */
    private static final String REGULAR_PHONE = "((\\d{3,4}-)?\\d{7,8})|(1[0-9]{10})";

    /**
     * Changes flightEvent itself: when both city names are empty, the airport names move into the
     * city fields and the airport fields are nulled. The airport panel further down then hides.
     */
    @SuppressLint("SetTextI18n")
    public static void bindViewForFlight(Context context, AllBookingAdapter.FlightHolder flightHolder, FlightEvent flightEvent) {
        if (TextUtils.isEmpty(flightEvent.getDepCity()) && TextUtils.isEmpty(flightEvent.getArrCity())) {
            flightEvent.setDepCity(flightEvent.getDepAirport());
            flightEvent.setArrCity(flightEvent.getArrAirport());
            flightEvent.setDepAirport(null);
            flightEvent.setArrAirport(null);
        }

        String planStr = context.getString(R.string.plan);
        String takeOffStr = context.getString(R.string.take_off);
        String arriveStr = context.getString(R.string.arrive);
        String defaultTime = context.getString(R.string.time_default);

        String depTime = planStr + " " + TimeUtils.formatTime(flightEvent.getDepTime()) + " " + takeOffStr;
        UIUtil.setText(flightHolder.mTvDepTime, depTime, defaultTime);

        String arrTime = planStr + " " + TimeUtils.formatTime(flightEvent.getArrTime()) + " " + arriveStr;
        UIUtil.setText(flightHolder.mTvArrTime, arrTime, defaultTime);

        flightHolder.mTvFlightNum.setText(flightEvent.getFlightCompany() + " " + flightEvent.getFlightNum());
        // An empty interval means the start time is now or past, so the taken-off label replaces
        // it.
        String tmpState = getTimeInterval(context, System.currentTimeMillis(), flightEvent.getStartTimeMillis());
        flightHolder.mTvFlightState.setText(TextUtils.isEmpty(tmpState) ? context.getString(R.string.taked_off) : tmpState);
        flightHolder.mTvDepCity.setText(flightEvent.getDepCity());
        flightHolder.mTvArrCity.setText(flightEvent.getArrCity());

        bindAirport(flightHolder.mTvDepAirport, flightEvent.getDepAirport(), flightEvent.getDepTerminal());
        bindAirport(flightHolder.mTvArrAirport, flightEvent.getArrAirport(), flightEvent.getArrTerminal());

        // The panel hides only when both airport names are empty, which is always the case after
        // the city fallback above.
        flightHolder.mAirportPanel.setVisibility((TextUtils.isEmpty(flightEvent.getDepAirport()) && TextUtils.isEmpty(flightEvent.getArrAirport())) ? View.GONE : View.VISIBLE);

        // Passengers are joined with "/", so three entries A, B, C show as A/B/C; a null or empty
        // list switches the extra area off.
        if (flightEvent.getPassengers() == null || flightEvent.getPassengers().isEmpty()) {
            flightHolder.updateExtraState(false, null);
        } else {
            StringBuilder peopleSb = new StringBuilder();
            for (int i = 0; i < flightEvent.getPassengers().size(); i++) {
                if (i != 0) {
                    peopleSb.append("/");
                }
                peopleSb.append(flightEvent.getPassengers().get(i));
            }
            flightHolder.updateExtraState(true, peopleSb.toString());
        }
    }

    /**
     * Returns a relative phrase for how far startTime lies ahead of now. The result is empty when
     * startTime is not in the future or is under a minute away. A positive day count from
     * TimeUtils.getDaysBetween takes priority: 1 gives the tomorrow string, 2 gives the
     * day-after-tomorrow string, and more gives a plural day count. A day count of zero falls back
     * to whole hours, then to whole minutes.
     */
    public static String getTimeInterval(Context ctx, long now, long startTime) {
        String interval = "";
        long diff = startTime - now;
        if (diff > 0) {
            long day = TimeUtils.getDaysBetween(now, startTime);
            if (day > 0) {
                if (day <= 1) {
                    interval = ctx.getResources()
                            .getString(R.string.book_tomorow);
                } else if (day <= 2) {
                    interval = ctx.getResources()
                            .getString(R.string.book_after_tomorow);
                } else {
                    interval = ctx.getResources()
                            .getQuantityString(
                                    R.plurals.sms_day_suffix,
                                    (int) day, day);
                }
            } else {
                // The division truncates, so a diff of 5,400,000 ms (1.5 hours) shows as 1 hour;
                // any diff under 3,600,000 ms falls through to minutes.
                long hour = diff / 1000L / 60L / 60L;
                if (hour > 0) {
                    interval = ctx.getResources()
                            .getQuantityString(
                                    R.plurals.sms_hour_suffix,
                                    (int) hour, hour);
                } else {
                    // A diff under 60,000 ms gives 0 minutes and leaves the interval empty, which
                    // callers treat the same as a start that has passed.
                    long minute = diff / 1000L / 60L;
                    if (minute > 0) {
                        interval = ctx.getResources()
                                .getQuantityString(
                                        R.plurals.sms_minute_suffix,
                                        (int) minute, minute);
                    }
                }
            }

        }
        return interval;
    }

    /**
     * The terminal is appended directly after the airport name with no separator; without a
     * terminal, only the name is shown.
     */
    public static void bindAirport(@NonNull TextView tvAirport, String airportName, String terminal) {
        String text;
        if (TextUtils.isEmpty(terminal)) {
            text = airportName;
        } else {
            text = airportName + terminal;
        }
        tvAirport.setText(text);
    }

    /**
     * The arrival text may be a highlighted prompt from getTrainArrStation. The status falls back
     * to the started label when getTimeInterval returns empty, and the passenger panel is enabled
     * only for a non-empty list.
     */
    @SuppressLint("SetTextI18n")
    public static void bindViewForTrain(Context context, AllBookingAdapter.TrainHolder trainHolder, TrainEvent trainEvent) {
        trainHolder.mTvDepStation.setText(trainEvent.getDepStation());
        // 获取到达站
        trainHolder.mTvArrStation.setText(getTrainArrStation(context, trainEvent.getArrStation()));

        setTrainNum(context, trainHolder.mTvTrainNum, trainEvent.getTrainNum());

        trainHolder.mTvDepTime.setText(TimeUtils.formatTime(trainEvent.getDepTime()) +
                " " + context.getString(R.string.book_assistant_train_start));

        trainHolder.mTvArrTime.setText(TimeUtils.formatTime(trainEvent.getArrTime()) +
                " " + context.getString(R.string.card_trip_arrive));

        String tmpTrainSate = UIUtil.getTimeInterval(context,
                System.currentTimeMillis(), trainEvent.getStartTimeMillis());
        trainHolder.mTvTrainState.setText(TextUtils.isEmpty(tmpTrainSate) ?
                context.getString(R.string.book_assistant_train_started) : tmpTrainSate);

        List<TrainPassenger> trainPassengers = trainEvent.getPassengers();
        trainHolder.updateListExtraPanelState(
                trainPassengers != null && !trainPassengers.isEmpty(), trainPassengers);

    }

    /**
     * Picks a type label from the first character of the train number. Only uppercase C, D, G, K,
     * T and Z have their own labels; any other first character, lowercase included, gets the
     * normal label.
     */
    private static String getTrainType(@NonNull Context context, String trainNum) {
        if (TextUtils.isEmpty(trainNum)) {
            return "";
        }

        switch (trainNum.charAt(0)) {
            case 'C':
                return context.getString(R.string.train_C);
            case 'D':
                return context.getString(R.string.train_D);
            case 'G':
                return context.getString(R.string.train_G);
            case 'K':
                return context.getString(R.string.train_K);
            case 'T':
                return context.getString(R.string.train_T);
            case 'Z':
                return context.getString(R.string.train_Z);
            default:
                return context.getString(R.string.train_normal);
        }
    }

    /**
     * Shows the type label, a space, then the number, so a number starting with G shows the G
     * label before it. An empty number clears the view instead of showing a lone label.
     */
    @SuppressLint("SetTextI18n")
    public static void setTrainNum(@NonNull Context context, @NonNull TextView tvTrainNum, String orgIdNum) {
        if (TextUtils.isEmpty(orgIdNum)) {
            tvTrainNum.setText(null);
            return;
        }
        String type = getTrainType(context, orgIdNum);
        tvTrainNum.setText(type + " " + orgIdNum);
    }

    /**
     * Returns the given station when it is non-empty. With no station, it returns the generic
     * destination string, unless CalendarAPI reports arrival-station support; in that case it
     * returns the arrival-station prompt coloured #33aaff.
     */
    public static CharSequence getTrainArrStation(Context context, String orgArrStation) {
        CharSequence arrStation;
        if (!TextUtils.isEmpty(orgArrStation) || !CalendarAPI.isSupportTrainArriveStation(context)) {
            arrStation = TextUtils.isEmpty(orgArrStation) ? context.getString(R.string.sms_dest) : orgArrStation;
        } else {
            // The span covers the whole text from 0 to its length, and the exclusive flags keep
            // text inserted at either edge uncoloured.
            arrStation = new SpannableString(context.getString(R.string.book_arr_station));
            ((SpannableString) arrStation).setSpan(new ForegroundColorSpan(Color.parseColor("#33aaff")), 0,
                    arrStation.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return arrStation;
    }

    public static void bindViewForHotel(Context context, AllBookingAdapter.HotelHolder hotelHolder, HotelEvent hotelEvent) {
        hotelHolder.mTvHotelName.setText(hotelEvent.getHotelName());
        bindHotelExtra(context, hotelHolder, hotelEvent);
    }

    /**
     * Builds label and value rows in the fixed order address, phone, time, skipping any whose
     * source is empty. The holder's extra panel is enabled only when at least one row exists.
     */
    public static void bindHotelExtra(Context context, AllBookingAdapter.HotelHolder hotelHolder, HotelEvent hotelEvent) {
        List<Pair<String, String>> pairs = new ArrayList<>();
        if (!TextUtils.isEmpty(hotelEvent.getAddress())) {
            pairs.add(new Pair(context.getString(R.string.sms_address), hotelEvent.getAddress()));
        }
        if (!TextUtils.isEmpty(hotelEvent.getPhoneNum())) {
            // The stored phone string is added whole, not just the matched part, as soon as any
            // substring matches; the pattern is compiled again on each call.
            Pattern pattern = Pattern.compile(REGULAR_PHONE);
            Matcher matcher = pattern.matcher(hotelEvent.getPhoneNum());
            if (matcher.find()) {
                pairs.add(new Pair(context.getString(R.string.sms_phone), hotelEvent.getPhoneNum()));
            }
        }
        if (!TextUtils.isEmpty(hotelEvent.getCheckInDate())) {
            StringBuilder hotelTime = new StringBuilder();
            // Check-out is appended after " - " only when check-in is present; a check-out date
            // without a check-in date produces no time row.
            hotelTime.append(TimeUtils.formatDate(hotelEvent.getCheckInDate(), context.getString(R.string.time_month), context.getString(R.string.time_year)));
            if (!TextUtils.isEmpty(hotelEvent.getCheckOutDate())) {
                hotelTime.append(" - ");
                hotelTime.append(TimeUtils.formatDate(hotelEvent.getCheckOutDate(), context.getString(R.string.time_month), context.getString(R.string.time_year)));
            }
            pairs.add(new Pair(context.getString(R.string.sms_time), hotelTime.toString()));
        }
        hotelHolder.updateListExtraPanelState(!pairs.isEmpty(), pairs);
    }

    public static void bindViewForMovie(Context context, AllBookingAdapter.MovieHolder movieHolder, MovieEvent movieEvent) {
        bindMovieCodeInfo(movieHolder.mTvCodeName1, movieHolder.mTvCodeNum1,
                movieHolder.mTvCodeName2, movieHolder.mTvCodeNum2, movieEvent);

        bindMovieExtra(context, movieHolder, movieEvent);
    }

    /**
     * A code counts as valid only when both its name and its number are non-empty. With no valid
     * code, all four views hide. With one valid code, it goes into the first pair of views
     * whichever slot it came from. With two, both pairs show, and the longer number comes first.
     */
    public static void bindMovieCodeInfo(TextView tvCodeName1, TextView tvCodeNum1,
                                         TextView tvCodeName2, TextView tvCodeNum2, MovieEvent movieEvent) {
        String codeName1 = movieEvent.getCodeName1();
        String codeNum1 = movieEvent.getCodeNumber1();

        String codeName2 = movieEvent.getCodeName2();
        String codeNum2 = movieEvent.getCodeNumber2();

        boolean isHasTwoValidPickCode = !TextUtils.isEmpty(codeName1)
                && !TextUtils.isEmpty(codeNum1)
                && !TextUtils.isEmpty(codeName2)
                && !TextUtils.isEmpty(codeNum2);

        boolean isHasNoCode = (TextUtils.isEmpty(codeName1) || TextUtils.isEmpty(codeNum1))
                && (TextUtils.isEmpty(codeName2) || TextUtils.isEmpty(codeNum2));

        tvCodeName1.setVisibility(isHasNoCode ? View.GONE : View.VISIBLE);
        tvCodeNum1.setVisibility(isHasNoCode ? View.GONE : View.VISIBLE);

        tvCodeName2.setVisibility(isHasTwoValidPickCode ? View.VISIBLE : View.GONE);
        tvCodeNum2.setVisibility(isHasTwoValidPickCode ? View.VISIBLE : View.GONE);

        if (isHasNoCode) {
            return;
        }

        if (isHasTwoValidPickCode) {
            // 按号码长度排序，长的放前面
            int len1 = codeNum1.length();
            int len2 = codeNum2.length();

            // Equal lengths keep the original order: lengths 6 and 6 leave code 1 first, while
            // lengths 4 and 8 swap so that code 2 leads.
            boolean isShortUseLast = len1 < len2;

            String tmpFirstCodeName = isShortUseLast ? codeName2 : codeName1;
            String tmpFirstCodeNum = isShortUseLast ? codeNum2 : codeNum1;

            String tmpSecondCodeName = isShortUseLast ? codeName1 : codeName2;
            String tmpSecondCodeNum = isShortUseLast ? codeNum1 : codeNum2;

            tvCodeName1.setText(tmpFirstCodeName);
            tvCodeNum1.setText(tmpFirstCodeNum);
            tvCodeName2.setText(tmpSecondCodeName);
            tvCodeNum2.setText(tmpSecondCodeNum);

        } else {
            // Exactly one code is valid here, so when code 1 fails this check, code 2 must be the
            // valid one.
            boolean isValidCode1 = !TextUtils.isEmpty(codeName1) && !TextUtils.isEmpty(codeNum1);
            String tmpCodeName = isValidCode1 ? codeName1 : codeName2;
            String tmpCodeNum = isValidCode1 ? codeNum1 : codeNum2;
            tvCodeName1.setText(tmpCodeName);
            tvCodeNum1.setText(tmpCodeNum);
        }
    }

    /**
     * Collects film, cinema, session, seat and platform rows in that order, skipping empty fields,
     * and enables the holder's extra panel only if at least one row was added.
     */
    public static void bindMovieExtra(Context context, AllBookingAdapter.MovieHolder movieHolder, MovieEvent movieEvent) {
        List<Pair<String, String>> pairs = new ArrayList<>();
        if (!TextUtils.isEmpty(movieEvent.getMovieName())) {
            pairs.add(new Pair(context.getString(R.string.sms_film), movieEvent.getMovieName()));
        }
        if (!TextUtils.isEmpty(movieEvent.getCinema())) {
            pairs.add(new Pair(context.getString(R.string.sms_cinema), movieEvent.getCinema()));
        }
        if (!TextUtils.isEmpty(movieEvent.getScreenings())) {
            pairs.add(new Pair(context.getString(R.string.sms_session), movieEvent.getScreenings()));
        }
        if (!TextUtils.isEmpty(movieEvent.getSeat())) {
            pairs.add(new Pair(context.getString(R.string.sms_ticket), movieEvent.getSeat()));
        }
        if (!TextUtils.isEmpty(movieEvent.getPlatform())) {
            pairs.add(new Pair(context.getString(R.string.sms_platform), movieEvent.getPlatform()));
        }
        movieHolder.updateListExtraPanelState(
                !pairs.isEmpty(), pairs);
    }

    /**
     * Shows defaultText when orgText is null or empty.
     */
    public static void setText(@NonNull TextView textView, String orgText, String defaultText) {
        textView.setText(TextUtils.isEmpty(orgText) ? defaultText : orgText);
    }

    /**
     * 返回成员第一个为日（yyyy-MM-dd），第二个为时间（HH:mm:ss）
     */
    public static String[] convertEventTime(long timeMills) {
        // Returns null if formatting yields nothing or the result does not split on spaces into
        // exactly two parts; a well-formed result gives the date part first and the time part
        // second.
        String orgDateTime = TimeUtils.getFormatDate("yyyy-MM-dd HH:mm:ss", timeMills);
        if (TextUtils.isEmpty(orgDateTime)) {
            return null;
        }
        String[] tmp = orgDateTime.split(" ");
        if (tmp.length != 2) {
            return null;
        }
        return new String[]{tmp[0], tmp[1]};
    }

    /**
     * Static and shared by every caller in the process, so an accepted click anywhere starts the
     * 300 ms window for all callers of validClick.
     */
    private static long sLastClickTime = 0;

    /**
     * Accepts a click only when at least 300 ms have passed since the last accepted one, and
     * rejected clicks leave the timestamp unchanged. For example, clicks at t, t+200 and t+350 ms
     * return true, false, true.
     */
    public static boolean validClick() {
        long now = System.currentTimeMillis();
        /* 防止连续操作 */
        if ((now - sLastClickTime) >= 300) {
            sLastClickTime = now;
            return true;
        }
        return false;
    }
}
