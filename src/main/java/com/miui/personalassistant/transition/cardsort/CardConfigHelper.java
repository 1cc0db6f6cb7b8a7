/*
 * Fetches the card configuration from the server and applies it, at most once per interval the
 * server sets. updateCardConfigWithExtras first stores the caller's extras, then checks the stored
 * next-trigger time and whether a request is already running. If neither blocks it, it runs an
 * RxJava chain on IO threads. getCurLocation emits one location, or a fallback after 5 seconds.
 * getCardConfig posts it to the API and emits the response, and parseCardConfig applies the
 * result. That means saving card order and configs through CardUtil, updating display linkage,
 * broadcasting a screen refresh, and storing g_track, experiments and the next trigger time. The
 * singleton's mExtras and mCardConfigDisposable are shared between the calling thread and these IO
 * callbacks.
 */
package com.miui.personalassistant.transition.cardsort;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.miui.home.launcher.assistant.transition.core.utils.CardUtil;
import com.miui.personalassistant.Application;
import com.miui.personalassistant.abtest.ABTestManager;
import com.miui.personalassistant.commute.GeoLocationManager2;
import com.miui.personalassistant.commute.util.CommuteUtil;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.debug.env.HostManager2;
import com.miui.personalassistant.display.DisplayHelper;
import com.miui.personalassistant.request.core.HttpPostRequest;
import com.miui.personalassistant.request.core.JSONRequest;
import com.miui.personalassistant.transition.model.CardConfig;
import com.miui.personalassistant.util.MiStatUtil;
import com.miui.personalassistant.util.PrefUtil;
import com.miui.personalassistant.util.Util;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class CardConfigHelper {

    public static final String TAG = "CardConfigHelper";

    /**
     * Built once, when the class is first loaded, from the API host HostManager2 reports at that
     * moment.
     */
    private static final String CARD_CONFIG_URL = HostManager2.getApiHost(Application.getAppContext())
            + "/signal/main";

    public static final String MAIN_PATH = "/signal/main";

    /**
     * Replaced on every update call, even when the fetch is then skipped. needLocation and
     * parseCardConfig read it later on IO threads.
     */
    private Bundle mExtras;
    /**
     * Non-null and not disposed while a fetch is running, which stops a second fetch from
     * starting. The observer disposes it on error or completion.
     */
    private Disposable mCardConfigDisposable;

    /**
     * Holder idiom: the instance is made lazily, and thread safety comes from class
     * initialization.
     */
    private static final class Holder {
        public static final CardConfigHelper sInstance = new CardConfigHelper();
    }

    public static CardConfigHelper getInstance() {
        return Holder.sInstance;
    }

    private CardConfigHelper() {
    }

    public void updateCardConfig() {
        PALog.d(TAG, "updateCardConfig");
        updateCardConfigWithExtras(null);
    }

    /**
     * Extras are alternating key, value strings. A trailing key without a value is ignored,
     * because the loop needs i + 1 < length. For example, {"channel", "desktop_push", "msgId"}
     * stores only channel. Null clears the extras.
     */
    public void updateCardConfigWithExtras(String[] extraKeyValues) {
        if (extraKeyValues != null) {
            mExtras = new Bundle();
            for (int i = 0; i + 1 < extraKeyValues.length; i += 2) {
                mExtras.putString(extraKeyValues[i], extraKeyValues[i + 1]);
            }
        } else {
            mExtras = null;
        }

        // The default of 0 means the first call always fetches. Later values come from the server
        // through parseCardConfig.
        long nextTrigger = PrefUtil.getLong(Application.getAppContext(), "card_config_next_trigger", 0);
        long curTime = System.currentTimeMillis();
        PALog.d(TAG, "updateCardConfig curTime = " + curTime + " nextTrigger = " + nextTrigger);

        // Example: with nextTrigger 1000 and curTime 900 the call returns with no request. At 1000
        // or later it goes on.
        if (curTime < nextTrigger) {
            PALog.w(TAG, "parseCardConfig nextTrigger");
            return;
        }

        if (mCardConfigDisposable != null && !mCardConfigDisposable.isDisposed()) {
            PALog.w(TAG, "parseCardConfig isDisposed = false");
            return;
        }

        // subscribeOn puts the location step on an IO thread. flatMap then turns the one location
        // into the blocking HTTP request, and the parsed config is handled on IO threads as well.
        getCurLocation().observeOn(Schedulers.io())
                .flatMap(new Function<Location, ObservableSource<CardConfig>>() {
                    @Override
                    public ObservableSource<CardConfig> apply(Location location) throws Exception {
                        return getCardConfig(location);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Observer<CardConfig>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        PALog.d(TAG, "onSubscribe");
                        // Stored as soon as the chain subscribes, so calls made during the fetch
                        // hit the in-flight guard above.
                        mCardConfigDisposable = d;
                    }

                    @Override
                    public void onNext(CardConfig cardConfig) {
                        PALog.d(TAG, "onNext " + JSON.toJSONString(cardConfig));
                        parseCardConfig(cardConfig);
                    }

                    @Override
                    public void onError(Throwable e) {
                        PALog.e(TAG, "onError ", e);
                        // The explicit dispose makes isDisposed() true, so the guard at the top
                        // lets the next update through after a failure.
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
     * The order of steps matters. If saving the card order fails, everything after it is skipped,
     * including the next-trigger write. The old trigger time then stays in the past, so the next
     * update call fetches again at once.
     */
    private void parseCardConfig(CardConfig cardConfig) {
        if (cardConfig == null) {
            PALog.i(TAG, "cardConfig not need update!");
            return;
        }

        List<CardConfig.Card> cards = cardConfig.getCardList();

        // 保存卡片顺序信息
        List<String> list = new ArrayList<String>();
        if (cards != null) {
            for (CardConfig.Card card : cards) {
                if (card == null) {
                    continue;
                }
                list.add(Long.toString(card.getCardId()));
            }
        }
        PALog.i(TAG, "parseCardConfig cardOrder = " + JSON.toJSONString(list));
        if (!saveCardOrder(list)) {
            PALog.w(TAG, "parseCardConfig saveCardOrder failed!");
            return;
        }

        // Any exception is caught inside updateCardConfigs, so a failure there does not stop the
        // later steps.
        updateCardConfigs(cards);

        boolean isFromSetting = false;
        if (mExtras != null) {
            String extra = mExtras.getString("isFromSetting");
            // Boolean.valueOf(String) is true only for "true", ignoring case. A missing extra
            // gives false.
            isFromSetting = Boolean.valueOf(extra);
        }
        DisplayHelper.getInstance().updateDisplayLinkage(isFromSetting);
        sendUpdateScreenBroadcast(cardConfig);

        // parse g_track
        String gTrack = "";
        if (cardConfig.getGtrack() != null) {
            gTrack = cardConfig.getGtrack().toJSONString();
            PALog.i(TAG, "set gtrack = " + gTrack);
        }
        PrefUtil.setString(Application.getAppContext(), "g_track", gTrack);

        // parse experiments
        String experiments = null;
        // When the response has no experiments, null is passed to ABTestManager.
        if (cardConfig.getExperiments() != null) {
            experiments = cardConfig.getExperiments().toJSONString();
        }
        PALog.i(TAG, "set experiments = " + experiments);
        ABTestManager.updateExperiments(Application.getAppContext(), experiments);

        // Written last, so the wait until the next fetch only starts once every earlier step has
        // run.
        PrefUtil.setLong(Application.getAppContext(), "card_config_next_trigger",
                cardConfig.getNextTrigger());
    }

    /**
     * Cards are serialized to JSON and inserted through CardUtil. Errors are only logged.
     */
    private void updateCardConfigs(@NonNull List<CardConfig.Card> cards) {
        try {
            filterConfigs(cards);
            String cardconfig = JSON.toJSONString(cards);
            CardUtil.insertCardConfigs(Application.getAppContext(), cardconfig);

        } catch (Exception e) {
            PALog.e(TAG, "updateCardConfigs failed: " + e.toString());
        }
    }

    private void filterConfigs(List<CardConfig.Card> cards) {
        if (cards == null || cards.isEmpty()) {
            return;
        }
    }

    /**
     * Returns CardUtil's success flag, which parseCardConfig uses to decide whether to stop early.
     */
    private boolean saveCardOrder(List<String> list) {
        return CardUtil.saveCardOrder(Application.getAppContext(), list);
    }

    /**
     * Location is skipped when the "channel" extra is desktop_push or notification_push, and also
     * outside commute time. Only then is it requested.
     */
    private boolean needLocation() {
        if (mExtras != null) {
            String source = mExtras.getString("channel");
            if (TextUtils.equals(source, "desktop_push") ||
                    TextUtils.equals(source, "notification_push")) {
                return false;
            }
        }

        if (!CommuteUtil.isCommuteTime(Application.getAppContext())) {
            return false;
        }

        return true;
    }

    /**
     * Emits exactly one Location and completes: the current fix, or GeoLocationManager2's empty
     * location when no fix is needed or none came back. If nothing arrives within 5 seconds, the
     * timeout source takes over instead.
     */
    private Observable<Location> getCurLocation() {
        return Observable.create(new ObservableOnSubscribe<Location>() {
            @Override
            public void subscribe(final ObservableEmitter<Location> emitter) throws Exception {
                if (emitter.isDisposed()) {
                    PALog.w(TAG, "getCurLocation emitter isDisposed!");
                    return;
                }

                if (needLocation()) {
                    GeoLocationManager2.getInstance().getCurrentLocation(Application.getAppContext(),
                            new GeoLocationManager2.LocationCallback() {
                                @Override
                                public void onGetCurrentLocation(Location location) {
                                    PALog.d(TAG, "onGetLocation location = " + location);
                                    // The callback can arrive after the timeout has disposed this
                                    // emitter. Returning here keeps a late location from being
                                    // emitted.
                                    if (emitter.isDisposed()) {
                                        PALog.w(TAG, "onGetLocation emitter isDisposed!");
                                        return;
                                    }

                                    if (location != null) {
                                        emitter.onNext(location);
                                    } else {
                                        emitter.onNext(GeoLocationManager2.createEmptyLocation());
                                    }
                                    emitter.onComplete();
                                }
                            });
                } else {
                    PALog.i(TAG, "no need location");
                    emitter.onNext(GeoLocationManager2.createEmptyLocation());
                    emitter.onComplete();
                }
            }
        }).timeout(5, TimeUnit.SECONDS,
                new ObservableSource<Location>() {
                    @Override
                    public void subscribe(Observer<? super Location> observer) {
                        PALog.i(TAG, "getCurLocation timeout!");
                        Location location = GeoLocationManager2.getInstance().getLastLocation();
                        HashMap<String, String> paramsMap = new HashMap<>();
                        // The last known location is reused only if its time is within 60 000 ms
                        // of now, in either direction. A fix 30 000 ms old is used; one 90 000 ms
                        // old gives the empty location. Both outcomes are counted under a status
                        // key.
                        if (location != null &&
                                Math.abs(System.currentTimeMillis() - location.getTime()) < 60 * 1000) {

                            observer.onNext(location);
                            PALog.i(TAG, "getCurLocation timeout use last!");
                            paramsMap.put("status", "last_location");
                        } else {
                            PALog.i(TAG, "getCurLocation timeout use empty!");
                            observer.onNext(GeoLocationManager2.createEmptyLocation());
                            paramsMap.put("status", "no_last_location");
                        }
                        MiStatUtil.recordCountEvent(
                                null,
                                "main_request_more_than_five_second",
                                paramsMap);
                        observer.onComplete();
                    }
                });
    }

    /**
     * Fails with an error on a null location or a null response. That path disposes the
     * subscription and leaves the next trigger time unchanged.
     */
    private Observable<CardConfig> getCardConfig(final Location location) {
        return Observable.create(new ObservableOnSubscribe<CardConfig>() {
            @Override
            public void subscribe(ObservableEmitter<CardConfig> emitter) throws Exception {
                if (emitter.isDisposed()) {
                    PALog.w(TAG, "getCardConfig emmitter isDisposed!");
                    return;
                }

                if (location == null) {
                    emitter.onError(new Exception("location is null!"));
                    return;
                }

                // Blocks the IO thread until the HTTP response is parsed.
                CardConfig cardConfig = reqCardConfig(location.getLatitude(), location.getLongitude());
                if (cardConfig == null) {
                    emitter.onError(new Exception("cardConfig is null!"));
                    return;
                }

                emitter.onNext(cardConfig);
                emitter.onComplete();
            }
        });
    }

    /**
     * Posts the coordinates to CARD_CONFIG_URL and returns the parsed CardConfig. The caller
     * treats null as failure.
     */
    private CardConfig reqCardConfig(double latitude, double longitude) {
        Context context = Application.getAppContext();
        HttpPostRequest request = new HttpPostRequest(context, CARD_CONFIG_URL);
        request.setLocation(latitude, longitude);
        return request.request(CardConfig.class);
    }

    /**
     * Joins the arguments in the listed order with no separator and returns Util.MD5_32 of the
     * result. Changing the order or any value changes the hash.
     */
    private String signRequst(String model, int navbarHeight, int latitude, String lang,
                              String string, long sessionId, int shareType) {
        StringBuilder builder = new StringBuilder();
        builder.append(model).append(navbarHeight).append(latitude)
                .append(lang).append(string).append(sessionId).append(shareType);
        return Util.MD5_32(builder.toString());
    }

    /**
     * Copies the channel and msgId extras when present. focusService is sent only when both
     * service and servicePosition exist, joined by "|": service "weather" with position "2" gives
     * "weather|2".
     */
    private void addExtraParams(JSONRequest request) {
        if (mExtras == null) {
            PALog.i(TAG, "addExtraParams: extras is null");
            return;
        }

        String source = mExtras.getString("channel");
        PALog.i(TAG, "addExtraParams: channel = " + source);
        if (source != null) {
            request.addObjectParam("channel", source);
        }

        String msgId = mExtras.getString("msgId");
        if (msgId != null) {
            request.addObjectParam("msgId", msgId);
        }

        String focusService = mExtras.getString("service");
        String position = mExtras.getString("servicePosition");
        if (focusService != null && position != null) {
            request.addObjectParam("focusService", focusService + "|" + position);
            PALog.i(TAG, "addExtraParams: service = " + focusService + ", location = " + position);
        }
    }

    /**
     * Sends MINUS_SCREEN_UPDATE with both refresh flags set to true. A failure to send is logged
     * and does not interrupt the rest of parseCardConfig.
     */
    private void sendUpdateScreenBroadcast(CardConfig cardConfig) {
        try {
            PALog.i(TAG, "sendUpdateScreenBroadcast");
            Intent intent = new Intent();
            intent.setAction("miui.intent.action.MINUS_SCREEN_UPDATE");
            intent.putExtra("isFromCardConfig", true);
            intent.putExtra("isRefreshCards", true);
            Application.getAppContext().sendBroadcast(intent);
        } catch (Exception e) {
            PALog.e(TAG, "sendUpdateScreenBroadcast", e);
        }
    }

}
