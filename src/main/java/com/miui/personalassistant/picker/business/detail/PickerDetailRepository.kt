/*
 * Loads one page of picker detail items from the remote detail service and filters them. It marks
 * each item with local state: install status, widget provider process, edit ability, and local
 * maml files with DRM checks. It then wraps the page, with app header fields taken from its first
 * widget or maml item, as a single-value Flow. getAppWidgetProviderInfo fills providerInfoList,
 * and getPickerData clears it at the start of each call. getPickerData waits at its end on
 * whichever latch mLimitCountCondition holds, and createLimitCountDown swaps in a new one, so the
 * caller that must count it down should call createLimitCountDown first. loadBoughtState and
 * copyMaMlResource stand apart: they query a theme content provider and fetch maml resources on
 * the IO dispatcher.
 */
package com.miui.personalassistant.picker.business.detail

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.Context
import android.os.Bundle
import android.os.Process
import android.provider.MiuiSettings
import android.text.TextUtils
import android.util.Log
import android.util.SparseArray
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.miui.maml.widget.edit.MamlWidget
import com.miui.maml.widget.edit.isLegal
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.maml.MaMlWidgetCompat
import com.miui.personalassistant.network.response.exception.ApiException
import com.miui.personalassistant.picker.business.detail.bean.PickerDetailQueryParam
import com.miui.personalassistant.picker.business.detail.bean.PickerDetailQueryParamInfo
import com.miui.personalassistant.picker.business.detail.bean.PickerDetailResponse
import com.miui.personalassistant.picker.business.detail.bean.PickerDetailResponseWrapper
import com.miui.personalassistant.picker.business.detail.bean.PickerDetailTipStr
import com.miui.personalassistant.picker.business.detail.service.PickerDetailService
import com.miui.personalassistant.picker.business.detail.utils.EditConfigPreLoader
import com.miui.personalassistant.picker.business.detail.utils.PickerDetailUtil
import com.miui.personalassistant.picker.business.detail.utils.WidgetEditValidator
import com.miui.personalassistant.picker.business.stackedit.StackState
import com.miui.personalassistant.picker.core.display.transform.CloneWidgetFilter
import com.miui.personalassistant.picker.util.AppIconCache
import com.miui.personalassistant.service.servicedelivery.repository.ServiceDeliveryCapability
import com.miui.personalassistant.utils.AppWidgetUtils
import com.miui.personalassistant.utils.DebugLog
import com.miui.personalassistant.utils.PackageUtils2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import miui.drm.DrmManager
import network.ServiceLocator
import java.util.concurrent.CancellationException
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * Holds per-instance state shared across calls (the provider cache and the latch), so concurrent
 * getPickerData calls on one instance share and clear the same cache.
 */
class PickerDetailRepository(private val applicationContext: Context) {
    companion object {
        const val TAG = "PickerDetailRepository"

        /**
         * Method name, argument key and result keys used by loadBoughtState when calling the theme
         * content provider and parsing its JSON reply.
         */
        const val THEME_DATA_PROVIDER_METHOD_CHECK_BOUGHT_STATE = "checkResourceBoughtState"
        const val THEME_DATA_PROVIDER_PARAM_KEY_PRODUCT_ID = "productId"
        const val THEME_DATA_PROVIDER_RESULT_KEY_IS_BOUGHT = "isBought"
        const val THEME_DATA_PROVIDER_RESULT_KEY_CODE = "code"
        const val THEME_DATE_PROVIDER_RESULT_KEY_DATA = "data"

        /** mPickerDetailService's first use: the store's detail service for the repository's app. */
        @JvmStatic
        fun providePickerDetailService(repository: PickerDetailRepository): PickerDetailService =
            ServiceLocator.get(repository.applicationContext).create(PickerDetailService::class.java)
    }

    /**
     * Built on first use, which is the first getPickerData call, from the ServiceLocator bound to
     * the application context.
     */
    private val mPickerDetailService by lazy {
        ServiceLocator.get(applicationContext).create(PickerDetailService::class.java)
    }

    /**
     * Awaited for at most three seconds at the end of getPickerData; replaced, not reset, by
     * createLimitCountDown.
     */
    private var mLimitCountCondition = CountDownLatch(1)

    /**
     * Copy-on-write list, so iteration in getAppWidgetProviderInfo sees a stable snapshot even if
     * another thread appends.
     */
    private val providerInfoList = CopyOnWriteArrayList<AppWidgetProviderInfo>()

    /**
     * Created lazily and shared by the widget and maml edit checks in getPickerData.
     */
    private val mEditValidator by lazy { WidgetEditValidator() }

