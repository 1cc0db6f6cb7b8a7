/*
 * Fetches card ordering and display settings from a server and stores them on the device,
 * throttled by a server-set next trigger time. updateCardConfigWithExtras runs an RxJava chain:
 * getCurLocation yields one Location, getCardConfig posts it through reqCardConfig on an io
 * thread, and the observer hands the result to parseCardConfig. parseCardConfig saves the card
 * order, card list and displays, broadcasts a refresh, records the version and next trigger, and
 * syncs push topics. The singleton shares mExtras and mCardConfigDisposable between calls, and the
 * extras change both whether a location is looked up and which request fields are sent.
 */
package com.miui.personalassistant.cloudsync;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.miui.home.launcher.assistant.util.Util;
import com.miui.personalassistant.Application;
import com.miui.personalassistant.abtest.ABTestManager;
import com.miui.personalassistant.commute.GeoLocationManager2;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.debug.env.HostManager;
import com.miui.personalassistant.model.CardConfig;
import com.miui.personalassistant.model.CardReposity;
import com.miui.home.launcher.assistant.provider.AssistantContentStorage;
import com.miui.personalassistant.push.AssistPushManager;
import com.miui.personalassistant.request.core.JSONRequest;
import com.miui.personalassistant.request.core.PostJsonRequest;
import com.miui.personalassistant.util.CardStatusUtil;
import com.miui.personalassistant.util.Device;
import com.miui.personalassistant.util.IdentifierManager;
import com.miui.personalassistant.util.MiStatUtil;
import com.miui.personalassistant.util.PrefUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 从服务器获取卡片排序与展示配置
 */
public class CardConfigHelper {
    public static final String TAG = "CardConfigHelper";

    /**
     * Built once, when the class is initialized, from whatever API host HostManager reports at
     * that moment.
     */
    private static final String CARD_CONFIG_URL = HostManager.getApiHost(Application.getAppContext()) + "/card/sort";

    /**
     * Checked once at class initialization; when the file exists, filterConfigs forces every
     * booking card to the native template.
     */
    private static final boolean USE_NATIVE_BOOK = new File("/data/system/pa_native_book").exists();

    /**
     * Subscription of the request in progress; while it is non-null and not disposed,
     * updateCardConfigWithExtras returns at once.
     */
    private Disposable mCardConfigDisposable;
    /**
     * Replaced at the start of every update call, before the throttle and in-flight checks, and
     * read by needLocation and addExtraParams while the request is built.
     */
    private Bundle mExtras;

    /**
     * Holder idiom: the JVM builds sInstance only when getInstance first loads this nested class.
     */
    private static final class Holder {
        public static final CardConfigHelper sInstance = new CardConfigHelper();
    }

    public static CardConfigHelper getInstance() {
        return Holder.sInstance;
    }

    private CardConfigHelper() {
    }

    /**
     * Clears any extras, so the request uses location and the default channel.
     */
    public void updateCardConfig() {
        PALog.d(TAG, "updateCardConfig");
        updateCardConfigWithExtras(null, null);
    }

    /**
     * key and values are parallel arrays, key[i] paired with values[i], and values must hold at
     * least key.length entries; if either is null the extras are cleared. For example key
     * {"channel"} with values {"desktop_push"} skips the location lookup.
     */
    public void updateCardConfigWithExtras(String[] key, String[] values) {
        if (key != null && values != null) {
            mExtras = new Bundle();
            for (int i = 0; i < key.length; i++) {
                mExtras.putString(key[i], values[i]);
            }
        } else {
            mExtras = null;
        }

        // Defaults to 0, so the first run always passes; with nextTrigger 1000 and curTime 900 the
        // call returns without any request.
        long nextTrigger = PrefUtil.getLong(Application.getAppContext(), "card_config_next_trigger", 0);
        long curTime = System.currentTimeMillis();
        PALog.d(TAG, "updateCardConfig curTime = " + curTime + " nextTrigger = " + nextTrigger);
        if (curTime < nextTrigger) {
            PALog.w(TAG, "parseCardConfig nextTrigger");
            return;
        }
        // Drops the call while an earlier request has not yet finished and been disposed.
        if (mCardConfigDisposable != null && !mCardConfigDisposable.isDisposed()) {
            PALog.w(TAG, "parseCardConfig isDisposed = false");
            return;
        }

        // subscribeOn starts the location lookup on an io thread; the observeOn before flatMap
        // makes sure the blocking request in getCardConfig runs on io whichever thread the
        // location callback arrives on.
        getCurLocation().observeOn(Schedulers.io()).flatMap(new Function<Location, ObservableSource<CardConfig>>() {
            @Override
            public ObservableSource<CardConfig> apply(@NonNull Location location) throws Exception {
                return getCardConfig(location);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Observer<CardConfig>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        PALog.d(TAG, "onSubscribe");
                        // Stored so the in-flight guard sees this request until it ends.
                        mCardConfigDisposable = d;
                    }

                    @Override
                    public void onNext(@NonNull CardConfig cardConfig) {
                        PALog.d(TAG, "onNext " + JSON.toJSONString(cardConfig));
                        // Runs on an io thread, so every write in parseCardConfig happens off the
                        // main thread.
                        parseCardConfig(cardConfig);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        PALog.e(TAG, "onError ", e);
                        // Disposing on a terminal event makes isDisposed true, so the next update
                        // call passes the in-flight guard.
                        if (mCardConfigDisposable != null) {
                            mCardConfigDisposable.dispose();
                        }
                    }

                    @Override
                    public void onComplete() {
                        PALog.d(TAG, "onComplete");
                        if (mCardConfigDisposable != null) {
                            mCardConfigDisposable.dispose();
                        }
                    }
                });
    }

