/*
 * Turns string-named requests into work and sends most answers back as broadcast intents that need
 * the receive permission. query() branches on the method name. Analytics calls run on the shared
 * thread pool. A location lookup runs on its own HandlerThread and replies through one of two map
 * callbacks. Greeting and weather queries build their intents on the pool and post the send to the
 * main looper. query() returns a value only for the express-preference request, and null in every
 * other case.
 */
package com.miui.personalassistant.provider;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.mapapi.SDKInitializer;
import com.miui.personalassistant.R;
import com.miui.personalassistant.config.AnalysisConfig;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.util.Alarm;
import com.miui.personalassistant.util.AlarmUtil;
import com.miui.personalassistant.util.AutoNaviUtil;
import com.miui.personalassistant.util.BaiduMapUtil;
import com.miui.personalassistant.util.CalendarUtil;
import com.miui.personalassistant.util.CardStatusUtil;
import com.miui.personalassistant.util.GeoLocationManager;
import com.miui.personalassistant.util.ImageUtil;
import com.miui.personalassistant.util.MapUtil;
import com.miui.personalassistant.util.MiStatUtil;
import com.miui.personalassistant.util.PrefUtil;
import com.miui.personalassistant.util.Preference;
import com.miui.personalassistant.util.ThreadPool;
import com.miui.personalassistant.util.TimeUtil;
import com.miui.personalassistant.util.UnusualWeatherUtil;
import com.miui.personalassistant.util.Util;
import com.miui.personalassistant.util.WeatherUtil;
import com.xiaomi.mistatistic.sdk.MiStatInterface;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransmissionProxy {
    public static final String TAG = "TransmissionProxy";
    public static final String STORAGE_SCHEME = "content";

    public static final String AUTONAVI_PKGNAME = "com.autonavi.minimap";
    public static final String BAIDUMAP_PKGNAME = "com.baidu.BaiduMap";
    public static final String STORAGE_AUTHORITY = "miui.personalassistant.transmission";
    /**
     * A zero delay still matters: postDelayed queues the send on the main looper, so each
     * broadcast goes out from the main thread after the messages already queued there.
     */
    private static final long GREETING_BROADCAST_DELAY = 0;

    /**
     * Both callback objects are created once in onCreate and reused by every location and ETA
     * request, so their results always go through sendTrafficDetail or sendEtaLineInfo.
     */
    private AutoNaviCallBack mAutoNaviCallBack;
    private BaiduMapCallBack mBaiduMapCallBack;
    private Context mContext;
    /**
     * Holds the converted coordinates from the latest getCurrentLocation task. They are written on
     * that request's HandlerThread and read later by sendTrafficDetail when the reverse-geocode
     * callback arrives, so the newest request's values are the ones broadcast.
     */
    private String mLat;
    private String mLon;
    /**
     * Each getCurrentLocation call replaces this with a new thread. sendTrafficDetail quits
     * whichever thread is stored here when it runs.
     */
    private HandlerThread mThread;
    private Handler mHandler;
    private static TransmissionProxy sInstance = null;
    /**
     * Holds the base analytics dimensions shared by the app_open and session_start events. The
     * page start and page end handlers overwrite CARD_QUANTITY from pool threads before each of
     * those events is recorded.
     */
    private HashMap<String, String> params;

    /**
     * Calls onCreate right away, so params and both callbacks exist before getInstance hands out
     * the instance.
     */
    private TransmissionProxy(Context context) {
        mContext = context;
        onCreate();
    }

    /**
     * Lazily creates the singleton, checking once without the lock and once with it. Only the
     * context from the first call is kept, and contexts passed on later calls are ignored.
     */
    public static TransmissionProxy getInstance(Context context) {
        if (sInstance == null) {
            synchronized (TransmissionProxy.class) {
                if (sInstance == null) {
                    sInstance = new TransmissionProxy(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Initialises the image loader before any load_image request can reach getBitmap.
     * CARD_QUANTITY starts as "0" until a page start or end event supplies the real count.
     */
    public void onCreate() {
        ImageUtil.initImageLoader(mContext);
        params = new HashMap<>();
        params.put("MIUI_VERSION", Build.VERSION.RELEASE);
        params.put("DEVICE_MODEL", Build.MODEL);
        params.put("APP_VERSION", Util.getAppInfo(mContext));
        params.put("CARD_QUANTITY", "0");
        mAutoNaviCallBack = new AutoNaviCallBack();
        mBaiduMapCallBack = new BaiduMapCallBack();
    }


    /**
     * The meaning of args is positional and differs per method, and value carries either a map
     * package name or an address type. method must be non-null because equals is called on it
     * first. Only the setPreferenceExpressApp and get_greeting_weather branches check args for
     * null before indexing it.
     */
    public String query(String[] args, String method, String[] extras, String value) {
        if (method.equals("trackOnClickItemEvent")) {
            // Every analytics branch uses the same recovery. If the statistics call throws
            // IllegalStateException, the handler initialises the statistics SDK, sets its upload
            // policy and retries once. A second failure is not caught and ends that pool task.
            ThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        recordClickItemCountEvent(args);
                    } catch (IllegalStateException e) {
                        MiStatInterface.initialize(mContext, "YOUR_MISTAT_APP_ID", "YOUR_MISTAT_APP_KEY", "Home");
                        MiStatInterface.setUploadPolicy(0, 0L);
                        recordClickItemCountEvent(args);
                    }
                }
            });
        } else if (method.equals("trackOnClickSearchEvent")) {
            // The search click takes no arguments and records a fixed category and key.
            ThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        MiStatUtil.recordCountEvent("Cards", "search_click");
                    } catch (IllegalStateException e) {
                        MiStatInterface.initialize(mContext, "YOUR_MISTAT_APP_ID", "YOUR_MISTAT_APP_KEY", "Home");
                        MiStatInterface.setUploadPolicy(0, 0L);
                        MiStatUtil.recordCountEvent("Cards", "search_click");

                    }
                }
            });
        } else if (method.equals("trackOnClickButtonEvent")) {
            ThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        recordClickButtonCountEvent(args);
                    } catch (IllegalStateException e) {
                        MiStatInterface.initialize(mContext, "YOUR_MISTAT_APP_ID", "YOUR_MISTAT_APP_KEY", "Home");
                        MiStatInterface.setUploadPolicy(0, 0L);
                        recordClickButtonCountEvent(args);
                    }
                }
            });
        } else if (method.equals("track_page_end")) {
            ThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        recordPageEndAndSessionStart(args);
                    } catch (IllegalStateException e) {
                        MiStatInterface.initialize(mContext, "YOUR_MISTAT_APP_ID", "YOUR_MISTAT_APP_KEY", "Home");
                        MiStatInterface.setUploadPolicy(0, 0L);
                        recordPageEndAndSessionStart(args);

                    }
                }
            });
        } else if (method.equals("track_screen_cards_event")) {
            ThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        recordScreenCardCountEvent(args);
                    } catch (IllegalStateException e) {
                        MiStatInterface.initialize(mContext, "YOUR_MISTAT_APP_ID", "YOUR_MISTAT_APP_KEY", "Home");
                        MiStatInterface.setUploadPolicy(0, 0L);
                        recordScreenCardCountEvent(args);
                    }
                }
            });
        } else if (method.equals("track_page_start")) {
            ThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        recordPageStartAndAppOpen(args);
                    } catch (IllegalStateException e) {
                        MiStatInterface.initialize(mContext, "YOUR_MISTAT_APP_ID", "YOUR_MISTAT_APP_KEY", "Home");
                        MiStatInterface.setUploadPolicy(0, 0L);
                        recordPageStartAndAppOpen(args);
                    }
                }
            });
        } else if (method.equals("load_image")) {
            // Returns before the image is ready. The bitmap is delivered later by the broadcast in
            // getBitmap's callback.
            getBitmap(args[0]);
        } else if (method.equals("getCurrentLocation")) {
            // value names the map app whose reverse geocoder should resolve the address.
            final String pkgName = value;
            // A new HandlerThread per request keeps the possibly blocking location fetch off the
            // caller's thread. The thread stays alive until one of the quit calls below or
            // sendTrafficDetail ends it.
            mThread = new HandlerThread("TransmissionProxy");
            mThread.start();
            mHandler = new Handler(mThread.getLooper());

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // getLocation can throw InterruptedException, so it may block while
                        // waiting for a fix.
                        Location location = GeoLocationManager.getInstance(mContext).getLocation();
                        if (location != null) {
                            // Each converted component is computed by MapUtil from both the raw
                            // latitude and longitude. The results are stored as strings so the
                            // later callback broadcast can reuse them.
                            mLat = Double.toString(MapUtil.gps84_To_Gcj02_lat(location.getLatitude(), location.getLongitude()));
                            mLon = Double.toString(MapUtil.gps84_To_Gcj02_lon(location.getLatitude(), location.getLongitude()));

                            if (!TextUtils.isEmpty(pkgName) && pkgName.equals(AUTONAVI_PKGNAME)) {
                                AutoNaviUtil.getInstance(mContext).getAddressByCode(mLon, mLat, mAutoNaviCallBack);
                            } else if (!TextUtils.isEmpty(pkgName) && pkgName.equals(BAIDUMAP_PKGNAME)) {
                                BaiduMapUtil.getInstance(mContext).getAddressByCode(mLon, mLat, mBaiduMapCallBack);
                            } else {
                                // An unrecognised package ends the thread without any broadcast,
                                // so the caller receives no reply for this request.
                                Looper.myLooper().quit();
                            }
                        } else {
                            // Without a location fix, an all-empty reply is still broadcast so the
                            // receiver is not left waiting. Here status is put as an empty String,
                            // while sendTrafficDetail puts an int under the same key.
                            Intent intent = new Intent("com.miui.personalassistant.getcurrentlocation");
                            intent.putExtra("latitude", "");
                            intent.putExtra("longitude", "");
                            intent.putExtra("status", "");
                            intent.putExtra("location_detail", "");
                            mContext.sendBroadcast(intent, "miui.personalassistant.RECEIVE_TRANSPROXY_DATA");
                            Looper.myLooper().quit();
                        }
                    } catch (InterruptedException e) {
                        PALog.e(TAG, "InterruptedException:", e);
                        // Restores the interrupt flag that catching InterruptedException cleared.
                        Thread.currentThread().interrupt();
                    } catch (IllegalStateException e) {
                        // Initialises the map SDK so a later request can use it. The current
                        // request ends without a broadcast.
                        SDKInitializer.initialize(mContext);
                        Looper.myLooper().quit();
                    }
                }
            });
        } else if (method.equals("getEtaInfo")) {
            // Needs six args, passed in order to the chosen map util, whose callback later reaches
            // sendEtaLineInfo. Any exception, including an args array shorter than six, is only
            // logged at debug level. A package name that matches neither constant does nothing.
            final String pkgName = value;
            try {
                if (!TextUtils.isEmpty(pkgName) && pkgName.equals(AUTONAVI_PKGNAME)) {
                    AutoNaviUtil.getInstance(mContext)
                            .getEtaLineInfo(args[0], args[1], args[2], args[3], args[4], args[5], mAutoNaviCallBack);
                } else if (!TextUtils.isEmpty(pkgName) && pkgName.equals(BAIDUMAP_PKGNAME)) {
                    BaiduMapUtil.getInstance(mContext)
                            .getEtaLineInfo(args[0], args[1], args[2], args[3], args[4], args[5], mBaiduMapCallBack);
                }
            } catch (Exception e) {
                PALog.d(TAG, "etaLineInfo:", e);
            }
        } else if (method.equals("getSetAddress")) {
            // value picks the home or office address. Any other value builds the intent but never
            // sends it.
            String type = value;
            Intent intent = new Intent("com.miui.personalassistant.getsetaddress");
            if (!TextUtils.isEmpty(type) && type.equals("getHomeAddress")) {
                // Prefers the stored description. If it is empty, it falls back to the stored
                // name, so location_detail is filled whenever either exists.
                String keyword = PrefUtil.getHomeDes(mContext);
                if (TextUtils.isEmpty(keyword)) {
                    keyword = PrefUtil.getHomeName(mContext);
                }
                intent.putExtra("longitude", PrefUtil.getHomeLongitude(mContext));
                intent.putExtra("latitude", PrefUtil.getHomeLatitude(mContext));
                intent.putExtra("location_detail", keyword);
                intent.putExtra("locationCity", PrefUtil.getCityToHome(mContext));
                mContext.sendBroadcast(intent, "miui.personalassistant.RECEIVE_TRANSPROXY_DATA");
            } else if (!TextUtils.isEmpty(type) && type.equals("getOfficeAddress")) {
                String keyword = PrefUtil.getSchoolOrCompanyDes(mContext);
                if (TextUtils.isEmpty(keyword)) {
                    keyword = PrefUtil.getSchoolOrCompanyName(mContext);
                }
                intent.putExtra("longitude", PrefUtil.getSchoolOrCompanyLongitude(mContext));
                intent.putExtra("latitude", PrefUtil.getSchoolOrCompanyLatitude(mContext));
                intent.putExtra("location_detail", keyword);
                intent.putExtra("locationCity", PrefUtil.getSchoolOrCompanyToHome(mContext));
                mContext.sendBroadcast(intent, "miui.personalassistant.RECEIVE_TRANSPROXY_DATA");
            }
        } else if (method.equals("getPreferenceExpress")) {
            // Returns a JSON string with the two express card statuses under the same keys used to
            // read them. If a put throws JSONException, the method falls through and returns null.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("key_express", CardStatusUtil.getCardStatus(mContext, "key_express"));
                jsonObject.put("key_express_support_other_app", CardStatusUtil.getCardStatus(mContext, "key_express_support_other_app"));
                return jsonObject.toString();
            } catch (JSONException e) {
                PALog.e(TAG, "JSONException", e);
            }
        } else if (args != null && method.equals("setPreferenceExpressApp")) {
            // Boolean.valueOf gives true only for "true" in any letter case, so any other text, or
            // null, stores false.
            CardStatusUtil.setCardStatus(mContext, "key_express_support_other_app", Boolean.valueOf(args[0]));
        } else if (method.equals("setYellowPageNetworkAllowed")) {
            Util.setYellowPageNetworkAllowed(mContext);
        } else if (args != null && method.equals("get_greeting_weather")) {
            // Boolean.parseBoolean follows the same rule: only "true" in any case selects the
            // morning text, and anything else selects the evening path.
            boolean isMorning = Boolean.parseBoolean(args[0]);
            getGreetingWeather(isMorning);
        } else if (method.equals("get_greeting_alarm")) {
            getGreetingAlarm();
        } else if (method.equals("get_greeting_calendar")) {
            getGreetingCalendar();
        } else if (method.equals("agenda_method")) {
            // Runs on the caller's thread, unlike the greeting queries, which hand off to the
            // thread pool.
            AgendaProvider.queryAgenda(mContext);
        } else if (TextUtils.equals(method, "getunusualweather")) {
            getUnusualWeather();
        }
        return null;
    }

    /**
     * Expects cursor rows in day order, as read below: row 0 for today, row 1 for the next day and
     * row 2 for the day after. If the cursor is null or empty, nothing is broadcast. If the needed
     * row is missing, the broadcast still goes out with an empty weather_extra.
     */
    private void getGreetingWeather(final boolean isMorning) {
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {

                Cursor cursor = null;
                try {
                    cursor = WeatherUtil.getFilteredWeatherCursor(mContext);
                    if (cursor == null || cursor.getCount() == 0) {
                        return;
                    }
                    // The format string takes four arguments in this order: a prefix string, the
                    // weather description, the temperature range and the AQI text.
                    String weatherDescFormat = mContext.getResources().getString(R.string.greeting_weather_desc);
                    StringBuilder weatherDesc = new StringBuilder();
                    if (isMorning) {
                        if (cursor.moveToFirst()) {
                            WeatherUtil.WeatherDetail today = new WeatherUtil.WeatherDetail(cursor);
                            weatherDesc.append(String.format(weatherDescFormat,
                                    mContext.getResources().getString(R.string.greeting_weather_prefix_moring),
                                    today.getWeatherSpecificDesc(mContext),
                                    today.temperatureRange,
                                    WeatherUtil.getAQIWithPrefixAndAppend(today.aqiLevel, mContext)));
                        }
                    } else {
                        // On Friday evening, describe the weekend (Saturday and Sunday)
                        if (Calendar.FRIDAY == Calendar.getInstance().get(Calendar.DAY_OF_WEEK)) {
                            // On Friday evening rows 1 and 2 stand for Saturday and Sunday, and
                            // their texts are joined by "&&". If only row 1 exists, the result
                            // ends with a trailing "&&".
                            if (cursor.moveToPosition(1)) {
                                WeatherUtil.WeatherDetail saturday = new WeatherUtil.WeatherDetail(cursor);
                                String next = String.format(weatherDescFormat,
                                        mContext.getResources().getString(R.string.greeting_weather_prefix_saturday),
                                        saturday.getWeatherSpecificDesc(mContext),
                                        saturday.temperatureRange,
                                        WeatherUtil.getAQIWithPrefixAndAppend(saturday.aqiLevel, mContext));
                                weatherDesc.append(next).append("&&");
                            }

                            if (cursor.moveToPosition(2)) {
                                WeatherUtil.WeatherDetail sunday = new WeatherUtil.WeatherDetail(cursor);
                                String next = String.format(weatherDescFormat,
                                        mContext.getResources().getString(R.string.greeting_weather_prefix_sunday),
                                        sunday.getWeatherSpecificDesc(mContext),
                                        sunday.temperatureRange,
                                        WeatherUtil.getAQIWithPrefixAndAppend(sunday.aqiLevel, mContext));
                                weatherDesc.append(next);
                            }
                        } else {
                            if (cursor.moveToPosition(1)) {
                                WeatherUtil.WeatherDetail tomorrow = new WeatherUtil.WeatherDetail(cursor);
                                weatherDesc.append(String.format(weatherDescFormat,
                                        mContext.getResources().getString(R.string.greeting_weather_prefix_night),
                                        tomorrow.getWeatherSpecificDesc(mContext),
                                        tomorrow.temperatureRange,
                                        WeatherUtil.getAQIWithPrefixAndAppend(tomorrow.aqiLevel, mContext)));
                            }
                        }
                    }

                    Intent intent = new Intent("com.miui.personalassistant.getgreetingweather");
                    intent.putExtra("weather_extra", weatherDesc.toString());
                    sendBroadcastDelay(mContext, intent, GREETING_BROADCAST_DELAY);
                } catch (Exception e) {
                    // Any failure while reading rows or formatting is logged and no broadcast is
                    // sent. The finally block still closes the cursor.
                    PALog.e(TAG, " Exception:" + e);
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        });
    }


    /**
     * greeting_type is 0 when tomorrow has an alarm, and then the hour, minutes and computed time
     * are attached. It is 1 when tomorrow has no alarm but the next three days do, and 2 when
     * there are none. The checks run in that order, so type 1 is never sent when tomorrow has an
     * alarm.
     */
    private void getGreetingAlarm() {
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                Alarm tomorrowAlarm = AlarmUtil.getTomorrowAlarm(mContext);
                Intent intent = new Intent("com.miui.personalassistant.getgreetingalarm");
                if (tomorrowAlarm != null) {
                    intent.putExtra("greeting_type", 0);
                    intent.putExtra("alarm_hour", tomorrowAlarm.hour);
                    intent.putExtra("alarm_minutes", tomorrowAlarm.minutes);
                    intent.putExtra("alarm_time", AlarmUtil.calculateAlarmTime(mContext, tomorrowAlarm));
                } else if (AlarmUtil.hasAlarmsInNextThreeDays(mContext)) {
                    intent.putExtra("greeting_type", 1);
                } else {
                    intent.putExtra("greeting_type", 2);
                }
                sendBroadcastDelay(mContext, intent, GREETING_BROADCAST_DELAY);
            }
        });
    }

    /**
     * Uses the same greeting_type scheme as the alarm reply. 0 means today has events, with the
     * count attached. 1 means there are none today but the three-day check finds some, and 2 means
     * neither. Today's birthday names are attached whichever type is chosen.
     */
    private void getGreetingCalendar() {
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent("com.miui.personalassistant.getgreetingcalendar");
                int todayEventCount = CalendarUtil.getTodayEventCount(mContext);
                if (todayEventCount > 0) {
                    intent.putExtra("greeting_type", 0);
                    intent.putExtra("calendar_event_count", todayEventCount);
                } else if (CalendarUtil.hasLastThreeDaysEvent(mContext)) {
                    intent.putExtra("greeting_type", 1);
                } else {
                    intent.putExtra("greeting_type", 2);
                }
                ArrayList<String> birthNames = CalendarUtil.getTodayBirthName(mContext);
                intent.putStringArrayListExtra("calendar_birth_name", birthNames);

                sendBroadcastDelay(mContext, intent, GREETING_BROADCAST_DELAY);
            }
        });
    }

    /**
     * Creates a main-looper Handler on each call, so a pool thread can call this without a looper
     * of its own. context and intent are captured final for the posted Runnable.
     */
    private void sendBroadcastDelay(final Context context, final Intent intent, long delay) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                context.sendBroadcast(intent, "miui.personalassistant.RECEIVE_TRANSPROXY_DATA");
            }
        }, delay);
    }


    /**
     * Collects unusual-weather entries that are unseen ("0") and published fewer than 24 hours
     * ago. Each kept entry is added to the array as a JSON string rather than a nested object. For
     * example, a publish time 30 hours back gives hoursBetween 30 and is skipped, while 23 is
     * kept.
     */
    private void getUnusualWeather() {
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {

                Cursor cursor = null;
                JSONArray jsonArray = new JSONArray();
                try {
                    cursor = UnusualWeatherUtil.getUnWeatherCursor(mContext);
                    if (cursor == null || cursor.getCount() == 0) {
                        //do nothing
                    } else {
                        while (cursor != null && cursor.moveToNext()) {
                            UnusualWeatherUtil.UnWeatherDetail unWeatherDetail = new UnusualWeatherUtil.UnWeatherDetail(cursor);
                            long millsTime = TimeUtil.getMillsTimeFromWeatherTime(unWeatherDetail.publishTime);
                            long hoursBetween = TimeUtil.getHoursBetween(millsTime, System.currentTimeMillis());
                            //only unseen entries published within the last 24 hours
                            if (TextUtils.equals(unWeatherDetail.seen, "0") && hoursBetween < 24) {
                                jsonArray.put(unWeatherDetail.toJsonObject().toString());
                            }
                        }
                    }
                } catch (Exception e) {
                    // Rows read before an exception stay in jsonArray, so a partial list can still
                    // be broadcast below.
                    PALog.d(TAG, "unusual weather:", e);
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                // "0" tells the receiver that nothing qualified. Otherwise the extra holds the
                // serialised array.
                String unusualWeatherDetail = "0";
                if (jsonArray.length() != 0) {
                    unusualWeatherDetail = jsonArray.toString();
                }
                final Intent i = new Intent("com.miui.personalassistant.getunusualweather");
                i.putExtra("unusual_weather_detail", unusualWeatherDetail);
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mContext.sendBroadcast(i);
                    }
                }, GREETING_BROADCAST_DELAY);
            }
        });
    }

    /**
     * Loads the image through ImageUtil and broadcasts it as a Bitmap extra together with its url,
     * so the receiver can match each reply to its request. If loading yields null, nothing is
     * sent.
     */
    private void getBitmap(String url) {
        ImageUtil.loadImage(url, new ImageUtil.LoadCallBack() {
            @Override
            public void onImageLoaded(Bitmap loadedImage, String imageUri) {
                if (loadedImage != null) {
                    // Integer division by 1024 reports whole kilobytes. For example, 1,048,576
                    // bytes logs as 1024kb, and anything under 1024 bytes logs as 0kb.
                    PALog.d(TAG, "bitmap size:" + loadedImage.getByteCount() / 1024 + "kb");
                    Intent intent = new Intent("com.miui.personalassistant.loadbitmap");
                    intent.putExtra("load_image", loadedImage);
                    intent.putExtra("url", imageUri);
                    mContext.sendBroadcast(intent, "miui.personalassistant.RECEIVE_TRANSPROXY_DATA");
                }
            }
        });

    }

    /**
     * Both map callbacks forward to the same two senders, so the receiver gets one reply format
     * whichever map app produced the result.
     */
    class AutoNaviCallBack implements AutoNaviUtil.CallBack {

        @Override
        public void reqReverseGeoCodeEnd(int status, String locationDetail) {
            sendTrafficDetail(status, locationDetail);
        }

        @Override
        public void reqEtaLineInfo(int status, String line) {
            sendEtaLineInfo(status, line);
        }
    }

    class BaiduMapCallBack implements BaiduMapUtil.CallBack {
        @Override
        public void reqReverseGeoCodeEnd(int status, String locationDetail) {
            sendTrafficDetail(status, locationDetail);
        }

        @Override
        public void reqEtaLineInfo(int status, String line) {
            sendEtaLineInfo(status, line);
        }
    }

    /**
     * The int status is passed through unchanged, and the line is broadcast as given even when it
     * is null.
     */
    private void sendEtaLineInfo(final int status, final String line) {
        Intent intent = new Intent("com.miui.personalassistant.getetalineinfo");
        intent.putExtra("etaInfo", line);
        intent.putExtra("status", status);
        mContext.sendBroadcast(intent, "miui.personalassistant.RECEIVE_TRANSPROXY_DATA");

        PALog.d(TAG, "reqEtaInfo:" + status + line);
    }

    /**
     * Pairs the geocoded detail with mLat and mLon stored by the location task. It then quits
     * mThread to end that request's HandlerThread, so it relies on getCurrentLocation having set
     * mThread first.
     */
    private void sendTrafficDetail(final int status, final String locationDetail) {
        Intent intent = new Intent("com.miui.personalassistant.getcurrentlocation");
        intent.putExtra("latitude", mLat);
        intent.putExtra("longitude", mLon);
        intent.putExtra("status", status);
        intent.putExtra("location_detail", locationDetail);
        mContext.sendBroadcast(intent, "miui.personalassistant.RECEIVE_TRANSPROXY_DATA");
        mThread.quit();
        PALog.d(TAG, "reqReverseGeoCodeEnd:" + status + locationDetail);

    }

    /**
     * Needs at least six args in this order: category, second key, card id, card name, item name
     * and item location. A shorter array throws ArrayIndexOutOfBoundsException, which the
     * IllegalStateException handler in query does not catch. The local params map hides the field,
     * so the base device dimensions are not sent with this event.
     */
    private void recordClickItemCountEvent(String[] arags) {
        String category = arags[0];
        String second = arags[1];
        String id = arags[2];
        String name = arags[3];
        String item = arags[4];
        String location = arags[5];
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("CARD_ID", id);
        params.put("CARD_NAME", name);
        params.put("ITEM_NAME", item);
        params.put("ITEM_LOCATION_ID", location);
        MiStatUtil.recordCountEvent(category, second, params);
        printArags("recordClickItemCountEvent", arags);
    }

    /**
     * Same layout as the item click without the location, so at least five args are needed. It
     * also uses its own map instead of the shared params.
     */
    private void recordClickButtonCountEvent(String[] arags) {
        String category = arags[0];
        String second = arags[1];
        String id = arags[2];
        String name = arags[3];
        String item = arags[4];
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("CARD_ID", id);
        params.put("CARD_NAME", name);
        params.put("ITEM_NAME", item);
        MiStatUtil.recordCountEvent(category, second, params);
        printArags("recordClickButtonCountEvent", arags);
    }

    /**
     * Writes the card count into the shared params even when it is empty. session_start is
     * recorded only for a non-empty count, and the page end is always recorded.
     */
    private void recordPageEndAndSessionStart(String[] args) {
        String cardQuantity = args[0];
        params.put("CARD_QUANTITY", cardQuantity);
        if (!TextUtils.isEmpty(cardQuantity)) {
            PALog.d(TAG, "recordSessionStartCountEvent:");
            MiStatUtil.recordCountEvent("Audience", "session_start", params);
        }
        PALog.d(TAG, "recordPageEnd");
        MiStatUtil.recordPageEnd();
    }

    /**
     * Records the page start and the app_open event with the shared params. At most once per 24
     * hours it also reports each tracked card's settings status, then records the time so the next
     * report waits another day.
     */
    private void recordPageStartAndAppOpen(String[] args) {
        String cardQuantity = args[0];
        params.put("CARD_QUANTITY", cardQuantity);
        PALog.d(TAG, "recordPageStart");
        MiStatUtil.recordPageStart(mContext, "main_page");
        PALog.d(TAG, "recordAppOpenCountEvent");
        MiStatUtil.recordCountEvent("Audience", "app_open", params);
        long lastReportTime = PrefUtil.getLastReportTime(mContext);
        PALog.d(TAG, "lastReportTime:" + lastReportTime);
        // 1000 * 3600 * 24 is 86,400,000 ms, one day, which still fits in an int before being
        // widened for the comparison.
        if (System.currentTimeMillis() - lastReportTime > 1000 * 3600 * 24) {
            for (int i = 0; i < AnalysisConfig.TRACK_SETTING_CARD_LIST.length; i++) {
                String key = AnalysisConfig.TRACK_SETTING_CARD_LIST[i];
                PALog.d(TAG, key + "," + CardStatusUtil.getCardStatus(mContext, key));
                HashMap<String, String> params = new HashMap<String, String>();
                // CARD_ID is the card's index in TRACK_SETTING_CARD_LIST, not a stable card key,
                // so reordering that list changes the reported ids.
                params.put("CARD_ID", String.valueOf(i));
                params.put("CARD_NAME", AnalysisConfig.getRecordValue(key));
                if (AnalysisConfig.TRACK_SETTING_CARD_STATUS.containsKey(key)) {
                    // Cards with a package in TRACK_SETTING_CARD_STATUS are reported as
                    // "_not_install" when that package is absent. The continue skips the
                    // open/closed check for them.
                    if (!Util.isInstalled(mContext, AnalysisConfig.TRACK_SETTING_CARD_STATUS.get(key))) {
                        params.put("CARD_SWITCH_STATUS", AnalysisConfig.getRecordValue(key) + "_not_install");
                        MiStatUtil.recordCountEvent("Settings", "settings_set_card", params);
                        PALog.d(TAG, AnalysisConfig.getRecordValue(key) + "_not_install");
                        continue;
                    }
                }
                // Only closed cards produce an event, and cards that are open report nothing. For
                // example, a card stored as "express" and turned off is reported as that record
                // value followed by "_closed".
                if (!PrefUtil.recordCardOpen(mContext, key)) {
                    params.put("CARD_SWITCH_STATUS", AnalysisConfig.getRecordValue(key) + "_closed");
                    MiStatUtil.recordCountEvent("Settings", "settings_set_card", params);
                    PALog.d(TAG, AnalysisConfig.getRecordValue(key) + "_closed");
                }
            }
            PrefUtil.setLastReportTime(mContext, System.currentTimeMillis());
        }
        // Reports the stored commute mode on every page start. Codes 1 to 4 map to drive, subway,
        // bicycle and walk. Any other non-empty code is sent with a null CARD_NAME.
        String traMode = Preference.getString(mContext, "tran_mode", null);
        if (!TextUtils.isEmpty(traMode)) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("CARD_ID", traMode);
            String modeName = null;
            if (TextUtils.equals(traMode, "1")) {
                modeName = "drive";
            } else if (TextUtils.equals(traMode, "2")) {
                modeName = "subway";
            } else if (TextUtils.equals(traMode, "3")) {
                modeName = "bicycle";
            } else if (TextUtils.equals(traMode, "4")) {
                modeName = "walk";
            }
            params.put("CARD_NAME", modeName);
            MiStatUtil.recordCountEvent("Settings", "settings_set_commute_mode", params);
        }
    }

    /**
     * Needs five args: category, second key, card location id, item quantity and app source.
     * CARD_APP_SOURCE is added only when the source is non-empty, so the event may carry two or
     * three dimensions.
     */
    private void recordScreenCardCountEvent(String[] args) {
        String category = args[0];
        String second = args[1];
        String id = args[2];
        String quantity = args[3];
        String appSource = args[4];
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("CARD_LOCATION_ID", id);
        params.put("CARD_ITEM_QUANTITY", quantity);
        if (!TextUtils.isEmpty(appSource)) {
            params.put("CARD_APP_SOURCE", appSource);
        }
        MiStatUtil.recordCountEvent(category, second, params);
    }

    /**
     * Joins the args with a comma after each one, so ["a","b"] logs as "a,b,". A null array logs
     * nothing. It uses Log.i directly instead of PALog.
     */
    private void printArags(String method, String[] args) {
        if (args != null) {
            StringBuilder sb = new StringBuilder();
            for (String arg : args) {
                sb.append(arg + ",");
            }
            Log.i(TAG, method + ":" + sb.toString());
        }
    }
}
