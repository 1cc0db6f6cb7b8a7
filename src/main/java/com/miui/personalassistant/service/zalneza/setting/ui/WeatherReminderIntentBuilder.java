/*
 * Builds a locally generated weather-reminder service card, a 2x2 maml card valid for two hours
 * from the moment of building. The card's title, version and download URL come from a cached
 * server product snapshot when one is usable. Otherwise it falls back to the preset resource with
 * version 0. Each build call creates a new object with a fresh trace id. The class also holds a
 * static event-tracking helper and an activity-result callback that logs the result code.
 */
package com.miui.personalassistant.service.zalneza.setting.ui;

import android.util.Log;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.google.gson.JsonObject;
import com.miui.miuiwidget.servicedelivery.bean.IntentServiceInfo;
import com.miui.miuiwidget.servicedelivery.bean.MamlImplInfo;
import com.miui.miuiwidget.servicedelivery.rule.ResidentWeatherIntentBuilder;
import com.miui.personalassistant.service.zalneza.anniversary.widget.AnniversaryLogHelper;
import com.miui.personalassistant.service.servicedelivery.ProductSnapshotCache;
import com.miui.personalassistant.utils.AppLog2;
import com.xiaomi.onetrack.OneTrack;

import java.util.Map;
import java.util.UUID;

import app.track2.TravelTrackUtils;

import kotlin.Unit;

public final class WeatherReminderIntentBuilder implements ActivityResultCallback, ResidentWeatherIntentBuilder {
    /**
     * The event and its params are always logged. They are only sent when the shared tracker is
     * non-null, so events before the tracker exists are logged but dropped.
     */
    public static void trackEvent(String eventName, Map params) {
        OneTrack oneTrack = TravelTrackUtils.oneTrack;
        Log.d("TravelTrackUtils", "track eventName: " + eventName + ", params: " + params);
        OneTrack oneTrack2 = TravelTrackUtils.oneTrack;
        if (oneTrack2 != null) {
            oneTrack2.track(eventName, params);
        }
    }

    @Override // androidx.activity.result.ActivityResultCallback
    public void onActivityResult(Object result) {
        // The result is cast to ActivityResult, so this callback is expected to be registered for
        // activity results.
        ActivityResult activityResult = (ActivityResult) result;
        String openWay = RecommendationNewActivity.Companion.getPageOpenWay();
        AnniversaryLogHelper.log(activityResult.getResultCode(), "resultCode = ", "ZalneZa_RecommendationNewActivity");
    }

