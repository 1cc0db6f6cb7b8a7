/*
 * Sits between the paging loader and an original PagingResponseCallback, and passes every callback
 * on to mOriginal after its own work. A load that succeeds with a non-empty card list is written
 * to PickerTemplateCache. A load that fails is answered from that cache when it has data, so the
 * caller gets onLoadComplete with a response marked isCache instead of a failure. Before any
 * response with cards reaches mOriginal, checkWidgetInfoForLocal walks each template, parses its
 * title colors and fills in install status, size and local paths for each app widget and MaMl
 * widget it lists. Load callbacks are timed with PickerTimeTracker marks; paging callbacks are
 * not.
 */
package com.miui.personalassistant.picker.repository.response;

import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Pair;

import com.miui.maml.widget.edit.MamlResource;
import com.miui.maml.widget.edit.MamlWidget;
import com.miui.personalassistant.PAApplication;
import app.privonex.task.MaMlUtilCompat;
import com.miui.personalassistant.picker.repository.cache.WidgetProviderCache;
import com.miui.personalassistant.picker.core.helper.PickerTemplateCache;
import app.picker.request2.PickerTimeTracker;
import com.miui.personalassistant.picker.feature.paging.PagingInfo;
import com.miui.personalassistant.picker.feature.paging.PagingResponseCallback;
import com.miui.personalassistant.picker.feature.paging.PagingResponseHelper;
import com.miui.personalassistant.picker.repository.base.ResponseWrapper;
import com.miui.personalassistant.util.Util;
import com.miui.personalassistant.utils.CollectionUtils;
import com.miui.personalassistant.util.Logger;

import java.util.List;

/**
 * Wraps a paging callback: caches the first page when it loads, falls back to the cache
 * when the first page fails, and checks the widgets of every template against the local
 * install state before the result is handed to {@link #mOriginal}.
 */
public class PickerStreamRequestCallbackWrapper extends PagingResponseHelper<PickerStreamTemplate> {
    public static final String TAG = "PickerStreamRequestCallbackWrapper";

    /**
     * Used for cache reads and writes, app version lookups and the MaMl lookup; the provider
     * lookup uses PAApplication.instance instead.
     */
    public Context mContext;
    public PagingResponseCallback<PickerStreamTemplate> mOriginal;

    public PickerStreamRequestCallbackWrapper(Context context,
            PagingResponseCallback<PickerStreamTemplate> original) {
        // Failing here means the callbacks below can call mOriginal without their own null checks.
        if (original == null) {
            throw new IllegalArgumentException("mOriginal must not be null");
        }
        mContext = context;
        mOriginal = original;
    }

