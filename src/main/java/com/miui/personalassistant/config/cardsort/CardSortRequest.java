/*
 * Uploads card-sorting events for three channels (agenda, booking and miot) to one /card/events
 * endpoint and reacts to the reply. Each upload method builds a JSON content object. fillParams
 * then wraps it under data, adds device identifiers and app versions, derives a hashed request id
 * from those fields and signs that id with the channel's key. A status of 0 counts as success, and
 * processResponse then reads the update flag and, when it is true, asks CardConfigHelper to
 * refresh the card configuration. Exceptions are logged and reported as false rather than thrown.
 */
package com.miui.personalassistant.config.cardsort;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.miui.calendar.event.schema.BaseEvent;
import com.miui.personalassistant.Application;
import com.miui.personalassistant.cloudsync.CardConfigHelper;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.config.cardsort.model.UploadEvent;
import com.miui.personalassistant.debug.env.HostManager;
import com.miui.personalassistant.request.reconstruct.NewPostJsonRequest;
import com.miui.personalassistant.util.IdentifierManager;
import com.miui.personalassistant.util.Util;

import java.util.List;

public class CardSortRequest {
    private static final String TAG = "CardSortRequest";
    /**
     * Resolved once when the class loads, so a host change at runtime has no effect here until the
     * process restarts.
     */
    private static final String URL = HostManager.getApiHost(Application.getAppContext()) + "/card/events";

    private static final String CHANNEL_ID_BOOKING = "book_assistant";
    private static final String CHANNEL_ID_AGENDA = "agenda_assistant";
    private static final String CHANNEL_ID_MIOT = "miot";

    private static final int SOURCE_PersonalAssistant = 1;
    private static final int SCREEN_PersonalAssistant = 1;

    private static final String PARAM_CHANNEL_ID = "channelId";
    private static final String PARAM_CARD_TYPE = "cardType";
    private static final String PARAM_SCREEN = "screen";
    private static final String PARAM_SOURCE = "source";
    private static final String PARAM_DeviceId = "deviceId";
    private static final String PARAM_DeviceId2 = "deviceId2";
    private static final String PARAM_LANGUAGE = "language";
    private static final String PARAM_TIME_ZONE = "timeZone";
    private static final String PARAM_RequestId = "requestId";
    private static final String PARAM_SIGN = "sign";
    private static final String PARAM_DATA = "data";
    private static final String PARAM_CONTENT = "content";
    private static final String PARAM_EVENTS = "events";

    /**
     * Per-channel keys passed to ThirdPartyEncryptUtil.getSign; each upload must pair its channel
     * id with the matching key.
     */
    private static final String SECRET_KEY_AGENDA = "YOUR_AGENDA_SECRET_KEY";
    private static final String SECRET_KEY_BOOKING = "YOUR_BOOKING_SECRET_KEY";
    private static final String SECRET_KEY_MIOT = "YOUR_MIOT_SECRET_KEY";

    /**
     * Boolean field of the response body that triggers a card config refresh.
     */
    private static final String RESPONSE_UPDATE = "update";


    /**
     * Sends a single event with the given authorized flag on the miot channel. Returns true only
     * when the status is 0; any other status or any exception gives false.
     */
    boolean uploadMiot(Context context, boolean authorized) {
        PALog.d(TAG, "uploadMiot: auth " + authorized);
        boolean result = false;
        try {
            NewPostJsonRequest newPostJsonRequest = new NewPostJsonRequest(context.getApplicationContext(), URL);

            JSONArray array = constructMiotEvent(authorized);

            fillParams(context, newPostJsonRequest, "key_miot_device", CHANNEL_ID_MIOT, SCREEN_PersonalAssistant,
                    createContent(array), SECRET_KEY_MIOT);

            // result is set only after processResponse returns, so a response body that fails to
            // parse still makes this method return false.
            if (newPostJsonRequest.getStatus() == 0) {
                processResponse(newPostJsonRequest.getData());
                result = true;
            }

        } catch (Exception e) {
            PALog.e(TAG, "update miot fail", e);
        }
        return result;
    }

    /**
     * Sends the agenda list plus an optional timeZone and language inside the content object. A
     * null list produces content with no events key, and an empty timeZone or language is left out
     * rather than sent as an empty string.
     */
    boolean uploadAgenda(Context context, List<UploadEvent> events, String timeZone, String language) {
        PALog.d(TAG, "uploadAgenda");
        boolean result = false;
        try {
            NewPostJsonRequest newPostJsonRequest = new NewPostJsonRequest(context.getApplicationContext(), URL);

            // The message, including JSON serialization of the whole list, is built before PALog.v
            // is called, so that cost is paid whether or not verbose output appears.
            PALog.v(TAG, "uploadAgenda: " + (events != null ? (JSON.toJSONString(events)) : "events null")
                    + ", timeZone " + timeZone + ", language " + language);

            JSONObject json = createContent(events);
            if (!TextUtils.isEmpty(timeZone)) {
                json.put(PARAM_TIME_ZONE, timeZone);
            }
            if (!TextUtils.isEmpty(language)) {
                json.put(PARAM_LANGUAGE, language);
            }

            fillParams(context, newPostJsonRequest, "key_agenda_assistant", CHANNEL_ID_AGENDA, SCREEN_PersonalAssistant,
                    json, SECRET_KEY_AGENDA);

            if (newPostJsonRequest.getStatus() == 0) {
                processResponse(newPostJsonRequest.getData());
                result = true;
            }

        } catch (Exception e) {
            PALog.e(TAG, "update agenda fail", e);
        }
        return result;
    }

