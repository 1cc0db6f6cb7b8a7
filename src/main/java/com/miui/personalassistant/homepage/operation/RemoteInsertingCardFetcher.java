/*
 * Fetches operation cards from a remote service and turns them into InsertingCards for the home
 * page. fetch posts compressed app info and the ad status setting, caches the raw response and any
 * positive request interval, then passes the activity list to createCards. createCards drops
 * entries that fail verification or cannot be built, building widget entries through
 * createWidgetInfo and MaML entries through createMaMlInfo; both fill their shared fields through
 * parseCommonProperty. Entries that still need a download are dropped when Wi-Fi is off, and most
 * drops are reported to OperationTracker with a code.
 */
package com.miui.personalassistant.homepage.operation;

import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.miui.maml.widget.edit.MamlWidget;
import com.miui.personalassistant.maml.MaMlWidgetCompat;
import com.miui.personalassistant.picker.util.AppWidgetUtil;
import com.miui.personalassistant.utils.CommonUtils;
import com.miui.personalassistant.utils.AppInfoCompressor;
import com.miui.personalassistant.utils.NetworkUtils;
import com.miui.personalassistant.widget.entity.ItemInfo;
import com.miui.personalassistant.widget.iteminfo.AppWidgetItemInfo;
import com.miui.personalassistant.widget.iteminfo.MaMlItemInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Response;

import app.privonex.task.MaMlUtilCompat;

import prefs.DataStoreWriter;

import com.miui.personalassistant.utils.FeatureFlags;

import network.ServiceLocator;

public class RemoteInsertingCardFetcher implements InsertingCardFetcher {
    private static final String TAG = "RemoteInsertingCardFetcher";

    /**
     * Translates cloud add-source codes into local ones one element at a time, keeping order and
     * duplicates: 1 becomes 998, 2 becomes 997, 3 becomes 999 and any other value becomes 0. For
     * example, [1, 3, 5] gives [998, 999, 0]. A null or empty input returns null rather than an
     * empty list.
     */
    private List<Integer> cloudRevertLocalAddSource(List<Integer> cloudAddSourceList) {
        if (cloudAddSourceList == null || cloudAddSourceList.isEmpty()) {
            return null;
        }
        List<Integer> localAddSourceList = new ArrayList<>();
        for (int i : cloudAddSourceList) {
            if (i != 1) {
                if (i != 2) {
                    if (i != 3) {
                        localAddSourceList.add(0);
                    } else {
                        localAddSourceList.add(999);
                    }
                } else {
                    localAddSourceList.add(997);
                }
            } else {
                localAddSourceList.add(998);
            }
        }
        return localAddSourceList;
    }

    /**
     * Keeps input order and returns a list that is never null but may be shorter than cards; it
     * also replaces implAddSourceList on each card's inGroupInfo in place.
     */
    private List<InsertingCard> createCards(
            Context context, List<Operation> cards) {
        List<InsertingCard> insertingCards = new ArrayList<>(cards.size());
        int verifiedCardCount = 0;
        int mamlPendingCount = 0;
        int mamlReadyCount = 0;
        for (Operation card : cards) {
            if (!card.verify()) {
                OperationTracker.track("07", card.implInfo);
            } else {
                verifiedCardCount++;
                InsertingCard insertingCard = new InsertingCard();
                insertingCard.activityCode = card.activityCode;
                insertingCard.implUniqueCode = card.implInfo.implUniqueCode;
                if (card.implInfo.inGroupInfo != null) {
                    card.implInfo.inGroupInfo.implAddSourceList = cloudRevertLocalAddSource(card.implInfo.inGroupInfo.implAddSourceList);
                }
                insertingCard.inGroupInfo = card.implInfo.inGroupInfo;
                if (card.implInfo.isWidget()) {
                    insertingCard.itemInfo = createWidgetInfo(context, card.implInfo);
                } else if (!FeatureFlags.isMamlSupported) {
                    OperationTracker.track("13", card.implInfo);
                    continue;
                } else {
                    insertingCard.itemInfo = createMaMlInfo(context, card.implInfo);
                }
                // A null itemInfo means the builder rejected the card, and the builder has already
                // logged why, so the card is left out here without further logging.
                if (insertingCard.itemInfo != null) {
                    insertingCards.add(insertingCard);
                    // Only MaML cards feed the installed and pending counters; widget cards are
                    // counted only through the converted total.
                    if (!card.implInfo.isWidget()) {
                        // status 1: maml resource already installed
                        if (insertingCard.itemInfo.status == 1) {
                            mamlReadyCount++;
                        } else {
                            mamlPendingCount++;
                        }
                    }
                }
            }
        }
        Log.i(TAG, "operation card summary: input=" + cards.size() + ", verified=" + verifiedCardCount + ", converted=" + insertingCards.size() + ", mamlInstalled=" + mamlReadyCount + ", mamlPending=" + mamlPendingCount);
        return insertingCards;
    }

