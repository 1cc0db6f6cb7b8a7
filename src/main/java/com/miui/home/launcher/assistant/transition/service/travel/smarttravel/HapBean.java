/*
 * Carries the data for one travel card: trip, flight or train times, stations, seats, passengers,
 * buttons and currency figures. This data sits in private fields with plain getters and setters,
 * and a card-type code is taken from the CARD_ constants. No setter validates its input; a bean is
 * checked only when a caller invokes isCorrect, which tests cardType against tripType. toString
 * builds a JSON-shaped string by hand. That string always holds cardType and versionCode but only
 * the non-empty text fields. The nested ExtraTip holds the value of the extraTip field, and
 * Duration is a separate small holder.
 */
package com.miui.home.launcher.assistant.transition.service.travel.smarttravel;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class HapBean {
    /**
     * Card-type codes for cardType. isCorrect treats 2, 3 and 4 as trip cards that need a matching
     * tripType. For every other code, CARD_ADD (1) is the lowest value it accepts.
     */
    public static final int CARD_ADD = 1;
    public static final int CARD_CURRENCY = 5;
    public static final int CARD_CURRENCY_LIST = 8;
    public static final int CARD_FLIGHT = 4;
    public static final int CARD_PRIVACY = 7;
    public static final int CARD_SINGLE = 2;
    public static final int CARD_TRAFFIC = 6;
    public static final int CARD_TRAIN = 3;
    /**
     * These are the tripType values that isCorrect accepts for trip cards. The comparison uses
     * equals, so it is case-sensitive and "Train" does not match.
     */
    public static final String FLIGHT = "flight";
    public static final String STATUS_FLIGHT_CANCELLED = "500";
    public static final String STATUS_REBOOK = "480";
    public static final String STATUS_TRAIN_STOPPED = "499";
    public static final String STATUS_WITHDRAW = "490";
    public static final String TRAIN = "train";
    private String airlineCopName;
    private String arrActualDateTime;
    private String arrActualTimeTag;
    private String arrCountryCode;
    private String arrCurrencyCode;
    private String arrDateMD;
    private String arrDateTime;
    private String arrLocation;
    private String arrStationCode;
    private String arrStationName;
    private String arrTime;
    private String arrTimeTag;
    private String arrZone;
    private String cardClick;
    private String cardDesp;
    private String cardName;
    private String cardStatus;
    /**
     * Protected rather than private, so a subclass can write it without going through setCardType.
     * isCorrect reads the field directly, so both paths affect the result.
     */
    protected int cardType;
    private List<String> carriageNos;
    private String checkIn;
    private String checkInTable;
    private String currencyItemClick;
    /**
     * A two-dimensional table of currency amounts. The setter stores the array and the getter
     * returns it by reference, with no copy. toString leaves it out.
     */
    private double[][] currencyValues;
    private String depActualDateTime;
    private String depActualTimeTag;
    private String depArrDayDiff;
    private String depCountryCode;
    private String depCurrencyCode;
    private String depDateMD;
    private String depDateTime;
    private String depLocation;
    private String depStationCode;
    private String depStationName;
    private String depTime;
    private String depTimeTag;
    private String depZone;
    private String duration;
    private String extraDesp;
    private String extraDespClick;
    private ExtraTip extraTip;
    private String flightNo;
    private String flightStatus;
    private String gate;
    private String luggage;
    private List<String> passengers;
    private String picUrl;
    private String remindDesp;
    private String responseCurrencyCode;
    private List<String> seats;
    private List<String> seatsNos;
    private Source source;
    private String subTitle;
    private String title;
    private String titleClick;
    private String trainNo;
    private String trainStatus;
    /**
     * Has a getter and a setter, but toString does not write it.
     */
    private String tripId;
    private String tripName;
    private String tripStatus;
    private String tripType;
    /**
     * Defaults to 0 and is always written by toString, right after cardType.
     */
    private int versionCode;
    private String warnDesp;
    /**
     * These four lists start empty rather than null, so their getters return a list until a setter
     * passes null. The other list fields, such as seats and passengers, start as null.
     */
    private List<String> btnTexts = new ArrayList();
    private List<String> btnClicks = new ArrayList();
    private List<String> btnClickBackups = new ArrayList();
    private List<IconUnit> currencyUnits = new ArrayList();

    /**
     * A plain holder for a text and a list of URLs. The bean's own duration field is a String, not
     * this type.
     */
    public static class Duration {
        private String txt;
        private List<String> urls;

        public String getTxt() {
            return this.txt;
        }

        public void setTxt(String txt) {
            this.txt = txt;
        }

        public List<String> getUrls() {
            return this.urls;
        }

        public void setUrls(List<String> urls) {
            this.urls = urls;
        }
    }

    /**
     * A tip attached to a card through the extraTip field. Its level is meant to take LEVEL_WARN
     * or LEVEL_TIP.
     */
    public static class ExtraTip {
        public static final int LEVEL_TIP = 2;
        public static final int LEVEL_WARN = 1;
        private int level;
        private String text;
        private String title;
        private String uri;

        /**
         * Leaves level at 0, which matches neither level constant, and leaves all strings null
         * until they are set.
         */
        public ExtraTip() {
        }

        /**
         * Stores level exactly as given, with no check that it is 1 or 2.
         */
        public ExtraTip(int level, String title, String text, String uri) {
            this.level = level;
            this.title = title;
            this.text = text;
            this.uri = uri;
        }

        public int getLevel() {
            return this.level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public String getTitle() {
            return this.title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getText() {
            return this.text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getUri() {
            return this.uri;
        }

        public void setUri(String uri) {
            this.uri = uri;
        }
    }

    /**
     * Card types 2, 3 and 4 are valid only when tripType is exactly "train" or "flight". Any other
     * card type is valid when it is at least 1. For example, type 3 with tripType "bus" gives
     * false, type 5 with a null tripType gives true, and type 0 or a negative type gives false.
     * Calling equals on the constants means a null tripType returns false instead of throwing.
     */
    public boolean isCorrect() {
        int cardType = this.cardType;
        return (cardType == 2 || cardType == 3 || cardType == 4) ? TRAIN.equals(this.tripType) || FLIGHT.equals(this.tripType) : cardType >= CARD_ADD;
    }

    public HapBean() {
    }

    /**
     * Stores the code through setCardType, the same way a later call would. All other fields keep
     * their defaults.
     */
    public HapBean(int cardType) {
        setCardType(cardType);
    }

    public int getVersionCode() {
        return this.versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public int getCardType() {
        return this.cardType;
    }

    /**
     * Has no range check; a bad code is only noticed when isCorrect runs.
     */
    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return this.subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getTitleClick() {
        return this.titleClick;
    }

    public void setTitleClick(String titleClick) {
        this.titleClick = titleClick;
    }

    public String getTripId() {
        return this.tripId;
    }

    public void setTripId(String tripId) {
        this.tripId = tripId;
    }

    public String getTripName() {
        return this.tripName;
    }

    public void setTripName(String tripName) {
        this.tripName = tripName;
    }

    public String getTripStatus() {
        return this.tripStatus;
    }

    public void setTripStatus(String tripStatus) {
        this.tripStatus = tripStatus;
    }

    public String getTripType() {
        return this.tripType;
    }

    /**
     * Changing this value can flip the result of isCorrect for card types 2 to 4.
     */
    public void setTripType(String tripType) {
        this.tripType = tripType;
    }

    public String getFlightStatus() {
        return this.flightStatus;
    }

    public void setFlightStatus(String flightStatus) {
        this.flightStatus = flightStatus;
    }

    public String getTrainStatus() {
        return this.trainStatus;
    }

    public void setTrainStatus(String trainStatus) {
        this.trainStatus = trainStatus;
    }

    public String getDepDateTime() {
        return this.depDateTime;
    }

    public void setDepDateTime(String depDateTime) {
        this.depDateTime = depDateTime;
    }

    public String getDepActualDateTime() {
        return this.depActualDateTime;
    }

    public void setDepActualDateTime(String depActualDateTime) {
        this.depActualDateTime = depActualDateTime;
    }

    public String getDepTimeTag() {
        return this.depTimeTag;
    }

    public void setDepTimeTag(String depTimeTag) {
        this.depTimeTag = depTimeTag;
    }

    public String getDepActualTimeTag() {
        return this.depActualTimeTag;
    }

    public void setDepActualTimeTag(String depActualTimeTag) {
        this.depActualTimeTag = depActualTimeTag;
    }

    public String getDepZone() {
        return this.depZone;
    }

    public void setDepZone(String depZone) {
        this.depZone = depZone;
    }

    public String getDepDateMD() {
        return this.depDateMD;
    }

    public void setDepDateMD(String depDateMD) {
        this.depDateMD = depDateMD;
    }

    public String getDepTime() {
        return this.depTime;
    }

    public void setDepTime(String depTime) {
        this.depTime = depTime;
    }

    public String getDepStationName() {
        return this.depStationName;
    }

    public void setDepStationName(String depStationName) {
        this.depStationName = depStationName;
    }

    public String getDepStationCode() {
        return this.depStationCode;
    }

    public void setDepStationCode(String depStationCode) {
        this.depStationCode = depStationCode;
    }

    public String getDepLocation() {
        return this.depLocation;
    }

    public void setDepLocation(String depLocation) {
        this.depLocation = depLocation;
    }

    public String getDepCountryCode() {
        return this.depCountryCode;
    }

    public void setDepCountryCode(String depCountryCode) {
        this.depCountryCode = depCountryCode;
    }

    public String getDepArrDayDiff() {
        return this.depArrDayDiff;
    }

    public void setDepArrDayDiff(String depArrDayDiff) {
        this.depArrDayDiff = depArrDayDiff;
    }

    public String getArrDateTime() {
        return this.arrDateTime;
    }

    public void setArrDateTime(String arrDateTime) {
        this.arrDateTime = arrDateTime;
    }

    public String getArrActualDateTime() {
        return this.arrActualDateTime;
    }

    public void setArrActualDateTime(String arrActualDateTime) {
        this.arrActualDateTime = arrActualDateTime;
    }

    public String getArrTimeTag() {
        return this.arrTimeTag;
    }

    public void setArrTimeTag(String arrTimeTag) {
        this.arrTimeTag = arrTimeTag;
    }

    public String getArrActualTimeTag() {
        return this.arrActualTimeTag;
    }

    public void setArrActualTimeTag(String arrActualTimeTag) {
        this.arrActualTimeTag = arrActualTimeTag;
    }

    public String getArrZone() {
        return this.arrZone;
    }

    public void setArrZone(String arrZone) {
        this.arrZone = arrZone;
    }

    public String getArrDateMD() {
        return this.arrDateMD;
    }

    public void setArrDateMD(String arrDateMD) {
        this.arrDateMD = arrDateMD;
    }

    public String getArrTime() {
        return this.arrTime;
    }

    public void setArrTime(String arrTime) {
        this.arrTime = arrTime;
    }

    public String getArrStationName() {
        return this.arrStationName;
    }

    public void setArrStationName(String arrStationName) {
        this.arrStationName = arrStationName;
    }

    public String getArrStationCode() {
        return this.arrStationCode;
    }

    public void setArrStationCode(String arrStationCode) {
        this.arrStationCode = arrStationCode;
    }

    public String getArrLocation() {
        return this.arrLocation;
    }

    public void setArrLocation(String arrLocation) {
        this.arrLocation = arrLocation;
    }

    public String getArrCountryCode() {
        return this.arrCountryCode;
    }

    public void setArrCountryCode(String arrCountryCode) {
        this.arrCountryCode = arrCountryCode;
    }

    public String getCheckIn() {
        return this.checkIn;
    }

    public void setCheckIn(String checkIn) {
        this.checkIn = checkIn;
    }

    public String getCheckInTable() {
        return this.checkInTable;
    }

    public void setCheckInTable(String checkInTable) {
        this.checkInTable = checkInTable;
    }

    public String getGate() {
        return this.gate;
    }

    public void setGate(String gate) {
        this.gate = gate;
    }

    public String getLuggage() {
        return this.luggage;
    }

    public void setLuggage(String luggage) {
        this.luggage = luggage;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it show up in this bean and in
     * toString.
     */
    public List<String> getSeats() {
        return this.seats;
    }

    /**
     * Keeps the given list without copying it, and accepts null. A null list then appears as
     * "seats":"null" in toString.
     */
    public void setSeats(List<String> seats) {
        this.seats = seats;
    }

    public List<String> getCarriageNos() {
        return this.carriageNos;
    }

    public void setCarriageNos(List<String> carriageNos) {
        this.carriageNos = carriageNos;
    }

    public List<String> getSeatsNos() {
        return this.seatsNos;
    }

    public void setSeatsNos(List<String> seatsNos) {
        this.seatsNos = seatsNos;
    }

    public List<String> getPassengers() {
        return this.passengers;
    }

    public void setPassengers(List<String> passengers) {
        this.passengers = passengers;
    }

    public String getDuration() {
        return this.duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getAirlineCopName() {
        return this.airlineCopName;
    }

    public void setAirlineCopName(String airlineCopName) {
        this.airlineCopName = airlineCopName;
    }

    public String getExtraDesp() {
        return this.extraDesp;
    }

    public void setExtraDesp(String extraDesp) {
        this.extraDesp = extraDesp;
    }

    public String getExtraDespClick() {
        return this.extraDespClick;
    }

    public void setExtraDespClick(String extraDespClick) {
        this.extraDespClick = extraDespClick;
    }

    public String getWarnDesp() {
        return this.warnDesp;
    }

    public void setWarnDesp(String warnDesp) {
        this.warnDesp = warnDesp;
    }

    public String getRemindDesp() {
        return this.remindDesp;
    }

    public void setRemindDesp(String remindDesp) {
        this.remindDesp = remindDesp;
    }

    /**
     * Returns the stored tip, or null if none was set. toString never writes extraTip.
     */
    public ExtraTip getExtraTip() {
        return this.extraTip;
    }

    public void setExtraTip(ExtraTip extraTip) {
        this.extraTip = extraTip;
    }

    public Source getSource() {
        return this.source;
    }

    public void setSource(Source source) {
        this.source = source;
    }

    public String getCardName() {
        return this.cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public String getCardStatus() {
        return this.cardStatus;
    }

    public void setCardStatus(String cardStatus) {
        this.cardStatus = cardStatus;
    }

    public String getCardDesp() {
        return this.cardDesp;
    }

    public void setCardDesp(String cardDesp) {
        this.cardDesp = cardDesp;
    }

    public String getCardClick() {
        return this.cardClick;
    }

    public void setCardClick(String cardClick) {
        this.cardClick = cardClick;
    }

    public List<String> getBtnTexts() {
        return this.btnTexts;
    }

    /**
     * Replaces the starting empty list. Passing null here makes toString write "btnTexts":"null"
     * instead of "[]".
     */
    public void setBtnTexts(List<String> btnTexts) {
        this.btnTexts = btnTexts;
    }

    public List<String> getBtnClicks() {
        return this.btnClicks;
    }

    public void setBtnClicks(List<String> btnClicks) {
        this.btnClicks = btnClicks;
    }

    public List<String> getBtnClickBackups() {
        return this.btnClickBackups;
    }

    public void setBtnClickBackups(List<String> btnClickBackups) {
        this.btnClickBackups = btnClickBackups;
    }

    public String getTrainNo() {
        return this.trainNo;
    }

    public void setTrainNo(String trainNo) {
        this.trainNo = trainNo;
    }

    public String getFlightNo() {
        return this.flightNo;
    }

    public void setFlightNo(String flightNo) {
        this.flightNo = flightNo;
    }

    public String getDepCurrencyCode() {
        return this.depCurrencyCode;
    }

    public void setDepCurrencyCode(String depCurrencyCode) {
        this.depCurrencyCode = depCurrencyCode;
    }

    public String getArrCurrencyCode() {
        return this.arrCurrencyCode;
    }

    public void setArrCurrencyCode(String arrCurrencyCode) {
        this.arrCurrencyCode = arrCurrencyCode;
    }

    /**
     * Returns the same array the bean holds, so writes into it change this bean.
     */
    public double[][] getCurrencyValues() {
        return this.currencyValues;
    }

    public void setCurrencyValues(double[][] currencyValues) {
        this.currencyValues = currencyValues;
    }

    public List<IconUnit> getCurrencyUnits() {
        return this.currencyUnits;
    }

    /**
     * Replaces the starting empty list. After a null is passed here, getCurrencyUnits returns
     * null.
     */
    public void setCurrencyUnits(List<IconUnit> currencyUnits) {
        this.currencyUnits = currencyUnits;
    }

    public String getCurrencyItemClick() {
        return this.currencyItemClick;
    }

    public void setCurrencyItemClick(String currencyItemClick) {
        this.currencyItemClick = currencyItemClick;
    }

    public String getResponseCurrencyCode() {
        return this.responseCurrencyCode;
    }

    public void setResponseCurrencyCode(String responseCurrencyCode) {
        this.responseCurrencyCode = responseCurrencyCode;
    }

    public String getPicUrl() {
        return this.picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    /**
     * Returns "" when the value is null or empty, so that key is left out of toString. Otherwise
     * it appends the value and a closing quote to the prefix. For example, the prefix ,"title":"
     * with the value Hi yields ,"title":"Hi". The value is inserted as is.
     */
    private String getNonNullJsonStr(String prefix, String value) {
        return TextUtils.isEmpty(value) ? "" : prefix + value + "\"";
    }

    @Override
    @NonNull
    public String toString() {
        // cardType and versionCode are always written, and each text field appears only when it is
        // non-empty. List fields are first turned into text with + "". A null list therefore
        // becomes "null" and an empty one "[]", and neither is ever dropped. A list holding a and
        // b is written as "[a, b]". Fields such as tripId, depTime, arrTime, the actual and tag
        // times, warnDesp, remindDesp, extraTip, source and the currency values and units are not
        // written.
        return "{\"cardType\":" + this.cardType + ",\"versionCode\":" + this.versionCode + getNonNullJsonStr(",\"title\":\"", this.title) + getNonNullJsonStr(",\"subTitle\":\"", this.subTitle) + getNonNullJsonStr(",\"titleClick\":\"", this.titleClick) + getNonNullJsonStr(",\"tripName\":\"", this.tripName) + getNonNullJsonStr(",\"tripStatus\":\"", this.tripStatus) + getNonNullJsonStr(",\"tripType\":\"", this.tripType) + getNonNullJsonStr(",\"flightStatus\":\"", this.flightStatus) + getNonNullJsonStr(",\"trainStatus\":\"", this.trainStatus) + getNonNullJsonStr(",\"depArrDayDiff\":\"", this.depArrDayDiff) + getNonNullJsonStr(",\"depDateTime\":\"", this.depDateTime) + getNonNullJsonStr(",\"depZone\":\"", this.depZone) + getNonNullJsonStr(",\"depStationName\":\"", this.depStationName) + getNonNullJsonStr(",\"depStationCode\":\"", this.depStationCode) + getNonNullJsonStr(",\"depLocation\":\"", this.depLocation) + getNonNullJsonStr(",\"depCountryCode\":\"", this.depCountryCode) + getNonNullJsonStr(",\"arrDateTime\":\"", this.arrDateTime) + getNonNullJsonStr(",\"arrZone\":\"", this.arrZone) + getNonNullJsonStr(",\"arrStationName\":\"", this.arrStationName) + getNonNullJsonStr(",\"arrStationCode\":\"", this.arrStationCode) + getNonNullJsonStr(",\"arrLocation\":\"", this.arrLocation) + getNonNullJsonStr(",\"arrCountryCode\":\"", this.arrCountryCode) + getNonNullJsonStr(",\"checkIn\":\"", this.checkIn) + getNonNullJsonStr(",\"checkInTable\":\"", this.checkInTable) + getNonNullJsonStr(",\"gate\":\"", this.gate) + getNonNullJsonStr(",\"luggage\":\"", this.luggage) + getNonNullJsonStr(",\"seats\":\"", this.seats + "") + getNonNullJsonStr(",\"carriageNos\":\"", this.carriageNos + "") + getNonNullJsonStr(",\"seatsNos\":\"", this.seatsNos + "") + getNonNullJsonStr(",\"passengers\":\"", this.passengers + "") + getNonNullJsonStr(",\"duration\":\"", this.duration) + getNonNullJsonStr(",\"airlineCopName\":\"", this.airlineCopName) + getNonNullJsonStr(",\"extraDesp\":\"", this.extraDesp) + getNonNullJsonStr(",\"extraDespClick\":\"", this.extraDespClick) + getNonNullJsonStr(",\"cardName\":\"", this.cardName) + getNonNullJsonStr(",\"cardStatus\":\"", this.cardStatus) + getNonNullJsonStr(",\"cardDesp\":\"", this.cardDesp) + getNonNullJsonStr(",\"cardClick\":\"", this.cardClick) + getNonNullJsonStr(",\"btnTexts\":\"", this.btnTexts + "") + getNonNullJsonStr(",\"btnClicks\":\"", this.btnClicks + "") + getNonNullJsonStr(",\"btnClickBackups\":\"", this.btnClickBackups + "") + getNonNullJsonStr(",\"trainNo\":\"", this.trainNo) + getNonNullJsonStr(",\"flightNo\":\"", this.flightNo) + getNonNullJsonStr(",\"depCurrencyCode\":\"", this.depCurrencyCode) + getNonNullJsonStr(",\"arrCurrencyCode\":\"", this.arrCurrencyCode) + getNonNullJsonStr(",\"currencyItemClick\":\"", this.currencyItemClick) + getNonNullJsonStr(",\"responseCurrencyCode\":\"", this.responseCurrencyCode) + getNonNullJsonStr(",\"picUrl\":\"", this.picUrl) + "}";
    }
}