    /**
     * Same flow as uploadAgenda, but it sends the raw BaseEvent list on the booking channel with
     * the booking card type and key.
     */
    boolean uploadBooking(Context context, List<BaseEvent> list, String timeZone, String language) {
        PALog.d(TAG, "uploadBooking");
        boolean result = false;
        try {
            NewPostJsonRequest newPostJsonRequest = new NewPostJsonRequest(context.getApplicationContext(), URL);

            PALog.v(TAG, "uploadBooking: " + (list != null ? (JSON.toJSONString(list)) : "events null")
                    + ", timeZone " + timeZone + ", language " + language);

            JSONObject json = createContent(list);
            if (!TextUtils.isEmpty(timeZone)) {
                json.put(PARAM_TIME_ZONE, timeZone);
            }
            if (!TextUtils.isEmpty(language)) {
                json.put(PARAM_LANGUAGE, language);
            }

            fillParams(context, newPostJsonRequest, "key_book_assistant", CHANNEL_ID_BOOKING, SCREEN_PersonalAssistant,
                    json, SECRET_KEY_BOOKING);

            if (newPostJsonRequest.getStatus() == 0) {
                processResponse(newPostJsonRequest.getData());
                result = true;
            }

        } catch (Exception e) {
            PALog.e(TAG, "update agenda fail", e);
        }
        return result;
    }

    /**
     * Always returns a non-null object, so callers can add timeZone and language without a null
     * check. A null list leaves the object empty.
     */
    @NonNull
    private JSONObject createContent(List events) {
        JSONObject json = new JSONObject();
        if (events != null) {
            json.put(PARAM_EVENTS, events);
        }
        return json;
    }

    /**
     * Builds a one-element array whose event starts now and ends 86,400,000 ms later. For example,
     * a start of 1,000 gives an end of 86,401,000. The int product 24 * 3600 * 1000 fits in an int
     * before it is widened to long.
     */
    private JSONArray constructMiotEvent(boolean authorized) {
        JSONArray array = new JSONArray();
        JSONObject json = new JSONObject();
        long time = System.currentTimeMillis();
        json.put("startTimeMillis", time);
        json.put("endTimeMillis", time + 24 * 3600 * 1000); // 1 day
        json.put("authorized", authorized);
        array.add(json);
        return array;
    }


    /**
     * Fills the request with content under data, channel, card type, screen, source, hashed device
     * id, request id and its signature, plus oaid, vaid and the installed version codes.
     */
    private void fillParams(Context context, NewPostJsonRequest request, String cardType, String channelId, int screen,
                            JSONObject json, String secretKey) {

        JSONObject data = new JSONObject();
        // With a null json, data stays {} but is still sent and still hashed into the request id.
        if (json != null) {
            data.put(PARAM_CONTENT, json);
        }

        String md5imei = Util.getMD5Imei(context);
        String sha256imei = Util.getSHA256Imei(context);
        String oaid = IdentifierManager.getOAID(context);
        String vaid = IdentifierManager.getVAID(context);
        // platformVersion is the version code of the hybrid package named here, and
        // assistantVersion is the version code of this app.
        int platformVersion = Util.getVersionCode(Application.getAppContext(), "com.miui.hybrid");
        int assistantVersion = Util.getVersionCode(Application.getAppContext());

        // data must already hold its content at this point, because the id is hashed from data's
        // JSON. Changing data afterwards would make the sent body differ from what was hashed.
        String requestId = generateRequestId(channelId, screen, md5imei, sha256imei, null, data);

        // The sign is derived from the request id with secretKey, so channelId and secretKey must
        // belong to the same channel.
        request.addObjectParam(PARAM_CHANNEL_ID, channelId)
                .addObjectParam(PARAM_CARD_TYPE, cardType)
                .addObjectParam(PARAM_SCREEN, screen)
                .addObjectParam(PARAM_SOURCE, SOURCE_PersonalAssistant)
                .addObjectParam(PARAM_DeviceId, md5imei)
                .addObjectParam(PARAM_RequestId, requestId)
                .addObjectParam(PARAM_SIGN, ThirdPartyEncryptUtil.getSign(requestId, secretKey))
                .addObjectParam(PARAM_DATA, data)
                .addObjectParam("oaid", oaid)
                .addObjectParam("vaid", vaid)
                .addObjectParam("assistantVersion", assistantVersion)
                .addObjectParam("platformVersion", platformVersion);
    }

    /**
     * Joins the fields in a fixed order with no separators, then hashes the result. For example,
     * channel miot with screen 1 and source 1 starts the string as miot11, followed by both device
     * hashes and the data JSON. A null String argument other than oaid is concatenated as the text
     * null.
     */
    private String generateRequestId(String channelId, int screen, String md5imei, String sha256imei, String oaid, JSONObject content) {
        String requestId = channelId + screen + SOURCE_PersonalAssistant + md5imei + sha256imei
                + (oaid == null ? "" : oaid)
                + (content != null ? content.toJSONString() : "");
        return ThirdPartyEncryptUtil.encryptMD5(requestId);
    }

    /**
     * A null or empty body is ignored. A missing or non-true update key reads as false through
     * getBooleanValue, so no refresh happens. A body that does not parse as a JSON object throws,
     * and the exception reaches the calling upload method's catch.
     */
    private void processResponse(String data) {
        if (TextUtils.isEmpty(data)) {
            return;
        }

        JSONObject json = JSON.parseObject(data);

        boolean update = json.getBooleanValue(RESPONSE_UPDATE);
        PALog.d(TAG, "processResponse " + update);
        if (update) {
            CardConfigHelper.getInstance().updateCardConfig();
        }
    }
}
