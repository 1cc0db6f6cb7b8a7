/*
 * Builds a locally generated intent-service entry for today's usual-weather reminder card, with
 * fixed ids, intent properties, source and ranking values. Only the validity window, the trace id
 * and the MAML card details change between calls. The card details come from a cached app-suggest
 * snapshot when it is usable. The result holds exactly one period and one card.
 */
package com.miui.personalassistant.service.servicedelivery;

import android.util.Log;

import com.google.gson.JsonObject;
import com.miui.miuiwidget.servicedelivery.bean.IntentServiceInfo;
import com.miui.miuiwidget.servicedelivery.bean.MamlImplInfo;
import com.miui.miuiwidget.servicedelivery.rule.ResidentWeatherIntentBuilder;

import java.util.UUID;

public final class TodayWeatherIntentBuilder implements ResidentWeatherIntentBuilder {
    @Override
    public final IntentServiceInfo build() {
        String title;
        String downloadUrl;
        int version;
        // The snapshot is looked up first under the id later used as productId, then under a
        // second id. If both are absent, the card uses the fallback values.
        AppSuggestSnapshotStore.Snapshot newRequestedSnapshot = AppSuggestSnapshotStore.getSnapshot("b8006e83-c497-4642-9815-f674b82842b0");
        if (newRequestedSnapshot == null) {
            newRequestedSnapshot = AppSuggestSnapshotStore.getSnapshot("3d98213e-c9b0-4d39-bb1b-a172d31532c6");
        }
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
        IntentServiceInfo.IntentionPeriod intentionPeriod = new IntentServiceInfo.IntentionPeriod();
        intentionPeriod.startTime = currentTimeMillis;
        // The window lasts two hours from now: 7200000 ms after a start of 1000000 gives an end of
        // 8200000.
        intentionPeriod.endTime = 7200000 + currentTimeMillis;
        IntentServiceInfo.IntentionPeriod[] periods = {intentionPeriod};
        intentServiceInfo.periodList = kotlin.collections.CollectionsKt.listOf(periods);
        JsonObject ranking = new JsonObject();
        ranking.addProperty("score", (Number) Double.valueOf(1.0d));
        ranking.addProperty("ranking", (Number) 32);
        ranking.addProperty("confidence", (Number) Double.valueOf(1.0d));
        ranking.addProperty("rankingType", "NORMAL");
        intentServiceInfo.ranking = ranking;
        JsonObject extraInfo = new JsonObject();
        // The local_ prefix plus a random UUID gives every built entry its own trace id.
        StringBuilder sb = new StringBuilder("local_");
        sb.append(UUID.randomUUID());
        extraInfo.addProperty("traceId", sb.toString());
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
        // The fixed title text is used when the snapshot or its title is null.
        if (newRequestedSnapshot == null || (title = newRequestedSnapshot.getTitle()) == null) {
            title = "天气";
        }
        mamlImplInfo.mamlTitle = title;
        // 服务端缓存有效时使用缓存的版本与下载地址，否则回退到预置资源
        if (newRequestedSnapshot == null || (version = newRequestedSnapshot.getVersion()) <= 0 || (downloadUrl = newRequestedSnapshot.getDownloadUrl()) == null || downloadUrl.length() == 0) {
            // Reached when any check fails, for example a snapshot version of 0 or an empty URL.
            // Version is set to 0 and mamlDownloadUrl is left unassigned.
            mamlImplInfo.mamlVersion = 0;
            // The message re-reads the snapshot to show which of the three checks failed.
            String message = "newWeatherMamlImplInfo fallback to preset res, version=0, snapshotNull=" + (newRequestedSnapshot == null) + " snapshotVersion=" + (newRequestedSnapshot != null ? Integer.valueOf(newRequestedSnapshot.getVersion()) : null) + " snapshotUrlEmpty=" + ((newRequestedSnapshot == null || (downloadUrl = newRequestedSnapshot.getDownloadUrl()) == null || downloadUrl.length() == 0) ? true : false);
            Log.w("RuleConfigProvider", message);
        } else {
            // Reached only with a positive version and a non-null, non-empty download URL from the
            // checks above.
            mamlImplInfo.mamlVersion = version;
            mamlImplInfo.mamlDownloadUrl = downloadUrl;
            String message = "newWeatherMamlImplInfo use server cache version=" + version + " urlEmpty=" + ((newRequestedSnapshot == null || (downloadUrl = newRequestedSnapshot.getDownloadUrl()) == null || downloadUrl.length() == 0) ? true : false);
            Log.i("RuleConfigProvider", message);
        }
        intentCard.mamlImplInfo = mamlImplInfo;
        // The single card is wrapped in a one-element list.
        intentServiceInfo.intentCardList = kotlin.collections.CollectionsKt.listOf(new IntentServiceInfo.IntentCard[]{intentCard});
        return intentServiceInfo;
    }
}