    /**
     * parseCommonProperty must run first, because the size key and the local resource lookup both
     * read the spanX and spanY it sets.
     */
    private MaMlItemInfo createMaMlInfo(
            Context context, Operation.Card card) {
        MaMlItemInfo itemInfo = new MaMlItemInfo();
        parseCommonProperty(itemInfo, card);
        itemInfo.productId = card.productId;
        itemInfo.maMlTag = card.tagName;
        itemInfo.maMlTagId = card.tagId;
        itemInfo.versionCode = card.mamlVersion;
        itemInfo.mtzSizeInKb =  card.mtzSizeInKb;
        itemInfo.maMlDownloadUrl = card.mamlDownloadUrl;
        itemInfo.type = MaMlWidgetCompat.buildSizeKey(itemInfo.spanX, itemInfo.spanY);
        itemInfo.title = card.name;
        // Looks for an installed MaML resource that matches product, size and version; the first
        // match supplies resPath.
        List<MamlWidget> mamlWidgetList = MaMlUtilCompat.findLocalMaMlInfo(context, itemInfo.productId, itemInfo.spanX, itemInfo.spanY, itemInfo.versionCode, false);
        if (CommonUtils.isListEmpty(mamlWidgetList)) {
            // resource still has to be downloaded
            itemInfo.status = 0;
        } else {
            itemInfo.status = 1;
            itemInfo.resPath = mamlWidgetList.get(0).getResPath();
        }
        // Rejects only resources that are not installed and are larger than 10240 KB while Wi-Fi
        // is off. For example, mtzSizeInKb 12000 on mobile data with status 0 returns null, but
        // the same size with status 1, or on Wi-Fi, is kept.
        if (!NetworkUtils.isWifiConnected(context) && itemInfo.status == 0 && itemInfo.mtzSizeInKb > 10 * 1024) {
            Log.i(TAG, "maml resource rejected: reason=non_wifi_large_resource, productId=" + itemInfo.productId + ", version=" + itemInfo.versionCode + ", mtzSizeKb=" + itemInfo.mtzSizeInKb);
            OperationTracker.track("12", card);
            return null;
        }
        return itemInfo;
    }

    /**
     * Uses the installed provider when one is found and takes its label as the title. Otherwise
     * the card must carry a download URL, a positive app version and an app name to describe an
     * app that is not yet installed; a missing one is tracked with code 07 and returns null.
     */
    private AppWidgetItemInfo createWidgetInfo(
            Context context, Operation.Card card) {
        AppWidgetItemInfo itemInfo;
        AppWidgetProviderInfo providerInfo = AppWidgetUtil.getAppWidgetProviderInfo2(context, card.providerName);
        if (providerInfo == null) {
            if (TextUtils.isEmpty(card.appDownloadUrl)) {
                Log.e(TAG, "uninstalled widget and appDownloadUrl is empty, abandon");
                OperationTracker.track("07", card);
                return null;
            }
            if (card.appVersionCode <= 0) {
                Log.e(TAG, "uninstalled widget and appVersionCode is " + card.appVersionCode);
                OperationTracker.track("07", card);
                return null;
            }
            if (TextUtils.isEmpty(card.appName)) {
                Log.e(TAG, "uninstalled widget and appName is empty, abandon");
                OperationTracker.track("07", card);
                return null;
            }
            itemInfo = new AppWidgetItemInfo(new ComponentName(card.packageName, card.providerName));
            itemInfo.appDownloadUrl = card.appDownloadUrl;
            itemInfo.appPublisherName = card.appPublisherName;
            itemInfo.appPermissionUrl = card.appPermissionUrl;
            itemInfo.appPrivacyUrl = card.appPrivacyUrl;
            itemInfo.appIconUrl = card.appIcon;
            itemInfo.title = card.name;
            // provider app is not installed yet
            itemInfo.status = 0;
        } else {
            itemInfo = new AppWidgetItemInfo(providerInfo);
            itemInfo.title = providerInfo.loadLabel(context.getPackageManager());
        }
        // Status 0 is set only in the uninstalled branch, while the installed branch keeps
        // whatever status the constructor gave. This Wi-Fi drop is logged but not tracked.
        if (!NetworkUtils.isWifiConnected(context) && itemInfo.status == 0) {
            Log.i(TAG, "Network is not wifi, abandon");
            return null;
        }
        // Runs after the Wi-Fi check, so rejected entries are never parsed; it copies the card's
        // app name and version even when the provider is installed.
        parseCommonProperty(itemInfo, card);
        return itemInfo;
    }

