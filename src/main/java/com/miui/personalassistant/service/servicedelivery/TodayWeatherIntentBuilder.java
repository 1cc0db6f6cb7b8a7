package com.miui.personalassistant.service.servicedelivery;

import android.util.Log;

import com.google.gson.JsonObject;
import com.miui.miuiwidget.servicedelivery.bean.IntentServiceInfo;
import com.miui.miuiwidget.servicedelivery.bean.MamlImplInfo;
import com.miui.miuiwidget.servicedelivery.rule.ResidentWeatherIntentBuilder;

import java.util.UUID;

/**
 * Builds a fresh resident weather intent on every call; nothing is cached between builds.
 */
public final class TodayWeatherIntentBuilder implements ResidentWeatherIntentBuilder {
    @Override
    public final IntentServiceInfo build() {
        String str;
        String str2;
        int i2;
        // Looks up the snapshot under the first key, then the second. productId below always uses
        // the first key regardless.
        AppSuggestSnapshotStore.Snapshot newRequestedSnapshot = AppSuggestSnapshotStore.getSnapshot("b8006e83-c497-4642-9815-f674b82842b0");
        if (newRequestedSnapshot == null) {
            newRequestedSnapshot = AppSuggestSnapshotStore.getSnapshot("3d98213e-c9b0-4d39-bb1b-a172d31532c6");
        }
        long currentTimeMillis = System.currentTimeMillis();
        IntentServiceInfo intentServiceInfo = new IntentServiceInfo();
        intentServiceInfo.instanceId = "today_usual_weather_reminder";
        // Must stay equal to the intentId property added to intentionProperty.
        intentServiceInfo.intentId = "4983d399d756622eb6492c0aa44ea3f7";
        intentServiceInfo.isFeedbackEnabled = false;
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("intentId", "4983d399d756622eb6492c0aa44ea3f7");
        jsonObject.addProperty("category", "weather_calendar");
        jsonObject.addProperty("subCategory", "weather");
        jsonObject.addProperty("name", "view_weather");
        intentServiceInfo.intentionProperty = jsonObject;
        intentServiceInfo.intentSource = 0;
        intentServiceInfo.intentionType = 1;
        JsonObject jsonObject2 = new JsonObject();
        jsonObject2.addProperty("packageName", "com.xiaomi.zalneza");
        jsonObject2.addProperty("sourceTypeValue", (Number) 0);
        intentServiceInfo.source = jsonObject2;
        IntentServiceInfo.IntentionPeriod intentionPeriod = new IntentServiceInfo.IntentionPeriod();
        intentionPeriod.startTime = currentTimeMillis;
        // The period lasts 7,200,000 ms, i.e. two hours; starting at 1,000,000 it ends at
        // 8,200,000.
        intentionPeriod.endTime = 7200000 + currentTimeMillis;
        IntentServiceInfo.IntentionPeriod[] periods = {intentionPeriod};
        intentServiceInfo.periodList = kotlin.collections.CollectionsKt.listOf(periods);
        JsonObject jsonObject3 = new JsonObject();
        jsonObject3.addProperty("score", (Number) Double.valueOf(1.0d));
        jsonObject3.addProperty("ranking", (Number) 32);
        jsonObject3.addProperty("confidence", (Number) Double.valueOf(1.0d));
        jsonObject3.addProperty("rankingType", "NORMAL");
        intentServiceInfo.ranking = jsonObject3;
        JsonObject jsonObject4 = new JsonObject();
        // A random UUID gives each build a distinct traceId, "local_" followed by 36 characters.
        StringBuilder sb = new StringBuilder("local_");
        sb.append(UUID.randomUUID());
        jsonObject4.addProperty("traceId", sb.toString());
        jsonObject4.addProperty("topicName", "weather.view_today_usual_weather.today_usual_weather_reminder");
        jsonObject4.addProperty("domain", "weather");
        intentServiceInfo.extraInfo = jsonObject4;
        IntentServiceInfo.IntentCard intentCard = new IntentServiceInfo.IntentCard();
        intentCard.implType = 2;
        intentCard.implUniqueCode = "ma_0220210813165003011950";
        intentCard.targetExposeType = 0;
        MamlImplInfo mamlImplInfo = new MamlImplInfo();
        mamlImplInfo.productId = "b8006e83-c497-4642-9815-f674b82842b0";
        mamlImplInfo.mamlSize = "2x2";
        // Title defaults to "天气" when there is no snapshot or it has no title.
        if (newRequestedSnapshot == null || (str = newRequestedSnapshot.getTitle()) == null) {
            str = "天气";
        }
        mamlImplInfo.mamlTitle = str;
        // 服务端缓存有效时使用缓存的版本与下载地址，否则回退到预置资源
        if (newRequestedSnapshot == null || (i2 = newRequestedSnapshot.getVersion()) <= 0 || (str2 = newRequestedSnapshot.getDownloadUrl()) == null || str2.length() == 0) {
            // Version 0 with no download URL set marks the preset fallback.
            mamlImplInfo.mamlVersion = 0;
            String message = "newWeatherMamlImplInfo fallback to preset res, version=0, snapshotNull=" + (newRequestedSnapshot == null) + " snapshotVersion=" + (newRequestedSnapshot != null ? Integer.valueOf(newRequestedSnapshot.getVersion()) : null) + " snapshotUrlEmpty=" + ((newRequestedSnapshot == null || (str2 = newRequestedSnapshot.getDownloadUrl()) == null || str2.length() == 0) ? true : false);
            Log.w("RuleConfigProvider", message);
        } else {
            mamlImplInfo.mamlVersion = i2;
            mamlImplInfo.mamlDownloadUrl = str2;
            // This branch already required a non-empty URL, so urlEmpty is always logged as false.
            String message2 = "newWeatherMamlImplInfo use server cache version=" + i2 + " urlEmpty=" + ((newRequestedSnapshot == null || (str2 = newRequestedSnapshot.getDownloadUrl()) == null || str2.length() == 0) ? true : false);
            Log.i("RuleConfigProvider", message2);
        }
        intentCard.mamlImplInfo = mamlImplInfo;
        intentServiceInfo.intentCardList = kotlin.collections.CollectionsKt.listOf(new IntentServiceInfo.IntentCard[]{intentCard});
        return intentServiceInfo;
    }
}