    /**
     * Rewrites each response's implType in place from its current implType and widgetImplInfo; a
     * null or empty list is a no-op.
     */
    private fun adapterServiceDelivery(responseList: List<PickerDetailResponse>?) {
        if (responseList.isNullOrEmpty()) {
            return
        }
        for (response in responseList) {
            response.implType = response.convertImplType(response.implType, response.widgetImplInfo)
        }
    }

    /**
     * Returns the provider whose component has exactly this package and class name, or null when
     * either name is empty or no installed provider matches.
     */
    private fun getAppWidgetProviderInfo(
        packageName: String?,
        className: String?,
    ): AppWidgetProviderInfo? {
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(className)) {
            return null
        }
        // The cache is filled for a package only when it holds none of that package's providers.
        // Lookups later in the same request reuse it without querying AppWidgetManager again.
        if (providerInfoList.none { it.provider?.packageName == packageName }) {
            // Queries only providers installed for the user of the current process.
            val appWidgetManager = AppWidgetManager.getInstance(PAApplication.get())
            val widgetProviderList =
                appWidgetManager.getInstalledProvidersForPackage(
                    packageName!!,
                    Process.myUserHandle(),
                )
            // An empty query adds nothing, so a later lookup for the same package in the same
            // request queries AppWidgetManager again.
            if (!widgetProviderList.isEmpty()) {
                providerInfoList.addAll(widgetProviderList)
            }
        }
        // Nothing is cached for any package, so there is nothing to match.
        if (providerInfoList.isEmpty()) {
            return null
        }
        for (providerInfo in providerInfoList) {
            val provider = providerInfo.provider
            if (provider != null &&
                provider.packageName == packageName &&
                provider.className == className
            ) {
                return providerInfo
            }
        }
        return null
    }

    /**
     * An unknown or uninstalled provider counts as not independent, since a null provider info
     * returns false.
     */
    private fun isIndependentProcessWidget(
        packageName: String?,
        className: String?,
    ): Boolean {
        val providerInfo = getAppWidgetProviderInfo(packageName, className)
        if (providerInfo == null) {
            return false
        }
        return AppWidgetUtils.isIndependentProcess(
            PAApplication.get(),
            providerInfo,
        )
    }

    /**
     * Runs MaMlWidgetCompat.getMamlResources on the IO dispatcher and turns a null result into an
     * empty list.
     */
    suspend fun copyMaMlResource(
        productId: String,
        version: Int,
    ): List<MamlWidget> =
        withContext(Dispatchers.IO) {
            (MaMlWidgetCompat.getMamlResources(version, productId, true) as List<MamlWidget>?) ?: emptyList()
        }

    /**
     * Replaces the latch that getPickerData awaits and hands it to the caller; counting it down
     * lets a pending getPickerData finish before its three-second wait ends.
     */
    fun createLimitCountDown() : CountDownLatch {
        mLimitCountCondition = CountDownLatch(1)
        return mLimitCountCondition
    }

    /**
     * Emits one of three results: a wrapper holding only an error code for ApiException, a flow of
     * null when the call fails otherwise, returns nothing usable or leaves no widget or maml item,
     * and otherwise the full wrapper.
     */
    suspend fun getPickerData(
        topicId: Int,
        packName: String,
        pageNum: Int,
        paySize: Int,
        excludeImpl: String,
        excludeTag: String,
        sortKeys: String,
        from: String,
        authorizing: Int,
    ): Flow<PickerDetailResponseWrapper?> {
        // The provider cache is filled per package during a request. Clearing
        // it here stops one request from reusing another request's provider list.
        providerInfoList.clear()
        val responseList: List<PickerDetailResponse>? = try {
            // A version code of zero or below is sent as null through takeIf.
            val versionCode = PackageUtils2.getVersionCode(applicationContext, packName)
            mPickerDetailService.getPickerDetail(
                PickerDetailQueryParam(
                    0,
                    PickerDetailQueryParamInfo(
                        topicId,
                        packName,
                        versionCode.takeIf { it > 0 },
                        pageNum,
                        paySize,
                        excludeImpl,
                        excludeTag,
                        sortKeys,
                        from,
                        MiuiSettings.Ad.isPersonalizedAdEnabled(PAApplication.get().contentResolver),
                        authorizing,
                        StackState.cardStyle,
                    ),
                    StackState.supportPay,
                    ServiceDeliveryCapability.isSupportServiceDelivery(),
                ),
            )
        } catch (error: CancellationException) {
            // Rethrown so cancellation reaches the caller instead of falling into the generic
            // catch below and becoming a null result.
            DebugLog.d(TAG, "getPickerData cancelled")
            throw error
        } catch (error: Exception) {
            Log.e(TAG, "remote data load fail ${error.message}")
            // Only ApiException carries its code back to the UI; every other failure falls through
            // as null and later yields flowOf(null).
            if (error is ApiException) {
                return flowOf(PickerDetailResponseWrapper(responseCode = error.code))
            }
            null
        }
        // Runs before the IO block so implType is normalised before the edit validator and the
        // rest of the loop read the responses.
        adapterServiceDelivery(responseList)
        return withContext(Dispatchers.IO) {
            if (responseList.isNullOrEmpty()) {
                return@withContext flowOf(null)
            }

            // Holds the last package whose version name was looked up, so runs of items from the
            // same package query it once; for packages A, A, B there are two lookups.
            var lastPackageName = ""
            var lastVersionName = ""
            var firstMaMl: PickerDetailResponse? = null
            var firstWidget: PickerDetailResponse? = null
            val mamlListForIcon: MutableList<PickerDetailResponse> = ArrayList()
            val responseListForIcon: MutableList<PickerDetailResponse> = ArrayList()
            // Shared across the whole loop so CloneWidgetFilter can count clone maml items already
            // kept for this page.
            val cloneCountMap: HashMap<String, Boolean> = HashMap()

            for (response in responseList) {
                // Checks for cancellation on each item, because the loop does blocking package and
                // provider lookups.
                coroutineContext.ensureActive()
                // Items with an illegal size style are dropped entirely and never reach
                // responseListForIcon or the header choice.
                if (PickerDetailUtil.isIllegalSizeStyle(response.originStyle)) {
                    Log.w(
                        TAG,
                        "illegal style: implUniqueCode = ${response.implType}, originStyle=${response.originStyle}",
                    )
                    continue
                }
                val mamlImplInfo = response.mamlImplInfo
                if (mamlImplInfo != null) {
                    val keepClone =
                        CloneWidgetFilter.shouldKeepCloneWidget(
                            mamlImplInfo.appCloneType,
                            mamlImplInfo.clonePackage,
                            cloneCountMap,
                        )
                    if (!keepClone) {
                        Log.i(TAG,
                            "filter clone maml: productId=${mamlImplInfo.productId}, title=${mamlImplInfo.mamlTitle}")
                        continue
                    }
                }
                // Only items that pass both filters are returned in the wrapper.
                responseListForIcon.add(response)
                var installStatus: Int
                val packageName = response.appPackage
                if (packageName.isNullOrEmpty()) {
                    // An item with no app package gets install status 1 without any package
                    // lookup.
                    installStatus = 1
                } else {
                    if (lastPackageName != response.appPackage) {
                        lastPackageName = packageName
                        lastVersionName =
                            PackageUtils2.getAppVersionName(applicationContext, lastPackageName)
                    }
                    installStatus =
                        PickerDetailUtil.getTargetAppInstallStatus(
                            response.appPackage,
                            response.appVersionCode,
                        )
                }
                response.appInstalledVersionName = lastVersionName
                if (response.widgetImplInfo != null) {
                    if (firstWidget == null) {
                        firstWidget = response
                    }
                    response.widgetImplInfo.installStatus = installStatus
                    // The provider lookup only runs when installStatus is 1; any other status
                    // marks the widget as independent-process without querying AppWidgetManager.
                    response.widgetImplInfo.isIndependentProcessWidget =
                        installStatus != 1 ||
                            isIndependentProcessWidget(
                                response.appPackage,
                                response.widgetImplInfo.widgetProviderName,
                            )
                    response.widgetImplInfo.isRealEditable =
                        mEditValidator.check(PAApplication.get(), response)
                }
                // Not an else branch: an item carrying both widget and maml info is handled by
                // both blocks.
                if (response.mamlImplInfo != null) {
                    if (firstMaMl == null) {
                        firstMaMl = response
                    }
                    mamlListForIcon.add(response)
                    // Every maml item is given app install status 1 whatever the package state.
                    response.mamlImplInfo.appInstallStatus = 1
                    Log.i(
                        TAG,
                        "detail-maml-info: " +
                            " title: ${response.mamlImplInfo.mamlTitle}, " +
                            "version: ${response.mamlImplInfo.mamlVersion}, " +
                            "cutType: ${response.mamlImplInfo.cornerCutType}, " +
                            "lightPreview: ${response.mamlImplInfo.lightPreviewUrl}",
                    )
                }
                response.supperAppInfo
            }

            // Every item was filtered out or had neither impl info, so there is no item to build
            // the header from.
            if (firstMaMl == null && firstWidget == null) {
                return@withContext flowOf(null)
            }

            val appPackageName: String
            val appName: String
            val appIconUrl: String
            val appDownloadUrl: String?
            val appVersionCode: Int
            val appVersionName: String
            val publisherName: String
            val privacyUrl: String
            val permissionUrl: String
            val installTipStr: PickerDetailTipStr
            var useAppIcon = false
            var priceValue: Long? = null

            // The first widget item supplies the header in preference to any maml item, even when
            // the maml item came first in the list.
            val wg = firstWidget
            if (wg != null) {
                appPackageName = wg.appPackage ?: ""
                appName = wg.appName ?: ""
                appIconUrl = wg.appIcon ?: ""
                appDownloadUrl = wg.appDownloadUrl
                appVersionCode = wg.appVersionCode
                appVersionName = wg.appVersionName ?: ""
                publisherName = wg.appPublisherName ?: ""
                permissionUrl = wg.appPermissionUrl ?: ""
                privacyUrl = wg.appPrivacyUrl ?: ""
                installTipStr = wg.installInfo ?: PickerDetailTipStr("", "")
                useAppIcon = wg.useAppIcon
            } else {
                // Not null here, because the check above returned when both firsts were null.
                val mm = firstMaMl!!
                appPackageName = mm.appPackage ?: ""
                // mamlImplInfo is known non-null, because firstMaMl is only set inside the
                // mamlImplInfo branch; an empty app name falls back to the maml tag name.
                appName = if (TextUtils.isEmpty(mm.appName)) mm.mamlImplInfo!!.tagName else mm.appName!!
                appIconUrl = if (TextUtils.isEmpty(mm.appIcon)) "" else mm.appIcon!!
                appDownloadUrl = mm.appDownloadUrl
                appVersionCode = mm.appVersionCode
                appVersionName = ""
                publisherName = ""
                permissionUrl = ""
                privacyUrl = ""
                installTipStr = mm.installInfo ?: PickerDetailTipStr("", "")
                // Price is only read on the maml path, so a page led by a widget item always has a
                // null price and is not paid.
                priceValue = mm.priceInCent
            }
            // For example, priceInCent null or 0 gives a free page, and 600 gives a paid one.
            val isPay = priceValue != null && priceValue > 0

            val wrapper = PickerDetailResponseWrapper(
                responseListForIcon,
                appPackageName,
                appIconUrl,
                appName,
                appVersionCode,
                appVersionName,
                appDownloadUrl,
                publisherName,
                permissionUrl,
                privacyUrl,
                installTipStr,
                ArrayList(),
                false,
                0,
                null,
                isPay,
                priceValue,
                false,
                useAppIcon,
            )

            // The local icon is only looked up when a package name exists; otherwise the wrapper
            // keeps whatever its constructor set.
            if (appPackageName.isNotEmpty()) {
                wrapper.localAppIcon = AppIconCache.getAppIcon(appPackageName)
            }

            // The local maml file list and its style map are recomputed only when productId
            // changes between consecutive items; items with the same productId reuse the last
            // lookup.
            var maMlLocalFileList = emptyList<MamlWidget>()
            var maMlLocalFileSizeMap = SparseArray<MamlWidget>()
            var cacheProductId: String? = ""
            for (response in mamlListForIcon) {
                coroutineContext.ensureActive()

                // Each maml item copies the page-level paid flag derived from the header item.
                response.isPay = wrapper.isPay
                val productId = response.mamlImplInfo!!.productId
                if (cacheProductId != productId) {
                    cacheProductId = response.mamlImplInfo!!.productId
                    maMlLocalFileList =
                        PickerDetailUtil.queryLocalMaMlFile(
                            response.mamlImplInfo!!.productId,
                            response.mamlImplInfo!!.mamlVersion,
                        )
                    maMlLocalFileSizeMap = PickerDetailUtil.collectMaMlSize(maMlLocalFileList)
                }
                // Set before the checks below, so every maml item gets file status 1 even when no
                // local file matches.
                response.mamlImplInfo!!.mamlFileStatus = 1
                if (maMlLocalFileList.isEmpty()) {
                    continue
                }
                // Picks the local maml file whose size matches this item's originStyle; without
                // one the item keeps its remote resource and default authority flag.
                val maMlWidget = maMlLocalFileSizeMap[response.originStyle]
                if (maMlWidget == null) {
                    continue
                }

                // Free pages always pass; paid pages pass only when the DRM check on the local
                // version resource directory returns DRM_SUCCESS, and a missing productId counts
                // as DRM_ERROR_UNKNOWN.
                val isAuthorityPass =
                    if (!wrapper.isPay) {
                        true
                    } else {
                        val drmResult =
                            if (!productId.isNullOrEmpty()) {
                                isLegal(
                                    PAApplication.get(),
                                    productId,
                                    MaMlWidgetCompat.getVersionResDir(PAApplication.get(),
                                        productId,
                                        response.mamlImplInfo!!.mamlVersion))
                            } else {
                                DrmManager.DrmResult.DRM_ERROR_UNKNOWN
                            }
                        drmResult == DrmManager.DrmResult.DRM_SUCCESS
                    }
                if (isAuthorityPass) {
                    // The local resource replaces the item's maml fields only after authority
                    // passes, so a paid item without rights keeps its remote data.
                    PickerDetailUtil.resetLocalMamlResToResponsMaml(
                        response.mamlImplInfo!!,
                        maMlWidget,
                    )
                }
                response.isAuthorityPass = isAuthorityPass

                // isBought only ever moves from false to true: for items that fail, pass, fail, it
                // ends true.
                if (wrapper.isPay && !wrapper.isBought) {
                    wrapper.isBought = isAuthorityPass
                }
            }
            // A second pass is needed because isBought is final only after the first loop, so
            // every item, including those before the first passing one, gets the same value.
            for (response in mamlListForIcon) {
                coroutineContext.ensureActive()
                response.isBought = wrapper.isBought
                if (response.mamlImplInfo != null) {
                    response.mamlImplInfo.isRealEditable =
                        mEditValidator.check(PAApplication.get(), response)
                }
                // Runs after isRealEditable is set, so the preload sees the final edit state.
                EditConfigPreLoader.preloadEditConfig(response)
            }
            // Blocks the IO thread until the current latch is counted down or three seconds pass;
            // the boolean result is ignored, so a timeout still emits the wrapper.
            mLimitCountCondition.await(3, TimeUnit.SECONDS)
            flowOf(wrapper)
        }
    }

    /**
     * Returns 1 if bought and 0 if not; a nonzero provider code is passed through unchanged; -1100
     * means no provider client, no result string, any parsing or call error, or the five-second
     * timeout.
     */
    suspend fun loadBoughtState(mamlPID: String): Int =
        withContext(Dispatchers.IO) {
            try {
                withTimeout(5000L) {
                    try {
                        // A null client means the theme provider is unavailable, and the method
                        // returns -1100.
                        val client = applicationContext.contentResolver.acquireContentProviderClient(
                            "com.android.thememanager.theme_provider"
                        ) ?: return@withTimeout -1100
                        // use closes the provider client on every path, including the early -1100
                        // return and exceptions.
                        client.use {
                            val bundle = Bundle()
                            bundle.putString(THEME_DATA_PROVIDER_PARAM_KEY_PRODUCT_ID, mamlPID)
                            val result = client.call(
                                THEME_DATA_PROVIDER_METHOD_CHECK_BOUGHT_STATE,
                                null,
                                bundle
                            )
                            // The JSON reply comes back as a string under this bundle key; a null
                            // bundle or missing key gives -1100.
                            val jsonString = result?.getString("mamlBoughtInfoResult") ?: return@use -1100

                            val jsonObject = Gson().fromJson(jsonString, JsonObject::class.java).asJsonObject
                            val code = jsonObject[THEME_DATA_PROVIDER_RESULT_KEY_CODE].asInt
                            if (code == 0) {
                                // Only the first element of the data array is read; an empty array
                                // throws and is caught below as -1100.
                                val boughtData = jsonObject[THEME_DATE_PROVIDER_RESULT_KEY_DATA].asJsonArray[0].asJsonObject
                                if (boughtData[THEME_DATA_PROVIDER_RESULT_KEY_IS_BOUGHT].asBoolean) {
                                    1
                                } else {
                                    0
                                }
                            } else {
                                code
                            }
                        }
                    } catch (exception: Exception) {
                        Log.e(TAG, "load Bought State Fail ${exception.message ?: "empty error msg"}")
                        -1100
                    }
                }
            } catch (e: Exception) {
                // Also reached by the withTimeout expiry after 5000 ms, which is logged as a
                // timeout and turned into -1100.
                Log.e(TAG, "load Bought State timeOut")
                -1100
            }
        }
}