    /**
     * Writes only when the server says an update is needed. The card order is saved first; if that
     * fails nothing else is written and card_config_version is not advanced, so the next request
     * sends the old configVersion again. The next trigger is stored only when cfg is present,
     * otherwise the earlier value stays.
     */
    private void parseCardConfig(CardConfig cardConfig) {
        if (cardConfig != null && cardConfig.isNeedUpdate()) {
            List<CardConfig.Card> cardList = cardConfig.getCardList();
            List<String> cardOrder = new ArrayList<>();
            if (cardList != null) {
                for (CardConfig.Card card : cardList) {
                    if (card == null) {
                        continue;
                    }
                    // Card ids as strings in server order, skipping null entries; a null card list
                    // saves an empty order.
                    cardOrder.add(Integer.toString(card.getCardId()));
                    card.getCategoryKey();
                }
            }
            PALog.i(TAG, "parseCardConfig cardOrder = " + JSON.toJSONString(cardOrder));
            if (!saveCardOrder(cardOrder)) {
                PALog.w(TAG, "parseCardConfig saveCardOrder failed!");
                return;
            }
            updateCardConfigs(cardList);
            saveDisplays(cardConfig.getDisplay());
            sendUpdateScreenBroadcast(cardConfig);
            // Sent back as configVersion in the next request.
            PrefUtil.setLong(Application.getAppContext(), "card_config_version", cardConfig.getConfigVersion());
            if (cardConfig.getCfg() != null) {
                PrefUtil.setLong(Application.getAppContext(), "card_config_next_trigger", cardConfig.getCfg().getNextTrigger());
            }
            subscribePushTopics(cardList);
            return;
        }
        PALog.i(TAG, "cardConfig not need update!");
    }

    /**
     * Filtering edits the cards in place before they are stored, so the repository and the stored
     * JSON both see the adjusted templates; any exception is logged and swallowed so displays,
     * broadcast and topics still run.
     */
    private void updateCardConfigs(@NonNull  List<CardConfig.Card> cardList){
        try {
            //filter config
            filterConfigs(cardList);
            CardReposity.getInstance().updateCards(Application.getAppContext(), cardList);
            String json = JSON.toJSONString(cardList);
            com.miui.home.launcher.assistant.util.Util.insertCardConfigs(Application.getAppContext(), json);
        } catch (Exception e) {
            PALog.e(TAG, "updateCardConfigs failed: " + e.toString());
        }
    }

    /**
     * Only cards in the key_book_assistant category are touched; their server template is replaced
     * by native when the flag file exists or when a required companion package is not installed,
     * and kept otherwise.
     */
    private void filterConfigs(List<CardConfig.Card> cardList) {
        if (cardList == null || cardList.isEmpty()) {
            return;
        }
        for (CardConfig.Card card : cardList) {
            if (card == null) {
                continue;
            }
            if ("key_book_assistant".equals(card.getCategoryKey())) {
                PALog.i(TAG, "filterConfigs: booking server template " + card.getTemplate());
                if (USE_NATIVE_BOOK) {
                    card.setTemplate("native");
                    continue;
                }
                boolean isSmartTravelInstalled = com.miui.personalassistant.util.Util.isInstalled(Application.getAppContext(), "com.miui.smarttravel");
                if (!isSmartTravelInstalled) {
                    card.setTemplate("native");
                    PALog.i(TAG, "filterConfigs: booking template set Native");
                }
            }
        }
    }

