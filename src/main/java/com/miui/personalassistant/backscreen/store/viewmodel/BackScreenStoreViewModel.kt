/*
 * Loads the back-screen card store by fetching preset and cloud data in parallel, merging them by
 * category type, and dropping cards whose app is not installed. The result is published to both
 * state and categories, and the two are always posted together. The merged, unfiltered list is
 * cached so that a package added or removed broadcast can re-run only the install filter, without
 * fetching again. The receiver is registered in init on the application context and unregistered
 * in onCleared.
 */
package com.miui.personalassistant.backscreen.store.viewmodel

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.util.Log
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.miui.personalassistant.backscreen.store.data.repository.BackScreenStoreRepository
import com.miui.personalassistant.backscreen.store.data.repository.BackScreenStoreState
import com.miui.personalassistant.backscreen.store.model.BackScreenCategory
import com.miui.personalassistant.base.viewmodel.PAViewModelLifecycleBase
import com.miui.personalassistant.utils.PackageUtils2
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.last

/**
 * 背屏卡片商店 ViewModel
 * 
 * 功能：
 * - 加载预置数据 + 云端数据并合并
 * - 过滤未安装应用的卡片
 * - 监听应用安装/卸载广播，自动刷新卡片列表
 */
class BackScreenStoreViewModel(application: Application) : PAViewModelLifecycleBase(application) {

    /**
     * Lazy, so the repository is first built when loadStoreData runs, not when the ViewModel is
     * constructed.
     */
    private val repository by lazy { BackScreenStoreRepository(getApplication()) }

    private val stateLiveData = MutableLiveData<BackScreenStoreState>()

    /**
     * 页面状态
     */
    val state: LiveData<BackScreenStoreState> = stateLiveData

    /**
     * 类别列表（用于 Adapter）
     */
    private val categoriesLiveData = MutableLiveData<List<BackScreenCategory>>()
    val categories: LiveData<List<BackScreenCategory>> = categoriesLiveData

    /**
     * 缓存的合并原始数据（包含未安装应用的卡片）
     * 用于包安装/卸载时重新过滤
     */
    private var cachedCategories: List<BackScreenCategory> = emptyList()

    /**
     * 应用安装/卸载广播接收器
     * 
     * 当监听到包状态变化时，基于缓存的原始数据重新过滤已安装卡片并刷新 UI。
     */
    private val packageChangeReceiver = object : BroadcastReceiver() {
        // Heavy work is handed to launchOnIO; onReceive itself only reads the action and the
        // cache.
        override fun onReceive(context: Context?, intent: Intent?) {
            val action = intent?.action ?: return
            // The package name from the intent is used only for logging, because any change
            // re-filters the whole cached list.
            if (action != Intent.ACTION_PACKAGE_REMOVED && action != Intent.ACTION_PACKAGE_ADDED) return
            val packageName = intent.data?.schemeSpecificPart
            Log.i(TAG, "packageChangeReceiver: action=$action, package=$packageName")

            // Reads the cache once into a local, so a later reassignment by loadStoreData does not
            // change the list being filtered. If nothing is cached yet, because loading has not
            // finished or the merge was empty, the broadcast does nothing.
            val cached = cachedCategories
            if (cached.isNotEmpty()) {
                launchOnIO {
                    val filteredCategories = filterInstalledCategories(cached)
                    
                    // For example, with two categories of 3 and 2 cards where one card's app was
                    // just removed, this logs "5 -> 4".
                    val originalSize = cached.sumOf { it.items.size }
                    val filteredSize = filteredCategories.sumOf { it.items.size }
                    Log.i(TAG, "refreshInstalledFilter: $originalSize -> $filteredSize items")

                    // This mirrors the end of loadStoreData, so a broadcast can move the page
                    // between Empty and Success in either direction.
                    if (filteredCategories.isEmpty()) {
                        stateLiveData.postValue(BackScreenStoreState.Empty())
                        categoriesLiveData.postValue(emptyList())
                    } else {
                        stateLiveData.postValue(BackScreenStoreState.Success(filteredCategories))
                        categoriesLiveData.postValue(filteredCategories)
                    }
                }
            }
        }
    }

