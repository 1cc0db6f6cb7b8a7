/*
 * Helpers for the card-sorting upload. They map card status keys to business codes (1 agenda, 2
 * booking), persist the last uploaded list per business as a versioned, Base64-encoded JSON file,
 * and convert calendar events to upload events. They also compare events field by field and sort
 * events by start time. The cache body is {version, data}: writeFileCache stamps CACHE_VERSION,
 * and readFileCache accepts only versions up to that value. getCacheFileName is the single place
 * that ties a business code to its file.
 */
package com.miui.personalassistant.config.cardsort;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.miui.calendar.event.schema.BaseEvent;
import com.miui.calendar.event.schema.FlightEvent;
import com.miui.calendar.event.schema.HotelEvent;
import com.miui.calendar.event.schema.LocalEvent;
import com.miui.calendar.event.schema.MovieEvent;
import com.miui.calendar.event.schema.TrainEvent;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.config.cardsort.model.UploadEvent;
import com.miui.personalassistant.util.CardStatusUtil;
import com.miui.personalassistant.util.CoderUtils;
import com.miui.personalassistant.util.FileUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CardSortUtil {
    private static final String TAG = "CardSortUtil";

    /**
     * readFileCache accepts any version <= this value, so raising it still reads older files,
     * while lowering it would reject files already written.
     */
    static final int CACHE_VERSION = 1;

    static final String CACHE_FILE_NAME_AGENDA = "last_upload_agenda";
    static final String CACHE_FILE_NAME_BOOKING = "last_upload_booking";

    static final String FILE_KEY_VERSION = "version";
    static final String FILE_KEY_DATA = "data";

    private CardSortUtil() {
    }

    /**
     * Treats cardTypeFilter as a bit set and returns key to bit for each recognized bit. For
     * example, filter 3 yields {key_agenda_assistant: 1, key_book_assistant: 2}, filter 4 yields
     * an empty map, and 0 returns an empty map at once.
     */
    @NonNull
    static ArrayMap<String, Integer> getCardKeyBusinessMap(int cardTypeFilter) {
        ArrayMap<String, Integer> map = new ArrayMap<>();
        if (cardTypeFilter == 0) {
            return map;
        }
        for (int i = 0; i < 32; i++) {
            int card = cardTypeFilter & (1 << i);
            if (card == 0) {
                continue;
            }
            String key;
            switch (card) {
                case 1: // agenda
                    key = "key_agenda_assistant";
                    break;
                case 2: // booking
                    key = "key_book_assistant";
                    break;
                default:
                    continue;
            }
            map.put(key, card);
            // Stops once no higher bits remain; for example, filter 2 ends after i = 1.
            // Unrecognized bits skip this check through continue, so the loop then keeps scanning
            // toward bit 31.
            if (cardTypeFilter >>> (i + 1) == 0) {
                break;
            }
        }
        return map;
    }

    /**
     * Inverse of the key mapping in getCardKeyBusinessMap; any other key gives 0. A null key
     * throws NullPointerException, because a switch on a String calls hashCode.
     */
    static int convertBusiness(String key) {
        int card;
        switch (key) {
            case "key_agenda_assistant":
                card = 1;
                break;
            case "key_book_assistant":
                card = 2;
                break;
            default:
                card = 0;
                break;
        }
        return card;
    }

    /**
     * True only when neither the agenda card nor the booking card status is on.
     */
    static boolean isCancelPeriodicJob(Context context) {
        return !CardStatusUtil.getCardStatus(context, "key_agenda_assistant")
                && !CardStatusUtil.getCardStatus(context, "key_book_assistant");
    }

    /**
     * Returns null rather than an empty list on every failure path: no cache, Base64 decoding to
     * empty text, a missing or too new version, an unknown business, or any exception. Callers
     * must handle null.
     */
    static List readFileCache(Context context, int business) {
        try {
            String cache = FileUtils.readValidCache(context, getCacheFileName(business));
            if (TextUtils.isEmpty(cache)) {
                return null;
            }
            String json = CoderUtils.decodeBase64(cache);
            if (TextUtils.isEmpty(json)) {
                PALog.w(TAG, "readFileCache: decode failed, business " + business
                        + ", cache " + cache);
                return null;
            }
            JSONObject jsonObject = JSON.parseObject(json);
            Integer version = jsonObject.getInteger(CardSortUtil.FILE_KEY_VERSION);
            // A file without a version key is rejected just like a newer one; for example, version
            // 2 against CACHE_VERSION 1 is rejected.
            if (version != null && version <= CardSortUtil.CACHE_VERSION) {
                String content = jsonObject.getString(CardSortUtil.FILE_KEY_DATA);
                Class<UploadEvent> debugClass;
                // Both businesses are parsed as UploadEvent, so booking entries come back as
                // UploadEvent objects, not as BaseEvent subclasses.
                switch (business) {
                    case 1:
                    case 2:
                        debugClass = UploadEvent.class;
                        break;
                    default:
                        debugClass = null;
                        break;
                }
                if (debugClass == null) {
                    return null;
                }
                return JSON.parseArray(content, debugClass);
            } else {
                PALog.w(TAG, "readFileCache: file version " + version + ", require " + CardSortUtil.CACHE_VERSION);
                return null;
            }
        } catch (Exception e) {
            PALog.e(TAG, "readFileCache: failed, " + e.getMessage());
        }
        return null;

    }

    /**
     * Serializes {version: CACHE_VERSION, data: list}, Base64-encodes it and returns the result of
     * FileUtils.writeCache. An unknown business (no file name) or any exception gives false.
     */
    static boolean writeFileCache(Context context, int business, @NonNull List list) {
        try {
            String fileName = CardSortUtil.getCacheFileName(business);
            if (TextUtils.isEmpty(fileName)) {
                PALog.w(TAG, "writeFileCache: file name is empty");
                return false;
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(CardSortUtil.FILE_KEY_VERSION, CardSortUtil.CACHE_VERSION);
            jsonObject.put(CardSortUtil.FILE_KEY_DATA, list);
            String json = jsonObject.toJSONString();
            return FileUtils.writeCache(context, fileName, new String(CoderUtils.encodeBase64(json)));
        } catch (Exception e) {
            PALog.e(TAG, "writeFileCache: failed, " + e.getMessage());
        }
        return false;
    }

    /**
     * An unknown business code only logs a warning; exceptions from the delete are logged and
     * swallowed.
     */
    public static void deleteFileCache(Context context, int business) {
        try {
            String fileName = CardSortUtil.getCacheFileName(business);
            if (TextUtils.isEmpty(fileName)) {
                PALog.w(TAG, "deleteFileCache: file name is empty");
                return;
            }
            FileUtils.deleteCacheFile(context, fileName);
        } catch (Exception e) {
            PALog.e(TAG, "writeFileCache: failed, " + e.getMessage());
        }
    }

    /**
     * Never returns null: null or empty input gives a new empty list. Each event becomes an
     * UploadEvent from its base fields and then gets one type-specific field. Local events get the
     * all-day flag, flights and trains get the arrival city or station, and hotels and movies get
     * their name. Other types keep only the base fields.
     */
    static List<UploadEvent> convert2UploadList(List<BaseEvent> list) {
        List<UploadEvent> result = new ArrayList<>(0);
        if (list == null || list.isEmpty()) {
            return result;
        }
        for (BaseEvent baseEvent : list) {
            UploadEvent uploadEvent = new UploadEvent(baseEvent);
            // The instanceof checks handle an event whose type code does not match its class: the
            // extra field is left unset instead of a ClassCastException being thrown.
            switch (baseEvent.getEventType()) {
                case 1: // local
                    if (baseEvent instanceof LocalEvent) {
                        uploadEvent.setAllDay(((LocalEvent) baseEvent).isAllDay());
                    }
                    break;
                case 3: // flight
                    if (baseEvent instanceof FlightEvent) {
                        FlightEvent flight = (FlightEvent) baseEvent;
                        uploadEvent.setArrival(flight.getArrCity());
                    }
                    break;
                case 4: // train
                    if (baseEvent instanceof TrainEvent) {
                        TrainEvent train = (TrainEvent) baseEvent;
                        uploadEvent.setArrival(train.getArrStation());
                    }
                    break;
                case 7: // hotel
                    if (baseEvent instanceof HotelEvent) {
                        uploadEvent.setName(((HotelEvent) baseEvent).getHotelName());
                    }
                    break;
                case 6: // movie
                    if (baseEvent instanceof MovieEvent) {
                        uploadEvent.setName(((MovieEvent) baseEvent).getMovieName());
                    }
                    break;
            }

            result.add(uploadEvent);
        }
        return result;
    }

    /**
     * Equal only when both events are non-null and id, type, start and end match, plus the one
     * type-specific field that convert2UploadList sets. For example, two flights with identical
     * times but arrivals A and B differ.
     */
    static boolean isSameEvent(UploadEvent event1, UploadEvent event2) {
        boolean same = event1 != null && event2 != null
                && event1.getId() == event2.getId()
                && event1.getEventType() == event2.getEventType()
                && event1.getStartTimeMillis() == event2.getStartTimeMillis()
                && event1.getEndTimeMillis() == event2.getEndTimeMillis();
        if (!same) {
            return false;
        }
        switch (event1.getEventType()) {
            case 1: // local
                return event1.isAllDay() == event2.isAllDay();
            case 3: // flight
            case 4: // train
                return TextUtils.equals(event1.getArrival(), event2.getArrival());
            case 7: // hotel
            case 6: // movie
                return TextUtils.equals(event1.getName(), event2.getName());
        }
        // Reached only for types without an extra field, where same is already true.
        return same;
    }

    /**
     * Compares only the base fields, without the type-specific fields that isSameEvent checks, so
     * two events that differ only in arrival or name count as the same.
     */
    static boolean isSameTrip(BaseEvent beforeEvent, BaseEvent afterEvent) {
        boolean same = beforeEvent != null && afterEvent != null
                && beforeEvent.getId() == afterEvent.getId()
                && beforeEvent.getEventType() == afterEvent.getEventType()
                && beforeEvent.getStartTimeMillis() == afterEvent.getStartTimeMillis()
                && beforeEvent.getEndTimeMillis() == afterEvent.getEndTimeMillis();
        return same;
    }

    /**
     * Sorts in place by ascending start time, and a null or empty list is left as is.
     * Collections.sort is stable, so events with equal starts keep their relative order.
     */
    static void sortByTime(List<BaseEvent> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        Collections.sort(list, new Comparator<BaseEvent>() {
            @Override
            public int compare(BaseEvent o1, BaseEvent o2) {
                // The long difference is reduced to its sign because casting it to int could lose
                // the sign. For example, a difference of 4,294,967,296 ms becomes 0 as an int.
                long result = o1.getStartTimeMillis() - o2.getStartTimeMillis();
                if (result < 0) {
                    return -1;
                } else if (result == 0) {
                    return 0;
                }
                return 1;
            }
        });
    }

    /**
     * Only businesses 1 and 2 have files. Any other value gives null, which writeFileCache and
     * deleteFileCache treat as an unknown business.
     */
    static String getCacheFileName(int business) {
        switch (business) {
            case 1:
                return CardSortUtil.CACHE_FILE_NAME_AGENDA;
            case 2:
                return CardSortUtil.CACHE_FILE_NAME_BOOKING;
            default:
                return null;
        }
    }

}