    /**
     * The boolean result decides whether parseCardConfig goes on to write anything else.
     */
    private boolean saveCardOrder(List<String> cardOrder) {
        return Util.saveCardOrder(Application.getAppContext(), cardOrder);
    }

    /**
     * Stores the whole display list as JSON, null entries included, under card_config_display with
     * both ids set to 0 and the current time; returns false on any exception, and parseCardConfig
     * ignores the result.
     */
    private boolean saveDisplays(List<CardConfig.Display> displays) {
        try {
            String json = JSON.toJSONString(displays);
            logDisplayContent(displays);
            return AssistantContentStorage.getInstance(Application.getAppContext()).insert("card_config_display",
                    Long.toString(0),
                    Long.toString(0),
                    System.currentTimeMillis() ,
                    json, true);
        } catch (Exception e) {
            PALog.e(TAG, "saveDisplays", e);
        }
        return false;
    }

    /**
     * Logs only the category keys, skipping null entries.
     */
    private void logDisplayContent(List<CardConfig.Display> displays) {
        if (displays == null) {
            PALog.w(TAG, "logDisplayContent displays is null!");
            return;
        }
        List<String> categoryKeys = new ArrayList<>();
        for (CardConfig.Display display : displays) {
            if (display == null) {
                continue;
            }
            categoryKeys.add(display.getCategoryKey());
        }
        PALog.i(TAG, "saveDisplays " + JSON.toJSONString(categoryKeys));
    }

    /**
     * 是否需要获取定位
     * 由推送渠道触发的请求不获取定位
     */
    private boolean needLocation() {
        // No extras means a location is wanted; channel desktop_push or notification_push turns it
        // off, any other channel keeps it on.
        boolean needLocation = true;
        if (mExtras != null) {
            String channel = mExtras.getString("channel");
            if (TextUtils.equals(channel, "desktop_push")
                    || TextUtils.equals(channel, "notification_push")) {
                needLocation = false;
            }
        }
        return needLocation;
    }

    /**
     * Emits exactly one Location and completes: a real fix, or an empty location when none is
     * needed, the fix is null, or no value arrives in time.
     */
    private Observable<Location> getCurLocation() {
        return Observable
                .create(new ObservableOnSubscribe<Location>() {
                    @Override
                    public void subscribe(@NonNull final ObservableEmitter<Location> emitter) throws Exception {
                        // Nothing is emitted once the subscriber has gone.
                        if (emitter.isDisposed()) {
                            PALog.w(TAG, "getCurLocation emitter isDisposed!");
                            return;
                        }
                        if (needLocation()) {
                            GeoLocationManager2.getInstance().getCurrentLocation(Application.getAppContext(), new GeoLocationManager2.LocationCallback() {
                                @Override
                                public void onGetCurrentLocation(Location location) {
                                    PALog.d(TAG, "onGetLocation location = " + location);
                                    if (emitter.isDisposed()) {
                                        PALog.w(TAG, "onGetLocation emitter isDisposed!");
                                        return;
                                    }
                                    // A null fix becomes an empty location so getCardConfig still
                                    // sends the request instead of failing.
                                    if (location == null) {
                                        emitter.onNext(GeoLocationManager2.createEmptyLocation());
                                    } else {
                                        emitter.onNext(location);
                                    }
                                    emitter.onComplete();
                                }
                            });
                        } else {
                            emitter.onNext(GeoLocationManager2.createEmptyLocation());
                            emitter.onComplete();
                        }
                    }
                })
                .timeout(5, TimeUnit.SECONDS, new ObservableSource<Location>() {
                    @Override
                    public void subscribe(Observer<? super Location> observer) {
                        PALog.i(TAG,"getCurLocation timeout!");
                        observer.onNext(GeoLocationManager2.createEmptyLocation());
                        observer.onComplete();
                    }
        });
    }

    /**
     * Wraps the blocking reqCardConfig; a null result becomes an error, so the observer disposes
     * and parseCardConfig is not called.
     */
    private Observable<CardConfig> getCardConfig(final Location location) {
        return Observable.create(new ObservableOnSubscribe<CardConfig>() {
            @Override
            public void subscribe(ObservableEmitter<CardConfig> emmitter) throws Exception {
                if (emmitter.isDisposed()) {
                    PALog.w(TAG, "getCardConfig emmitter isDisposed!");
                    return;
                }
                if (location == null) {
                    emmitter.onError(new Exception("location is null!"));
                } else {
                    CardConfig cardConfig = reqCardConfig(location.getLatitude(), location.getLongitude());
                    if (cardConfig == null) {
                        emmitter.onError(new Exception("cardConfig is null!"));
                    } else {
                        emmitter.onNext(cardConfig);
                        emmitter.onComplete();
                    }
                }
            }
        });
    }

