/*
 * An IntentService that turns an incoming SMS into a stored JSON card. onHandleIntent passes
 * matching intents to handleSms, which rebuilds the message text from the intent's parts and runs
 * it through SmsParseFactory. It keeps the first parsed result, tagged with the sender and
 * timestamp, and hands it to storeDB. storeDB picks a card type, builds that type's JSON with one
 * of the getJsonFrom* methods, works out an expiry with getEndShowMills, and inserts the record.
 * The cardType field is written by storeDB before any builder runs, and each builder reads it back
 * into "card_type".
 */
package com.miui.personalassistant.services.sms;

import android.app.IntentService;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;
import android.text.TextUtils;

import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.interfaces.ContentStorage;
import com.miui.home.launcher.assistant.provider.AssistantContentStorage;
import com.miui.personalassistant.util.Constants;
import com.miui.personalassistant.util.TimeUtil;
import com.miui.personalassistant.util.Util;
import com.xiaomi.smsunderstand.OntologyResults;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * As an IntentService, intents are handled one at a time on a worker thread, and each is passed to
 * onHandleIntent.
 */
public class SmsService extends IntentService {
    private final String TAG = "SmsService";

    private final String DB_PACKAGENAME = "services.sms.SmsService";
    /**
     * Holds the card type of the record being stored. storeDB sets it inside its lock before
     * calling a builder, and every builder copies it into "card_type", so a builder called on its
     * own would write whatever value was left from the previous card.
     */
    private int cardType;

    public static final String ACTION_PARSE_SMS = "action_parse_sms";

    /**
     * 60 * 60 * 1000 = 3,600,000 ms, one hour added after an event whose date and time are both
     * known.
     */
    private final long EVENT_FINISH_MILLS = 60 * 60 * 1000;
    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms, one day added when only the event date is known.
     */
    private final long NOTIME_SHOW_MILLS = 24 * 60 * 60 * 1000;

