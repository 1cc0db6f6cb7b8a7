/*
 * One object serves two callbacks that need different target types. As a load-more listener it
 * treats target as the list fragment and asks it to load more, and as a suggestion intent builder
 * it treats target as a product snapshot and builds one fixed-shape intent record from it. Each
 * use casts target when called, so a target of the other type throws ClassCastException. The build
 * step fills in constants, a time window starting now, and a single card whose title, version and
 * download address come from the snapshot.
 */
package com.miui.personalassistant.picker.business.list;

import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.google.gson.JsonObject;
import com.miui.miuiwidget.servicedelivery.bean.IntentServiceInfo;
import com.miui.miuiwidget.servicedelivery.bean.MamlImplInfo;
import com.miui.miuiwidget.servicedelivery.rule.AppSuggestIntentBuilder;
import com.miui.personalassistant.service.servicedelivery.ProductSnapshotCache;
import com.miui.personalassistant.service.servicedelivery.ServiceDeliveryUtilsKt;

import java.util.UUID;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;

public final class PickerListItem implements OnLoadMoreListener, AppSuggestIntentBuilder {

    public final Object target;

    public PickerListItem(Object target) {
        this.target = target;
    }

    @Override // com.chad.library.adapter.base.listener.OnLoadMoreListener
    public void onLoadMore() {
        PickerListFragment.handleLoadMore((PickerListFragment) this.target);
    }

    @Override // com.miui.miuiwidget.servicedelivery.rule.AppSuggestIntentBuilder
    public IntentServiceInfo build() {
        // Read once so that the period's start and end derive from the same instant.
        long currentTimeMillis = System.currentTimeMillis();
        IntentServiceInfo intentServiceInfo = new IntentServiceInfo();
        intentServiceInfo.instanceId = "app_suggestion";
        // The same id string is written again into the property JSON below, so both copies must
        // change together.
        intentServiceInfo.intentId = "9e8df5a3f364484683629db8fa422319";
        intentServiceInfo.isFeedbackEnabled = false;
        JsonObject propertyJson = new JsonObject();
        propertyJson.addProperty("intentId", "9e8df5a3f364484683629db8fa422319");
        propertyJson.addProperty("category", "home_life");
        propertyJson.addProperty("subCategory", "app_suggestion");
        propertyJson.addProperty("name", "app_suggestion");
        intentServiceInfo.intentionProperty = propertyJson;
        intentServiceInfo.intentSource = 0;
        intentServiceInfo.intentionType = 1;
        JsonObject sourceJson = new JsonObject();
        sourceJson.addProperty("packageName", "com.xiaomi.zalneza");
        sourceJson.addProperty("sourceTypeValue", (Number) 0);
        intentServiceInfo.source = sourceJson;
        IntentServiceInfo.IntentionPeriod[] intentionPeriodArr = new IntentServiceInfo.IntentionPeriod[1];
        IntentServiceInfo.IntentionPeriod intentionPeriod = new IntentServiceInfo.IntentionPeriod();
        intentionPeriod.startTime = currentTimeMillis;
        // valid for two hours
        intentionPeriod.endTime = currentTimeMillis + 7200000;
        Unit unit = Unit.INSTANCE;
        intentionPeriodArr[0] = intentionPeriod;
        // Both lists hold exactly one element: a single validity period here and a single card
        // below.
        intentServiceInfo.periodList = CollectionsKt.listOf(intentionPeriodArr);
        JsonObject rankingJson = new JsonObject();
        rankingJson.addProperty("score", Double.valueOf(1.0d));
        rankingJson.addProperty("ranking", (Number) 21);
        rankingJson.addProperty("confidence", Double.valueOf(1.0d));
        rankingJson.addProperty("rankingType", "NORMAL");
        intentServiceInfo.ranking = rankingJson;
        JsonObject slotsJson = new JsonObject();
        // Stored as the string "1", not as a number or boolean.
        slotsJson.addProperty("isLocalDirect", "1");
        intentServiceInfo.slots = slotsJson;
        JsonObject extraJson = new JsonObject();
        // A fresh random UUID is used on each build, so two calls give different trace ids, for
        // example local_ followed by a 36-character UUID.
        extraJson.addProperty("traceId", "local_" + UUID.randomUUID());
        String topicName = ((ProductSnapshotCache.Snapshot) this.target).getTopicName();
        // A missing topic name is sent as an empty string, so the property is always present.
        if (topicName == null) {
            topicName = "";
        }
        extraJson.addProperty("topicName", topicName);
        extraJson.addProperty("domain", "personalInfo");
        intentServiceInfo.extraInfo = extraJson;
        IntentServiceInfo.IntentCard[] intentCardArr = new IntentServiceInfo.IntentCard[1];
        IntentServiceInfo.IntentCard intentCard = new IntentServiceInfo.IntentCard();
        intentCard.implType = 2;
        intentCard.implUniqueCode = "ma_0217833206385060113011";
        intentCard.targetExposeType = 0;
        MamlImplInfo mamlImplInfo = new MamlImplInfo();
        mamlImplInfo.productId = ServiceDeliveryUtilsKt.getAppId();
        mamlImplInfo.mamlSize = "2x2";
        Object snapshot = this.target;
        String title = ((ProductSnapshotCache.Snapshot) snapshot).getTitle();
        // A null title falls back to the fixed escaped default; the version is copied as is,
        // without a null check.
        if (title == null) {
            title = "\u5e94\u7528\u5efa\u8bae";
        }
        mamlImplInfo.mamlTitle = title;
        mamlImplInfo.mamlVersion = ((ProductSnapshotCache.Snapshot) snapshot).getVersion();
        String downloadUrl = ((ProductSnapshotCache.Snapshot) snapshot).getDownloadUrl();
        // A null download address becomes an empty string.
        mamlImplInfo.mamlDownloadUrl = downloadUrl != null ? downloadUrl : "";
        intentCard.mamlImplInfo = mamlImplInfo;
        intentCardArr[0] = intentCard;
        intentServiceInfo.intentCardList = CollectionsKt.listOf(intentCardArr);
        return intentServiceInfo;
    }
}