    /**
     * Collects version, device and identifier values, signs a subset, posts them with the
     * coordinates, and returns the parsed config only when the status is 0; a non-zero status or
     * any exception returns null.
     */
    private CardConfig reqCardConfig(double latitude, double longitude) {
        Context context = Application.getAppContext();
        PostJsonRequest request = new PostJsonRequest(context, CARD_CONFIG_URL);
        request.setTrackEventOpen(true);
        String miuiType = com.miui.personalassistant.util.Util.getSystemVersion();
        int miuiVersion = com.miui.personalassistant.util.Util.MIUI_VERSION_CODE;
        String miuiVersionName = com.miui.personalassistant.util.Util.MIUI_VERSION_NAME;
        int hybridVersion = com.miui.personalassistant.util.Util.getVersionCode(context, "com.miui.hybrid");
        int assistantVersion = com.miui.personalassistant.util.Util.getVersionCode(context);
        String deviceId = com.miui.personalassistant.util.Util.getMD5Imei(context);
        String deviceId2 = com.miui.personalassistant.util.Util.getSHAImei16(context);
        String deviceIdSha256 = com.miui.personalassistant.util.Util.getSHA256Imei(context);
        ArrayList<String> deviceIds = com.miui.personalassistant.util.Util.getMD5ImeiList();
        String oaid = IdentifierManager.getOAID(context);
        String vaid = IdentifierManager.getVAID(context);
        String phoneModel = Build.MODEL;
        long configVersion = PrefUtil.getLong(context, "card_config_version", 0);
        PALog.d(TAG, "reqCardConfig configVersion = " + configVersion);
        // The sign covers only seven values, and the last is the same fixed screen 1 sent below.
        String sign = signRequst(miuiType, miuiVersion, assistantVersion, deviceId, phoneModel, configVersion, 1);

        request.addObjectParam("miuiType", miuiType);
        request.addObjectParam("miuiVersion", miuiVersion);
        request.addObjectParam("miuiVersionName", miuiVersionName);
        request.addObjectParam("assistantVersion", assistantVersion);
        request.addObjectParam("platformVersion", hybridVersion);
        request.addObjectParam("deviceId", deviceId);
        // Here deviceId2 carries the SHA-256 value while imeiSha1 below carries the local
        // deviceId2 from getSHAImei16.
        request.addObjectParam("deviceId2", deviceIdSha256);
        request.addObjectParam("imeiSha1", deviceId2);
        request.addObjectParam("deviceIds", deviceIds);
        request.addObjectParam("oaid", oaid);
        request.addObjectParam("vaid", vaid);
        request.addObjectParam("mobiledCustom", Device.isCmCustom());
        request.addObjectParam("androidVersion", Build.VERSION.RELEASE);
        request.addObjectParam("androidSdkVersion", Build.VERSION.SDK_INT);
        request.addObjectParam("restrictImei", Device.isRestrictImei());
        request.addObjectParam("miSettingsVersionName", com.miui.personalassistant.util.Util.getAppVersionName(context, "com.xiaomi.misettings"));
        request.addObjectParam("miSettingsVersionCode", com.miui.personalassistant.util.Util.getAppVersionCode(context, "com.xiaomi.misettings"));
        request.addObjectParam("phoneModel", phoneModel);
        request.addObjectParam("latitude", latitude);
        request.addObjectParam("longitude", longitude);
        request.addObjectParam("configVersion", configVersion);
        request.addObjectParam("screen", 1);
        request.addObjectParam("sign", sign);
        request.addObjectParam("connectionType", com.miui.personalassistant.util.Util.getNetworkClass(context));
        // Default channel for every request; addExtraParams runs later and adds the push channel
        // from extras when one is given.
        request.addObjectParam("channel", "initiative");
        request.addObjectParam("mistatDeviceId", MiStatUtil.getDeviceId());
        addExtraParams(request);
        // A timestamp is sent only when HostManager does not report the online host.
        if (!HostManager.isOnline()) {
            request.addObjectParam("timestamp", System.currentTimeMillis());
        }
        PALog.d(TAG, "request data = " + request.getParams(false));
        try {
            int status = request.getStatus();
            if (status == 0) {
                String data = request.getData();
                PALog.d(TAG, "response data = " + data);
                JSONObject jsonObject = JSON.parseObject(data);
                CardConfig cardConfig = jsonObject.toJavaObject(CardConfig.class);
                // Experiments reach ABTestManager only when the response actually contains that
                // key.
                if (jsonObject.containsKey("experiments")) {
                    ABTestManager.updateExperiments(Application.getAppContext(), cardConfig.getExperiments());
                }
                // The returned config comes from a second parse of the same response text.
                return JSON.parseObject(data, CardConfig.class);
            } else {
                PALog.w(TAG, "reqConfig status = " + status);
            }
        } catch (Exception e) {
            PALog.e(TAG, "reqConfig", e);
        }
        return null;
    }