    @Override // com.miui.miuiwidget.servicedelivery.rule.ResidentWeatherIntentBuilder
    public IntentServiceInfo build() {
        String title;
        // The snapshot is looked up by the product id used for the card below. If that is absent,
        // a second product id is tried. productId stays the first id either way.
        ProductSnapshotCache.Snapshot snapshot = ProductSnapshotCache.getSnapshot("b8006e83-c497-4642-9815-f674b82842b0");
        if (snapshot == null) {
            snapshot = ProductSnapshotCache.getSnapshot("3d98213e-c9b0-4d39-bb1b-a172d31532c6");
        }
        // A single timestamp is shared so the period's start and end line up.
        long currentTimeMillis = System.currentTimeMillis();
        IntentServiceInfo intentServiceInfo = new IntentServiceInfo();
        intentServiceInfo.instanceId = "today_usual_weather_reminder";
        intentServiceInfo.intentId = "4983d399d756622eb6492c0aa44ea3f7";
        intentServiceInfo.isFeedbackEnabled = false;
        JsonObject intentionProperty = new JsonObject();
        intentionProperty.addProperty("intentId", "4983d399d756622eb6492c0aa44ea3f7");
        intentionProperty.addProperty("category", "weather_calendar");
        intentionProperty.addProperty("subCategory", "weather");
        intentionProperty.addProperty("name", "view_weather");
        intentServiceInfo.intentionProperty = intentionProperty;
        intentServiceInfo.intentSource = 0;
        intentServiceInfo.intentionType = 1;
        JsonObject source = new JsonObject();
        source.addProperty("packageName", "com.xiaomi.zalneza");
        source.addProperty("sourceTypeValue", (Number) 0);
        intentServiceInfo.source = source;
        IntentServiceInfo.IntentionPeriod[] intentionPeriodArr = new IntentServiceInfo.IntentionPeriod[1];
        IntentServiceInfo.IntentionPeriod intentionPeriod = new IntentServiceInfo.IntentionPeriod();
        intentionPeriod.startTime = currentTimeMillis;
        // 7200000 ms is two hours. A card built at time t is valid from t to t + 2 h.
        intentionPeriod.endTime = currentTimeMillis + 7200000;
        intentionPeriodArr[0] = intentionPeriod;
        Unit unit = Unit.INSTANCE;
        intentServiceInfo.periodList = kotlin.collections.CollectionsKt.listOf(intentionPeriodArr);
        JsonObject ranking = new JsonObject();
        ranking.addProperty("score", (Number) Double.valueOf(1.0d));
        ranking.addProperty("ranking", (Number) 32);
        ranking.addProperty("confidence", (Number) Double.valueOf(1.0d));
        ranking.addProperty("rankingType", "NORMAL");
        intentServiceInfo.ranking = ranking;
        JsonObject extraInfo = new JsonObject();
        // The random UUID makes each build's trace id distinct, and the local_ prefix stays fixed.
        extraInfo.addProperty("traceId", "local_" + UUID.randomUUID());
        extraInfo.addProperty("topicName", "weather.view_today_usual_weather.today_usual_weather_reminder");
        extraInfo.addProperty("domain", "weather");
        intentServiceInfo.extraInfo = extraInfo;
        IntentServiceInfo.IntentCard intentCard = new IntentServiceInfo.IntentCard();
        intentCard.implType = 2;
        intentCard.implUniqueCode = "ma_0220210813165003011950";
        intentCard.targetExposeType = 0;
        MamlImplInfo mamlImplInfo = new MamlImplInfo();
        mamlImplInfo.productId = "b8006e83-c497-4642-9815-f674b82842b0";
        mamlImplInfo.mamlSize = "2x2";
        // If there is no snapshot or its title is null, a fixed default title is used.
        if (snapshot == null || (title = snapshot.getTitle()) == null) {
            title = "天气";
        }
        mamlImplInfo.mamlTitle = title;
        if (snapshot != null) {
            int version = snapshot.getVersion();
            String downloadUrl = snapshot.getDownloadUrl();
            // The server cache is used only when the version is positive and the URL is non-empty.
            // For example, version 3 with a URL gives mamlVersion 3 and that URL. Version 0, or an
            // empty URL, goes to the fallback.
            if (version > 0 && downloadUrl != null && downloadUrl.length() != 0) {
                mamlImplInfo.mamlVersion = version;
                mamlImplInfo.mamlDownloadUrl = downloadUrl;
                String message = "newWeatherMamlImplInfo use server cache version=" + version + " urlEmpty=" + (downloadUrl.length() == 0);
                boolean debug = AppLog2.DEBUG;
                Log.i("RuleConfigProvider", message);
                intentCard.mamlImplInfo = mamlImplInfo;
                // This path returns early with a one-card list, skipping the fallback below.
                intentServiceInfo.intentCardList = kotlin.collections.CollectionsKt.listOf(new IntentServiceInfo.IntentCard[]{intentCard});
                return intentServiceInfo;
            }
        }
        // Fallback: version 0 is set and no download URL is assigned. The warning records whether
        // the snapshot was missing, its version, and whether its URL was empty, which explains why
        // the cache was rejected.
        mamlImplInfo.mamlVersion = 0;
        String snapshotUrl = snapshot != null ? snapshot.getDownloadUrl() : null;
        String fallbackMessage = "newWeatherMamlImplInfo fallback to preset res, version=0, snapshotNull=" + (snapshot == null) + " snapshotVersion=" + (snapshot != null ? Integer.valueOf(snapshot.getVersion()) : null) + " snapshotUrlEmpty=" + (snapshotUrl == null || snapshotUrl.length() == 0);
        boolean debug = AppLog2.DEBUG;
        Log.w("RuleConfigProvider", fallbackMessage);
        intentCard.mamlImplInfo = mamlImplInfo;
        // As in the cached path, the result always carries exactly one intent card.
        intentServiceInfo.intentCardList = kotlin.collections.CollectionsKt.listOf(new IntentServiceInfo.IntentCard[]{intentCard});
        return intentServiceInfo;
    }
}