    public SmsService() {
        super("SmsService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String action = intent.getAction();
        // Intents with any other action, including a null one, are ignored.
        if (ACTION_PARSE_SMS.equals(action)) {
            handleSms(intent);
        }
    }

    /**
     * handle Sms
     *
     * @param intent the Intent
     */
    public void handleSms(Intent intent) {
        // A long SMS arrives as several parts, so this can give more than one message for one
        // intent.
        SmsMessage[] msgs = Telephony.Sms.Intents.getMessagesFromIntent(intent);
        if (msgs == null || msgs.length == 0) {
            return;
        }
        // The sender and timestamp are taken from the first part only.
        final SmsMessage sms = msgs[0];
        if (sms == null) {
            return;
        }
        String address = sms.getOriginatingAddress();
        long timestamp = sms.getTimestampMillis();
        // A single part gives its body directly; several parts are joined by
        // Util.buildMessageString.
        String messageBody = msgs.length == 1 ? sms.getMessageBody() : Util.buildMessageString(msgs);
        // Called with the sender address before the message list is requested.
        SmsParseFactory.initUnderstand(this, address);
        List<OntologyResults> resultsSmsList = SmsParseFactory.getUnderstandMessageList(address, messageBody, timestamp);
        // If nothing is recognised in the text, no card is stored.
        if (resultsSmsList == null || resultsSmsList.isEmpty()) {
            return;
        }
        // Every result is copied into an SmsParse, but only the one at index 0 goes on to be
        // stored.
        List<SmsParse> listParseSms = new ArrayList<>();
        for (OntologyResults resultSms : resultsSmsList) {
            SmsParse smsParse = new SmsParse();
            SmsParseFactory.copyResults(smsParse, resultSms);
            listParseSms.add(smsParse);
        }

        final SmsParse smsParseResult = listParseSms.get(0);
        // These values are read back by every JSON builder as "millis" and "sms_phone_number".
        smsParseResult.setMillis(timestamp);
        smsParseResult.setPhoneNum(address);

        List<HashMap> listActionMap = SmsParseFactory.getCardButton(smsParseResult.getCardID());
        // Buttons for the card ID are attached only when the factory returns a non-empty list.
        if (listActionMap != null && !listActionMap.isEmpty()) {
            smsParseResult.setActionList(listActionMap);
        }
        storeDB(smsParseResult);
    }

    /**
     * Returns without storing anything when the card type is empty, non-numeric or not one of 1,
     * 2, 9 or 10, or when building the JSON fails.
     */
    public void storeDB(SmsParse smsParseResult) {
        ContentStorage mContentStorage = new AssistantContentStorage();
        // Locking on the class object serialises storeDB across all instances and keeps the
        // cardType write and the builder that reads it together.
        synchronized (SmsService.class) {
            String type = SmsParseFactory.getCardType(smsParseResult);
            // Only a non-empty string made of digits reaches Integer.parseInt.
            if (!TextUtils.isEmpty(type) && type.matches("[0-9]+")) {
                // Defaults for card types 1, 2 and 10: group "1" and a time to live of 0 until a
                // case sets one.
                String groupId = "1";
                long timeToLive = 0;
                // Used both as the record key, as a decimal string, and as the time to live for
                // group cards.
                long msgArrivedTime = System.currentTimeMillis();
                JSONObject jsonObject = null;
                cardType = Integer.parseInt(type);
                try {
                    // Any other type leaves jsonObject null, so the insert below is skipped.
                    switch (cardType) {
                        case 1:
                            jsonObject = getJsonFromTrainSms(smsParseResult);
                            timeToLive = getEndShowMills(smsParseResult.getValue(Constants.SmsService.FIELD_DEPARTURE_DATE), smsParseResult.getValue(Constants.SmsService.FIELD_DEPARTURE_TIME));
                            break;
                        case 2:
                            jsonObject = getJsonFromAirplaneSms(smsParseResult);
                            timeToLive = getEndShowMills(smsParseResult.getValue(Constants.SmsService.FIELD_TAKEOFF_DATE), smsParseResult.getValue(Constants.SmsService.FIELD_TAKEOFF_TIME));
                            break;
                        case 9:
                            jsonObject = getJsonFromGroupSms(smsParseResult);
                            // A group card's time to live is its own arrival time, and it is filed
                            // under group "2" instead of "1".
                            timeToLive = msgArrivedTime;
                            groupId = "2";
                            break;
                        case 10:
                            jsonObject = getJsonFromMovieSms(smsParseResult);
                            // Reads back the date and time that getJsonFromMovieSms parsed. When
                            // they are missing, org.json's optString returns "", and
                            // getEndShowMills falls back to the current time.
                            timeToLive = getEndShowMills(jsonObject.optString("movie_parse_date"), jsonObject.optString("movie_parse_time"));
                            break;
                        default:
                            break;
                    }
                } catch (JSONException e) {
                    PALog.e(TAG, e.getMessage());
                }

                if (jsonObject != null) {
                    // Stored under this service's fixed name, with the arrival time as the key.
                    mContentStorage.insert(this, DB_PACKAGENAME, msgArrivedTime + "", groupId,
                            timeToLive, jsonObject.toString());
                }
            }
        }
    }

    /**
     * get the time that card end show
     *
     * @param showDate the show date
     * @param showTime the show time, without seconds
     * @return the time the card stops showing, or the current time if there is no date
     */
    private long getEndShowMills(String showDate, String showTime) {
        // Also the result when there is no date, or when there is a time but no date.
        long timeToLive = System.currentTimeMillis();
        if (!TextUtils.isEmpty(showDate) && TextUtils.isEmpty(showTime)) {
            // Date only: the result is the date's millis plus 86,400,000.
            timeToLive = TimeUtil.getMillsFromDate(showDate) + NOTIME_SHOW_MILLS;
        }
        if (!TextUtils.isEmpty(showDate) && !TextUtils.isEmpty(showTime)) {
            // Seconds are appended, so a time of "08:30" becomes showDate + " 08:30:00", and one
            // hour is added to the parsed instant.
            timeToLive = TimeUtil.getMillsTimeFromTime(showDate + " " + showTime + ":00") + EVENT_FINISH_MILLS;
        }
        return timeToLive;
    }

    /**
     * get the json that the train sms to flush
     *
     * @param smsParseResult the smsParseResult
     * @return the json
     * @throws JSONException the JSONException
     */
    private JSONObject getJsonFromTrainSms(SmsParse smsParseResult) throws JSONException {
        final JSONObject json = new JSONObject();
        // Relies on storeDB having set cardType to 1 first.
        json.put("card_type", cardType);
        json.put("millis", smsParseResult.getMillis());
        json.put("sms_phone_number", smsParseResult.getPhoneNum());
        // With org.json, a put whose value is null removes the key, so any field getValue has no
        // value for is left out of the JSON.
        json.put("platform", smsParseResult.getValue(Constants.SmsService.PLATFORM));
        json.put("field_train_number", smsParseResult.getValue(Constants.SmsService.FIELD_TRAIN_NUMBER));
        json.put("field_departure_date", smsParseResult.getValue(Constants.SmsService.FIELD_DEPARTURE_DATE));
        json.put("field_departure_time", smsParseResult.getValue(Constants.SmsService.FIELD_DEPARTURE_TIME));
        json.put("field_departure_station", smsParseResult.getValue(Constants.SmsService.FIELD_DEPARTURE_STATION));
        json.put("field_arrive_station", smsParseResult.getValue(Constants.SmsService.FIELD_ARRIVE_STATION));
        json.put("field_takeoff_city", smsParseResult.getValue(Constants.SmsService.FIELD_TAKEOFF_CITY));
        json.put("field_arrive_city", smsParseResult.getValue(Constants.SmsService.FIELD_ARRIVE_CITY));
        json.put("field_ticket_num", smsParseResult.getValue(Constants.SmsService.FIELD_TICKET_NUM));
        json.put("field_station_count", smsParseResult.getValue(Constants.SmsService.FIELD_STATION_COUNT));
        json.put("field_message_time", smsParseResult.getValue(Constants.SmsService.FIELD_MESSAGE_TIME));

        // The train card holds up to three passengers in a nested "passenger" object, with the
        // slot number as the key suffix.
        final JSONObject passenger = new JSONObject();
        passenger.put("field_carriage_number1", smsParseResult.getValue(Constants.SmsService.FIELD_CARRIAGE_NUMBER1));
        passenger.put("field_seat_number1", smsParseResult.getValue(Constants.SmsService.FIELD_SEAT_NUMBER1));
        passenger.put("field_passenger1", smsParseResult.getValue(Constants.SmsService.FIELD_PASSENGER1));
        passenger.put("field_seat_type1", smsParseResult.getValue(Constants.SmsService.FIELD_SEAT_TYPE1));
        passenger.put("field_bunk1", smsParseResult.getValue(Constants.SmsService.FIELD_BUNK1));

        passenger.put("field_carriage_number2", smsParseResult.getValue(Constants.SmsService.FIELD_CARRIAGE_NUMBER2));
        passenger.put("field_seat_number2", smsParseResult.getValue(Constants.SmsService.FIELD_SEAT_NUMBER2));
        passenger.put("field_passenger2", smsParseResult.getValue(Constants.SmsService.FIELD_PASSENGER2));
        passenger.put("field_seat_type2", smsParseResult.getValue(Constants.SmsService.FIELD_SEAT_TYPE2));
        passenger.put("field_bunk2", smsParseResult.getValue(Constants.SmsService.FIELD_BUNK2));

        passenger.put("field_carriage_number3", smsParseResult.getValue(Constants.SmsService.FIELD_CARRIAGE_NUMBER3));
        passenger.put("field_seat_number3", smsParseResult.getValue(Constants.SmsService.FIELD_SEAT_NUMBER3));
        passenger.put("field_passenger3", smsParseResult.getValue(Constants.SmsService.FIELD_PASSENGER3));
        passenger.put("field_seat_type3", smsParseResult.getValue(Constants.SmsService.FIELD_SEAT_TYPE3));
        passenger.put("field_bunk3", smsParseResult.getValue(Constants.SmsService.FIELD_BUNK3));

        json.put("passenger", passenger);
        return json;
    }

    /**
     * get the json that the airplane sms to flush
     *
     * @param smsParseResult the smsParseResult
     * @return the json
     * @throws JSONException the JSONException
     */
    private JSONObject getJsonFromAirplaneSms(SmsParse smsParseResult) throws JSONException {
        final JSONObject json = new JSONObject();
        // Relies on storeDB having set cardType to 2 first.
        json.put("card_type", cardType);
        json.put("millis", smsParseResult.getMillis());
        json.put("sms_phone_number", smsParseResult.getPhoneNum());
        json.put("platform", smsParseResult.getValue(Constants.SmsService.PLATFORM));
        json.put("field_flight_number", smsParseResult.getValue(Constants.SmsService.FIELD_FLIGHT_NUMBER));
        json.put("field_airline_company", smsParseResult.getValue(Constants.SmsService.FIELD_AIRLINE_COMPANY));
        json.put("field_message_time", smsParseResult.getValue(Constants.SmsService.FIELD_MESSAGE_TIME));
        json.put("field_takeoff_date", smsParseResult.getValue(Constants.SmsService.FIELD_TAKEOFF_DATE));
        json.put("field_takeoff_time", smsParseResult.getValue(Constants.SmsService.FIELD_TAKEOFF_TIME));
        json.put("field_takeoff_airport", smsParseResult.getValue(Constants.SmsService.FIELD_TAKEOFF_AIRPORT));
        json.put("field_takeoff_city", smsParseResult.getValue(Constants.SmsService.FIELD_TAKEOFF_CITY));
        json.put("field_arrive_airport", smsParseResult.getValue(Constants.SmsService.FIELD_ARRIVE_AIRPORT));
        json.put("field_arrive_city", smsParseResult.getValue(Constants.SmsService.FIELD_ARRIVE_CITY));
        json.put("field_arrive_date", smsParseResult.getValue(Constants.SmsService.FIELD_ARRIVE_DATE));
        json.put("field_arrive_time", smsParseResult.getValue(Constants.SmsService.FIELD_ARRIVE_TIME));

        // Unlike the train card, airline passengers are kept as flat top-level keys numbered 1 to
        // 3.
        json.put("field_airline_passenger1", smsParseResult.getValue(Constants.SmsService.FIELD_AIRLINE_PASSENGER1));
        json.put("field_airline_passenger2", smsParseResult.getValue(Constants.SmsService.FIELD_AIRLINE_PASSENGER2));
        json.put("field_airline_passenger3", smsParseResult.getValue(Constants.SmsService.FIELD_AIRLINE_PASSENGER3));
        return json;
    }

    /**
     * get the json that the Group sms to flush
     *
     * @param smsParseResult the smsParseResult
     * @return the json
     * @throws JSONException the JSONException
     */
    private JSONObject getJsonFromGroupSms(SmsParse smsParseResult) throws JSONException {
        final JSONObject json = new JSONObject();
        // Relies on storeDB having set cardType to 9 first.
        json.put("card_type", cardType);
        json.put("millis", smsParseResult.getMillis());
        json.put("sms_phone_number", smsParseResult.getPhoneNum());
        json.put("group_phone_number", smsParseResult.getValue(Constants.SmsService.GROUP_PHONE_NUMBER));
        json.put("platform", smsParseResult.getValue(Constants.SmsService.PLATFORM));
        json.put("code_name", smsParseResult.getValue(Constants.SmsService.CODE_NAME));
        json.put("code_number1", smsParseResult.getValue(Constants.SmsService.CODE_NUMBER1));
        json.put("code_number2", smsParseResult.getValue(Constants.SmsService.CODE_NUMBER2));
        json.put("code_number3", smsParseResult.getValue(Constants.SmsService.CODE_NUMBER3));
        json.put("other_name", smsParseResult.getValue(Constants.SmsService.OTHER_NAME));
        json.put("other_number", smsParseResult.getValue(Constants.SmsService.OTHER_NUMBER));
        json.put("goods_name", smsParseResult.getValue(Constants.SmsService.GOODS_NAME));

        // Kept as the raw parsed value, and not used for this card's expiry, which storeDB sets to
        // the arrival time.
        json.put("validity", smsParseResult.getValue(Constants.SmsService.VALIDITY));
        return json;
    }

    /**
     * get the json that the movie sms to flush
     *
     * @param smsParseResult the smsParseResult
     * @return the json
     * @throws JSONException the JSONException
     */
    private JSONObject getJsonFromMovieSms(SmsParse smsParseResult) throws JSONException {
        final JSONObject json = new JSONObject();
        // Relies on storeDB having set cardType to 10 first.
        json.put("card_type", cardType);
        json.put("millis", smsParseResult.getMillis());
        json.put("sms_phone_number", smsParseResult.getPhoneNum());
        json.put("platform", smsParseResult.getValue(Constants.SmsService.PLATFORM));
        json.put("movie_name", smsParseResult.getValue(Constants.SmsService.MOVIE_NAME));
        json.put("cinema", smsParseResult.getValue(Constants.SmsService.CINEMA));
        json.put("tickets_info", smsParseResult.getValue(Constants.SmsService.TICKETS_INFO));
        json.put("code_name", smsParseResult.getValue(Constants.SmsService.CODE_NAME));
        json.put("code_number1", smsParseResult.getValue(Constants.SmsService.CODE_NUMBER1));
        json.put("other_name", smsParseResult.getValue(Constants.SmsService.OTHER_NAME));
        json.put("other_number", smsParseResult.getValue(Constants.SmsService.OTHER_NUMBER));
        String movieTime = smsParseResult.getValue(Constants.SmsService.MOVIE_TIME);
        // The raw movie time is stored unchanged next to the date and time split out of it below.
        json.put("movie_time", movieTime);
        Map<String, String> map = TimeUtil.formatTimeContent(movieTime);
        // When TimeUtil.formatTimeContent returns null, movie_parse_date and movie_parse_time are
        // absent, and storeDB then uses the current time as the movie card's expiry.
        if (map != null) {
            json.put("movie_parse_date", map.get("key_date"));
            json.put("movie_parse_time", map.get("key_time"));
        }
        return json;
    }
}