    /**
     * Concatenates the values with no separators and hashes the result with MD5_32; for example
     * "A", 10, 20, "d", "M", 3, 1 gives "A1020dM31" before hashing.
     */
    private String signRequst(String miuiType, int miuiVersion, int assistantVersion, String deviceId, String phoneModel, long configVersion, int screen) {
        StringBuilder builder = new StringBuilder();
        builder.append(miuiType).append(miuiVersion).append(assistantVersion).append(deviceId).append(phoneModel).append(configVersion).append(screen);
        return com.miui.personalassistant.util.Util.MD5_32(builder.toString());
    }

    /**
     * Copies the push context from extras into the request; nothing is added when extras are null.
     */
    private void addExtraParams(JSONRequest request) {
        if (mExtras == null) {
            PALog.i(TAG, "addExtraParams: extras is null");
            return;
        }
        String channel = mExtras.getString("channel");
        PALog.i(TAG, "addExtraParams: channel = " + channel);
        if (channel != null) {
            request.addObjectParam("channel", channel);
        }
        String msgId = mExtras.getString("msgId");
        if (msgId != null) {
            request.addObjectParam("msgId", msgId);
        }

        String service = mExtras.getString("service");
        String location = mExtras.getString("servicePosition");
        // focusService is sent only when both values exist, joined by a bar: service "s" and
        // servicePosition "p" give "s|p".
        if (service != null && location != null) {
            request.addObjectParam("focusService", service + "|" + location);
            PALog.i(TAG, "addExtraParams: service = " + service + ", location = " + location);
        }
    }

    /**
     * isFromCardConfig is always set; the refresh flags are added only when the config asks for
     * them, and any failure is logged without stopping parseCardConfig.
     */
    private void sendUpdateScreenBroadcast(CardConfig cardConfig) {
        try {
            PALog.i(TAG, "sendUpdateScreenBroadcast");
            Intent intent = new Intent();
            intent.setAction("miui.intent.action.MINUS_SCREEN_UPDATE");
            intent.putExtra("isFromCardConfig", true);
            if (cardConfig.getRefreshCard()) {
                intent.putExtra("isRefreshCards", true);
            }
            if (cardConfig.getRefreshDisplay()) {
                intent.putExtra("isRefreshDisplay", true);
            }
            Application.getAppContext().sendBroadcast(intent);
        } catch (Exception e) {
            PALog.e(TAG, "sendUpdateScreenBroadcast", e);
        }
    }

    /**
     * Subscribes each card category whose card status is enabled, then unsubscribes every existing
     * topic that is not a category in this config. With categories {a, b}, only a enabled, and
     * existing topics {a, c}: a is subscribed and c removed, while b is neither subscribed nor
     * removed here.
     */
    private void subscribePushTopics(List<CardConfig.Card> cards) {
        if (cards == null) {
            return;
        }
        List<String> categoryKeys = new ArrayList<>();
        Context context = Application.getAppContext();
        for (CardConfig.Card card : cards) {
            if (card == null) {
                continue;
            }
            String categoryKey = card.getCategoryKey();
            if (CardStatusUtil.getCardStatus(context, categoryKey)) {
                AssistPushManager.getInstance(context).subscribeTopic(categoryKey);
            }
            categoryKeys.add(categoryKey);
        }
        List<String> topics = AssistPushManager.getInstance(context).getAllTopic();
        if (topics == null) {
            return;
        }
        for (String topic : topics) {
            if (categoryKeys.contains(topic)) {
                continue;
            }
            PALog.i(TAG, "subscribePushTopics: unsubscribe " + topic);
            AssistPushManager.getInstance(context).unsubscribeTopic(topic);
        }
    }
}