    /**
     * The size must have the form "X*Y": for example, "4*2" gives spanX 4 and spanY 2. A size
     * without '*' throws ArrayIndexOutOfBoundsException and non-digits throw
     * NumberFormatException, and fetch catches neither.
     */
    private void parseCommonProperty(ItemInfo itemInfo, Operation.Card card) {
        itemInfo.implUniqueCode = card.implUniqueCode;
        String[] sizeSplit = card.size.split("\\*");
        itemInfo.spanX = Integer.parseInt(sizeSplit[0]);
        itemInfo.spanY = Integer.parseInt(sizeSplit[1]);
        // The card's position is stored as the row, cellY.
        itemInfo.cellY = card.position;
        itemInfo.darkPreviewUrl = card.darkPreviewUrl;
        itemInfo.lightPreviewUrl = card.lightPreviewUrl;
        itemInfo.appName = card.appName;
        itemInfo.appVersionName = card.appVersionName;
        itemInfo.appVersionCode = card.appVersionCode;
        // Every fetched card gets the same fixed addSource and addWay, whatever the cloud
        // add-source list says.
        itemInfo.addSource = 997;
        itemInfo.addWay = 1012;
    }

    /**
     * Never returns null: every failure path returns the immutable empty list, so callers must not
     * add to the result.
     */
    @NonNull
    @Override
    public List<InsertingCard> fetch(Context context) {
        List<InsertingCard> emptyList = Collections.emptyList();
        try {
            OperationService operationService = ServiceLocator.getInstance(context).create(OperationService.class);
            JsonObject buildBody = new JsonObject();
            JsonObject params = new JsonObject();
            params.addProperty("appInfosCompressedStr", AppInfoCompressor.getCompressedAppInfos());
            params.addProperty("isCompressed", true);
            // The raw global setting may be null, and Gson's addProperty then stores JSON null.
            params.addProperty("passportAdStatus", Settings.Global.getString(context.getContentResolver(), "passport_ad_status"));
            buildBody.add("info", params);
            // execute runs the request synchronously on the calling thread, so fetch has to be
            // called off the main thread.
            Response<OperationResponse> response = operationService.request(buildBody).execute();
            if (response.isSuccessful() && response.body() != null) {
                OperationResponse data = response.body();
                // The whole response is cached before its activity list is checked, even when that
                // list turns out to be empty.
                DataStoreWriter.putString("operation_response", new Gson().toJson(data));
                // A zero or negative interval leaves both the stored and the in-memory interval
                // unchanged.
                if (data.intervalTime > 0) {
                    DataStoreWriter.putLong("operation_request_interval", data.intervalTime);
                    OperationCardManager.sTimeInterval = data.intervalTime;
                }
                if (CommonUtils.isListEmpty(data.activityInfo)) {
                    Log.e(TAG, "empty activityInfo");
                    return emptyList;
                }
                Log.i(TAG, "operation response accepted: activityCount=" + data.activityInfo.size() + ", intervalMs=" + data.intervalTime);
                return createCards(context, data.activityInfo);
            }
            Log.e(TAG, "operation response rejected: httpSuccessful=" + response.isSuccessful() + ", bodyPresent=" + (response.body() != null) + ", message=" + response.message());
            return emptyList;
        } catch (IOException e) {
            Log.e(TAG, "fetch remotely error", e);
        }
        return emptyList;
    }
}