    init {
        // 注册包安装/卸载广播，动态刷新卡片列表
        registerPackageChangeReceiver()
    }

    /**
     * 加载商店数据
     * 
     * 流程：预置加载 + 云端加载 → 合并 → 过滤未安装 → 刷新 UI
     */
    fun loadStoreData() {
        Log.i(TAG, "loadStoreData: start")
        
        // Loading is posted before the coroutine starts, so observers see it before either result.
        stateLiveData.postValue(BackScreenStoreState.Loading)

        // Both async blocks start at once. Awaiting preset first does not serialize them; the
        // total wait is the slower of the two.
        launchOnIO {
            // 并行请求预置和云端数据
            val presetDeferred = async {
                // Each flow emits Loading, then one result; the result is used. (Stopping a flow
                // early with first() would abort it inside the repository's catch.)
                repository.getPresetStoreData().last()
            }
            val cloudDeferred = async {
                repository.getCloudStoreData().last()
            }

            val presetState = presetDeferred.await()
            val cloudState = cloudDeferred.await()

            // Any last state other than Success counts as no data, so a preset failure silently
            // leaves only cloud categories.
            val presetCategories = if (presetState is BackScreenStoreState.Success) {
                presetState.categories
            } else {
                emptyList()
            }

            val cloudCategories = if (cloudState is BackScreenStoreState.Success) {
                cloudState.categories
            } else {
                Log.w(TAG, "loadStoreData: cloud data unavailable, using preset only")
                emptyList()
            }

            // 合并：云端同类别的新卡片并入预置类别，云端独有类别追加到末尾
            val mergedCategories = mergeCategories(presetCategories, cloudCategories)

            // 缓存原始数据，供包安装/卸载广播重新过滤使用
            cachedCategories = mergedCategories

            // The cache is stored before filtering, so cards for apps installed later can reappear
            // when the broadcast fires.
            val filteredCategories = filterInstalledCategories(mergedCategories)
            if (filteredCategories.isEmpty()) {
                stateLiveData.postValue(BackScreenStoreState.Empty())
                categoriesLiveData.postValue(emptyList())
            } else {
                stateLiveData.postValue(BackScreenStoreState.Success(filteredCategories))
                categoriesLiveData.postValue(filteredCategories)
            }
        }
    }

    /**
     * 过滤未安装应用的卡片
     * 
     * 根据卡片的 packageName 判断应用是否已安装，无包名的卡片视为已安装。
     * 过滤后无卡片的类别将被移除。
     *
     * @param categories 预置和云端合并后的类别列表（原始数据，未过滤）
     * @return 过滤后的类别列表
     */
    private fun filterInstalledCategories(
        categories: List<BackScreenCategory>
    ): List<BackScreenCategory> {
        val context = getApplication<Application>()
        return categories.map { category ->
            val filteredItems = category.items.filter { item ->
                // 有包名时按包名判断安装状态；无包名时视为已安装
                val packageName = item.packageName
                // An empty package name is treated like null, so the card is kept.
                packageName.isNullOrEmpty() || PackageUtils2.isAppInstalled(context, packageName)
            }
            // copy keeps every other category field. Categories left with no cards are removed
            // next, so the result can be shorter than the input.
            category.copy(items = filteredItems)
        }.filter { it.items.isNotEmpty() }
    }