    @Override
    public void onLoadComplete(PagingInfo request,
            ResponseWrapper<CardPagingResponse<PickerStreamTemplate>> response) {
        Logger.debug(TAG, "onLoadComplete.pagingInfo: " + request);
        // The handle timer starts before the cache write and the widget checks, so the reported
        // time includes both.
        PickerTimeTracker.INSTANCE.markStart("picker_home_handle_time");
        // Only a response with at least one card is cached; an empty list leaves the previous
        // cache in place, so a later failure can still fall back to it.
        boolean hasData =
                response != null &&
                response.data != null &&
                response.data.cardList != null &&
                !response.data.cardList.isEmpty();
        if (hasData) {
            // A cache write error is printed and swallowed so the response is still delivered to
            // mOriginal.
            try {
                Logger.debug(TAG, "The first page request succeed, put it to cache.");
                PickerTemplateCache.writeCache(mContext, response.data.cardList);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Runs even when hasData is false; checkWidgetInfoForLocal returns at once for null or
        // empty data.
        checkWidgetInfoForLocal(response);
        mOriginal.onLoadComplete(request, response);

        PickerTimeTracker.INSTANCE.markEnd("picker_home_handle_time");
        // true marks the path where the server answered.
        PickerTimeTracker.INSTANCE.reportHomeTime(true);
    }

    @Override
    public void onLoadFailure(PagingInfo pagingInfo, int errorCode, String errorMsg) {
        Logger.debug(TAG, "onLoadFailure.pagingInfo: " + pagingInfo);
        PickerTimeTracker.INSTANCE.markStart("picker_home_handle_time");
        // Null here means no usable cache: a read error, or a null or empty cached list.
        ResponseWrapper<CardPagingResponse<PickerStreamTemplate>> cacheResponse =
                createResponseFromCache(pagingInfo);
        if (cacheResponse == null) {
            Logger.error(TAG, "The first page request failed, errorCode is " + errorCode
                    + ", errorMsg is " + errorMsg);
            mOriginal.onLoadFailure(pagingInfo, errorCode, errorMsg);
        } else {
            Logger.debug(TAG, "The first page request failed, use cache as request complete.");
            // request fail and have cache data, use cache data for request complete.
            checkWidgetInfoForLocal(cacheResponse);
            mOriginal.onLoadComplete(pagingInfo, cacheResponse);
        }
        PickerTimeTracker.INSTANCE.markEnd("picker_home_handle_time");
        // false is reported on both failure branches, including the one that delivered cache data
        // as a completed load.
        PickerTimeTracker.INSTANCE.reportHomeTime(false);
    }

    @Override
    public void onPagingComplete(PagingInfo pagingInfo,
            ResponseWrapper<CardPagingResponse<PickerStreamTemplate>> response) {
        Logger.debug(TAG, "onPagingComplete.pagingInfo: " + pagingInfo);
        // Later pages get the same local checks, but they are neither cached nor timed.
        checkWidgetInfoForLocal(response);
        mOriginal.onPagingComplete(pagingInfo, response);
    }

    @Override
    public void onPagingFailure(PagingInfo pagingInfo, int errorCode, String errorMsg) {
        Logger.debug(TAG, "onPagingComplete.pagingInfo: " + pagingInfo);
        Logger.error(TAG, "The paging request failed, errorCode is " + errorCode
                + ", errorMsg is " + errorMsg);
        mOriginal.onPagingFailure(pagingInfo, errorCode, errorMsg);
    }

    /**
     * Prepares the colors and checks the widget install status of every template.
     */
    private void checkWidgetInfoForLocal(ResponseWrapper<CardPagingResponse<PickerStreamTemplate>> response) {
        // These null and empty checks let every caller pass a response without checking it first.
        if (response == null) {
            return;
        }
        // data empty
        if (response.data == null || response.data.cardList == null || response.data.cardList.isEmpty()) {
            return;
        }
        for (PickerStreamTemplate templateInfo : response.data.cardList) {
            // template null
            if (templateInfo == null) {
                continue;
            }
            // Colors are parsed first; each item list is then checked in its own try, so an error
            // in generalItems does not skip operaGroupItems.
            processDataListToDisplayed(templateInfo);
            verifyGeneralAndOperaGroupTemplateList(templateInfo.generalItems);
            verifyGeneralAndOperaGroupTemplateList(templateInfo.operaGroupItems);
        }
    }

    private void verifyGeneralAndOperaGroupTemplateList(List<PickerStreamTemplate.GeneralTemplateInfo> generalItems) {
        if (CollectionUtils.isEmpty(generalItems)) {
            return;
        }
        // One try covers the whole list: an exception from an app widget check stops the remaining
        // items of that list, while MaMl errors are caught per item further down.
        try {
            checkGeneralTemplateInfoByLocal(generalItems);
        } catch (Exception e) {
            Logger.logException(TAG, "checkWidgetInfoForLocal", e);
        }
    }

    /**
     * Process card data.
     */
    private void processDataListToDisplayed(PickerStreamTemplate templateInfo) {
        try {
            // Example: a titleColor of "#FF3366" becomes the int Color.parseColor returns for it;
            // an unparsable string throws, and because both colors share one try, a bad titleColor
            // also leaves expectSubtitleColor unset.
            String titleColor = templateInfo.titleColor;
            if (!TextUtils.isEmpty(titleColor)) {
                templateInfo.expectTitleColor = Color.parseColor(titleColor);
            }
            String subTitleColor = templateInfo.subtitleColor;
            if (!TextUtils.isEmpty(subTitleColor)) {
                templateInfo.expectSubtitleColor = Color.parseColor(subTitleColor);
            }
        } catch (Exception e) {
            Logger.logException(TAG, "processDataListToDisplayed failed", e);
        }
    }

    /**
     * Checks every item from the server against the local install state.
     * Type 1 is an app widget, type 2 a MaMl widget.
     */
    private void checkGeneralTemplateInfoByLocal(List<PickerStreamTemplate.GeneralTemplateInfo> generalInfoList) {
        for (PickerStreamTemplate.GeneralTemplateInfo generalTemplateInfo : generalInfoList) {
            if (generalTemplateInfo == null) {
                continue;
            }
            // Items with any other implType are left untouched.
            if (generalTemplateInfo.implType == 1) {
                checkAppWidgetByLocal(generalTemplateInfo.appWidgetInfo);
            } else if (generalTemplateInfo.implType == 2) {
                try {
                    checkMaMlWidgetByLocal(generalTemplateInfo.maMlWidgetInfo);
                } catch (Exception e) {
                    Logger.logException(TAG, "checkMaMlWidgetByLocal", e);
                }
            }
        }
    }

    /**
     * Checks whether the app widget is installed and up to date.
     * Install status: 0 not installed, 1 installed, 2 needs an upgrade.
     */
    private void checkAppWidgetByLocal(PickerStreamTemplate.AppWidgetInfo appWidgetInfo) {
        if (appWidgetInfo == null) {
            return;
        }
        String appPackage = appWidgetInfo.appPackage;
        String widgetProviderName = appWidgetInfo.widgetProviderName;
        // An empty package or provider name cannot be looked up, so the widget is treated as not
        // installed.
        if (TextUtils.isEmpty(appPackage) || TextUtils.isEmpty(widgetProviderName)) {
            Logger.info(TAG, "checkAppWidget failed! package: " + appPackage + ", providerName: "
                    + widgetProviderName);
            appWidgetInfo.installStatus = 0;
            return;
        }
        AppWidgetProviderInfo providerInfo = WidgetProviderCache.findProviderInfo(PAApplication.instance,
                appPackage, widgetProviderName);
        if (providerInfo == null) {
            Logger.info(TAG, "checkAppWidget failed! providerInfo == null");
            appWidgetInfo.installStatus = 0;
            return;
        }
        // Width and height are taken from the provider's minimum size, and only once a provider is
        // found.
        appWidgetInfo.appWidgetWidth = providerInfo.minWidth;
        appWidgetInfo.appWidgetHeight = providerInfo.minHeight;
        int appVersionOnPhone = Util.getVersionCode(mContext, appPackage);
        Logger.info(TAG, "checkWidget # versionCode(server): " + appWidgetInfo.appVersionCode
                + " , versionCode(local): " + appVersionOnPhone);
        // Example: server appVersionCode 500 and local 480 gives 2 (upgrade needed); local 500 or
        // higher gives 1, so equal versions count as installed.
        if (appVersionOnPhone < appWidgetInfo.appVersionCode) {
            appWidgetInfo.installStatus = 2;
        } else {
            appWidgetInfo.installStatus = 1;
        }
        // providerInfo is assigned only on this path, not on the two early returns above.
        appWidgetInfo.providerInfo = providerInfo;
    }

    /**
     * Checks whether the MaMl widget is installed and up to date, and fills in its local properties.
     */
    private void checkMaMlWidgetByLocal(PickerStreamTemplate.MaMlWidgetInfo maMlWidgetInfo) {
        if (maMlWidgetInfo == null) {
            return;
        }
        final String mamlSize = maMlWidgetInfo.mamlSize;
        int[] sizeIntArr = null;
        // Example: "2x4" gives [2, 4]; "2x0" fails the value check, "2x" splits into one part and
        // "2x4x1" into three, so each of these leaves the array null and the widget is reset as
        // not installed.
        if (!TextUtils.isEmpty(mamlSize) && mamlSize.contains("x")) {
            final String[] strings = mamlSize.split("x");
            if (strings != null && strings.length == 2) {
                sizeIntArr = new int[2];
                for (int i = 0; i < 2; i++) {
                    int value = CollectionUtils.parseInt(strings[i], 0);
                    if (value <= 0) {
                        sizeIntArr = null;
                        break;
                    }
                    sizeIntArr[i] = value;
                }
            }
        }
        if (sizeIntArr == null || sizeIntArr.length != 2) {
            resetMaMlPropertiesIfUninstall(maMlWidgetInfo);
            return;
        }
        //-----ma ml widget parameters
        String productId = maMlWidgetInfo.productId;
        final int targetWidthPixel = sizeIntArr[0];
        final int targetHeightPixel = sizeIntArr[1];
        int desVer = maMlWidgetInfo.mamlVersion;

        String mamlType = "";
        boolean checkExtract = true;

        // The lookup uses the product id, the two parsed sizes and the server mamlVersion; an
        // empty result means nothing matching is on the device.
        List<MamlWidget> mamlWidgets = MaMlUtilCompat.findLocalMaMlInfo(mContext, productId,
                targetWidthPixel, targetHeightPixel, desVer, false);
        if (mamlWidgets.isEmpty()) {
            resetMaMlPropertiesIfUninstall(maMlWidgetInfo);
            return;
        }
        // Use the first widget.
        MamlWidget mamlWidget = mamlWidgets.get(0);
        if (mamlWidget == null) {
            resetMaMlPropertiesIfUninstall(maMlWidgetInfo);
            return;
        }
        MamlResource mamlResource = mamlWidget.getInfo();
        // These local values replace the server's, and mamlSize is rewritten from the local
        // widget, for example a Pair of 2 and 4 becomes "2x4".
        maMlWidgetInfo.customEditUri = mamlWidget.getCustomEditLink();
        maMlWidgetInfo.resourcePath = mamlWidget.getResPath();
        maMlWidgetInfo.canEdit = mamlWidget.getEditable()? 1: 0;
        Pair<Integer, Integer> size = mamlWidget.getXy();
        maMlWidgetInfo.mamlSize = size.first + "x" + size.second;

        // versions match condition.
        int mamlVersionOnPhone = mamlResource.getVersionCode();
        // Example: server mamlVersion 3 with a local version of 3 or more gives 1; a local version
        // of 2 gives 2 (upgrade needed).
        if (mamlVersionOnPhone >= maMlWidgetInfo.mamlVersion) {
            maMlWidgetInfo.installStatus = 1;
        } else {
            maMlWidgetInfo.installStatus = 2;
        }
    }

    /**
     * Only the path, edit link and status are reset; canEdit and mamlSize keep whatever values
     * they had.
     */
    private void resetMaMlPropertiesIfUninstall(PickerStreamTemplate.MaMlWidgetInfo maMlWidgetInfo) {
        maMlWidgetInfo.resourcePath = null;
        maMlWidgetInfo.customEditUri = null;
        maMlWidgetInfo.installStatus = 0;
    }

    private ResponseWrapper<CardPagingResponse<PickerStreamTemplate>>
        createResponseFromCache(PagingInfo pagingInfo) {
        try {
            List<PickerStreamTemplate> cacheData = PickerTemplateCache.readCache(mContext);
            if (cacheData == null || cacheData.isEmpty()) {
                return null;
            }
            setIsCacheForTemplate(cacheData);
            CardPagingResponse<PickerStreamTemplate> responseData = new CardPagingResponse<>();
            // hasNext false tells the caller there is no page after the cache, and pageSize equals
            // the number of cached cards, for example 12 cached templates give pageSize 12.
            responseData.hasNext = false;
            responseData.pageSize = cacheData.size();
            responseData.cardList = cacheData;
            ResponseWrapper<CardPagingResponse<PickerStreamTemplate>> cacheResponse =
                    new ResponseWrapper<>(responseData);
            cacheResponse.pagingInfo = pagingInfo;
            // isCache on the wrapper, and on each widget through setIsCacheForTemplate, lets
            // consumers tell cached cards from fresh ones.
            cacheResponse.isCache = true;
            return cacheResponse;
        } catch (Exception e) {
            // Any read error is treated as no cache, so onLoadFailure passes the original error
            // on.
            e.printStackTrace();
            return null;
        }
    }

    private void setIsCacheForTemplate(List<PickerStreamTemplate> list) {
        for (PickerStreamTemplate template : list) {
            if (template == null) {
                continue;
            }
            // Only widgets in generalItems are marked here.
            if (template.generalItems == null || template.generalItems.isEmpty()) {
                continue;
            }
            for (PickerStreamTemplate.GeneralTemplateInfo itemInfo : template.generalItems) {
                if (itemInfo == null) {
                    continue;
                }
                // An item carrying both infos has only its app widget marked.
                if (itemInfo.appWidgetInfo != null) {
                    itemInfo.appWidgetInfo.isCache = true;
                } else if (itemInfo.maMlWidgetInfo != null) {
                    itemInfo.maMlWidgetInfo.isCache = true;
                }
            }
        }
    }

    /**
     * Replaces the target of all later callbacks.
     */
    public void setOriginal(PagingResponseCallback<PickerStreamTemplate> original) {
        mOriginal = original;
    }
}