    /**
     * 合并预置和云端类别
     *
     * 策略：若云端存在与预置相同 categoryType 的类别，则将云端中预置没有的卡片
     * （按 resourceId 去重）追加到该预置类别之后；其他预置类别保留；
     * 云端独有的类别追加到末尾。
     *
     * @param presetCategories 预置数据中的类别列表
     * @param cloudCategories 云端数据中的类别列表
     * @return 合并后的类别列表（预置类别保持原顺序）
     */
    private fun mergeCategories(
        presetCategories: List<BackScreenCategory>,
        cloudCategories: List<BackScreenCategory>
    ): List<BackScreenCategory> {
        // These early returns skip the merge log and return the non-empty side unchanged.
        if (cloudCategories.isEmpty()) return presetCategories
        if (presetCategories.isEmpty()) return cloudCategories

        // groupBy lets several cloud categories of the same type all feed one preset category.
        val cloudMap = cloudCategories.groupBy { it.categoryType }
        // Only non-null types are ever added here, so cloud categories with a null type are always
        // appended at the end.
        val replacedTypes = mutableSetOf<String?>()

        // The lambda never returns null, so every preset category is kept in its original order.
        val merged = presetCategories.mapNotNull { preset ->
            // 无 categoryType 的预置类别不参与合并
            val cloudList = preset.categoryType?.let { cloudMap[it] }
            if (cloudList != null) {
                replacedTypes.add(preset.categoryType)
                
                // 提取预设中的所有 resourceId
                val presetResourceIds = preset.items.mapNotNull { it.resourceId }.toSet()
                
                // 提取云端同类别中预设没有的新卡片（去重）
                val cloudItemsFlat = cloudList.flatMap { it.items }
                // Cloud cards without a resourceId are always added, and duplicates within the
                // cloud list are not removed. For example, preset ids {a, b} and cloud cards [b,
                // c, null] give the preset cards plus [c, null].
                val newCloudItems = cloudItemsFlat.filter { cloudItem ->
                    cloudItem.resourceId == null || cloudItem.resourceId !in presetResourceIds
                }
                
                // 合并卡片：预设卡片 + 新的云端卡片
                preset.copy(
                    items = preset.items + newCloudItems
                )
            } else {
                // A preset with no type, or with no cloud match, passes through untouched.
                preset
            }
        }.toMutableList()

        // 将云端独有的类别追加到末尾，不影响预置类别的原有排序
        cloudCategories.forEach { cloud ->
            if (cloud.categoryType !in replacedTypes) {
                // Cloud categories whose type matched a preset are skipped, because their cards
                // were already merged above. The rest keep their cloud order.
                merged.add(cloud)
            }
        }

        Log.i(TAG, "mergeCategories: preset=${presetCategories.size}, cloud=${cloudCategories.size}, merged=${merged.size}")
        return merged
    }

    /**
     * 注册包安装/卸载广播接收器
     * 
     * 监听应用安装（ACTION_PACKAGE_ADDED）和卸载（ACTION_PACKAGE_REMOVED），
     * 自动重新过滤已缓存的卡片数据并刷新 UI。
     */
    private fun registerPackageChangeReceiver() {
        val intentFilter = IntentFilter().apply {
            addAction(Intent.ACTION_PACKAGE_REMOVED)
            addAction(Intent.ACTION_PACKAGE_ADDED)
            // Package broadcasts carry a package: data URI, so without this scheme the filter
            // would match none of them.
            addDataScheme("package")
        }
        // Registered on the application context, which outlives this ViewModel, so the explicit
        // unregister in onCleared is required.
        ContextCompat.registerReceiver(
            getApplication(),
            packageChangeReceiver,
            intentFilter,
            ContextCompat.RECEIVER_NOT_EXPORTED
        )
        Log.i(TAG, "init: packageChangeReceiver registered")
    }

    override fun onCleared() {
        super.onCleared()
        try {
            // unregisterReceiver throws if the receiver is not registered. The catch logs it so
            // onCleared still completes.
            getApplication<Application>().unregisterReceiver(packageChangeReceiver)
            Log.i(TAG, "onCleared: packageChangeReceiver unregistered")
        } catch (e: Exception) {
            Log.w(TAG, "onCleared: unregisterReceiver failed", e)
        }
    }

    companion object {
        private const val TAG = "BSStoreViewModel"
    }

}
