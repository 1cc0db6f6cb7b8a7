/*
 * Drives the top shortcut card on the assistant page: it decides whether the card is shown,
 * fetches a shortcut list from a server and pushes it into the card's adapter. onEnter, refresh
 * and onReplaceFinish all lead into requestDataAndRefreshView, which does its storage and network
 * work on the IO dispatcher of a main-thread scope and then posts the built PrinoRix back through
 * a main-looper handler. Visibility depends on the enable and visible preference flags plus a
 * feature gate. An exposure timestamp shared by every instance throttles requests.
 */
package com.miui.personalassistant.service.prinorix.card

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.provider.MiuiSettings
import android.text.TextUtils
import android.util.Log
import android.view.ViewGroup

import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken

import com.miui.personalassistant.homepage.cell.view.ScrollCellLayout
import com.miui.personalassistant.homepage.utils.AbsWidgetCardUpgrade
import com.miui.personalassistant.database.repository.ShortcutWidgetRepository
import com.miui.personalassistant.database.repository.TextDataRepository
import com.miui.personalassistant.service.shortcut.utils.ShortcutDataStore
import com.miui.personalassistant.service.shortcut.utils.ShortcutLauncher
import com.miui.personalassistant.service.shortcut.widget.shortcut.MediumShortcutWidgetProvider
import shortcut.ShortcutWidgetUpdater
import com.miui.personalassistant.service.shortcut.widget.shortcut.ShortcutWidgetProvider
import com.miui.personalassistant.service.prinorix.bean.PrinoRix
import com.miui.personalassistant.service.prinorix.bean.PrinoRixResponse
import com.miui.personalassistant.service.prinorix.bean.UserEditShortcut
import com.miui.personalassistant.service.prinorix.bean.UserEditTopShortcuts
import com.miui.personalassistant.service.prinorix.utils.OnPrinoRixChangeListener
import com.miui.personalassistant.utils.IntentUtils2
import com.miui.personalassistant.utils.PackageManagerUtils
import com.miui.personalassistant.utils.NetworkUtils

import usershortcut.ShortcutStore

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

import lifecycle.CardLifecycle
import feature.ShortcutFeatureGate
import com.miui.personalassistant.utils.PreferenceUtils
import torrolix.DataStoreWriter
import proxy.TopShortcutServiceProxy

class PrinoRixController(context: Context, containerView: ViewGroup, scrollCellLayout: ScrollCellLayout) : CardLifecycle, OnPrinoRixChangeListener, AbsWidgetCardUpgrade.WidgetCardUpgradeListener {

    /**
     * Main-dispatcher scope for the request work; onDestroy cancels it so a request launched after
     * that point does not start.
     */
    private val scope = MainScope()
    /**
     * Carries the finished result back to the main thread; onDestroy removes its pending posts so
     * a late response is not applied to a destroyed card.
     */
    private val handler = Handler(Looper.getMainLooper())

    var card: PrinoRixCard? = null
    private var context: Context
    /**
     * Read from top_shortcut_enable only in init (default true), while requestDataAndRefreshView
     * reads the same preference again on each call.
     */
    private var enabled: Boolean
    /**
     * Guards onEnter so that top_shortcut_visible is re-read from preferences only on the first
     * enter after construction.
     */
    private var visibleLoaded = false
    private var visible: Boolean = PreferenceUtils.getBoolean("top_shortcut_visible", false)

    companion object {
        // Lives in the companion, so the throttle is shared by all controller instances; it holds
        // elapsed-realtime milliseconds of the last accepted request, and 0 means none yet.
        private var lastExposureTime: Long = 0L
    }

    init {
        this.context = context
        card = PrinoRixCard(context, containerView, scrollCellLayout)
        enabled = PreferenceUtils.getBoolean("top_shortcut_enable", true)
        // The card is assigned first, otherwise this visibility update would act on null and do
        // nothing.
        updateCardVisibility()
    }

    fun requestDataAndRefreshView(firstEnter: Boolean) {
        // Example: last accepted call at 50,000 ms elapsed and a new call at 55,000 ms gives
        // 60,000 > 55,000, so the call is skipped without touching the timestamp.
        if (lastExposureTime != 0L && lastExposureTime + 10000 > SystemClock.elapsedRealtime()) {
            Log.w("PrinoRixController", "exposure time is less than 10s")
        } else {
            lastExposureTime = SystemClock.elapsedRealtime()
            if (PreferenceUtils.getBoolean("top_shortcut_enable", true)) {
                if (!NetworkUtils.isNetworkConnected(context)) {
                    Log.w("PrinoRixController", "no network")
                } else {
                    val currentTimeMillis = System.currentTimeMillis()
                    val lastRequestTime: Long = PreferenceUtils.getLong("shortcut_request_config_timestamp", 0L)
                    // The config is fetched again only when a full
                    // ShortcutWidgetProvider.CONFIG_REFRESH_INTERVAL has passed since the stored
                    // wall-clock timestamp; 0 on first run makes this true.
                    val isNeedRequest = lastRequestTime + ShortcutWidgetProvider.CONFIG_REFRESH_INTERVAL < currentTimeMillis
                    if (isNeedRequest) {
                        // The timestamp is saved before the fetch starts, so a failed fetch still
                        // waits a full interval before the next try.
                        DataStoreWriter.putLong("shortcut_request_config_timestamp", currentTimeMillis)
                    }
                    scope.launch(Dispatchers.IO) {
                        if (isNeedRequest) {
                            ShortcutWidgetUpdater(context, true, MediumShortcutWidgetProvider()).get()
                        }
                        val upgradeCompatible = PreferenceUtils.getBoolean("top_shortcut_upgrade_compatible", false)
                        // One-time migration: it either seeds the user edit list from the default
                        // config or carries over the last added widget's shortcuts, then sets the
                        // flag so later calls skip it.
                        if (!upgradeCompatible) {
                            val widget = ShortcutWidgetRepository.getInstance(context).getLastAddedWidget()
                            if (widget == null || widget.additionalShortcuts.isEmpty()) {
                                Log.i("PrinoRixController", "upgradeCompatible: as a new user")
                                ShortcutDataStore.getInstance(context)
                                val textData = TextDataRepository.getInstance(context).get("shortcut/config")
                                val gson = ShortcutStore.gson
                                // Reads the default2x2 array of ids from the stored
                                // shortcut/config JSON; each id becomes a UserEditShortcut of type
                                // shortcut with the flag false.
                                val asJsonObject = gson.fromJson(textData, JsonObject::class.java).getAsJsonArray("default2x2")
                                val type = object : TypeToken<List<String>>() {}.type
                                val shortCutList = gson.fromJson<List<String>>(asJsonObject, type)
                                val userEditTopShortcuts = UserEditTopShortcuts()
                                shortCutList.forEach { item ->
                                    userEditTopShortcuts.shortcuts.add(
                                        UserEditShortcut("shortcut", item, false)
                                    )
                                }
                                DataStoreWriter.putString("top_shortcut_user_edit", ShortcutStore.gson.toJson(userEditTopShortcuts))
                            } else {
                                // An existing widget with additional shortcuts keeps its own
                                // shortcuts; an empty list is not saved.
                                val shortcuts = widget.shortcuts
                                Log.i("PrinoRixController", "upgradeCompatible: shortcuts size : ${shortcuts.size}")
                                if (!shortcuts.isEmpty()) {
                                    ShortcutStore.save(shortcuts)
                                }
                            }
                            DataStoreWriter.putBoolean("top_shortcut_upgrade_compatible", true)
                        }
                        // Double-checked locking on the companion class so concurrent requests
                        // create at most one proxy.
                        if (TopShortcutServiceProxy.instance == null) {
                            synchronized(TopShortcutServiceProxy.Companion::class.java) {
                                if (TopShortcutServiceProxy.instance == null) {
                                    TopShortcutServiceProxy.instance = TopShortcutServiceProxy(context)
                                }
                            }
                        }
                        val proxy = TopShortcutServiceProxy.instance!!
                        var response: PrinoRixResponse?
                        try {
                            // Request body has the form {"info": {"isPersonalizedAdEnabled": …,
                            // plus the proxy's common params}}.
                            val prinoRixRequest = JsonObject()
                            prinoRixRequest.add("info", JsonObject())
                            val jsonObject1 = prinoRixRequest.getAsJsonObject("info")
                            val contentResolver = context.contentResolver
                            val isPersonalizedAdEnabled = MiuiSettings.Ad.isPersonalizedAdEnabled(contentResolver)
                            jsonObject1.addProperty("isPersonalizedAdEnabled", isPersonalizedAdEnabled)
                            proxy.addCommonParams(jsonObject1)
                            val prinoRixResponse = proxy.service.getTopShortcuts(prinoRixRequest).execute()
                            // An unsuccessful status, a null body or any thrown exception all
                            // leave response null, and then no data reaches the card.
                            if (prinoRixResponse.isSuccessful && prinoRixResponse.body() != null) {
                                response = prinoRixResponse.body()
                            } else {
                                Log.w("TopShortcutServiceProxy", "request topShortcuts fails, code: ${prinoRixResponse.code()}")
                                response = null
                            }
                        } catch (e: Exception) {
                            Log.e("TopShortcutServiceProxy", "getTopShortcuts error, ", e)
                            response = null
                        }
                        val shortcut = if (response == null) {
                            Log.w("PrinoRixController", "requestExposeData: response is null")
                            null
                        } else {
                            val prinoRix = PrinoRix()
                            val shortcutDataStore = ShortcutDataStore.getInstance(context)
                            val userEditTopShortcuts = UserEditTopShortcuts()
                            // A null dock list is treated as empty, so the dock check below then
                            // rejects nothing.
                            val dockList = PackageManagerUtils.getAppsInDocker(context) ?: emptyList()
                            val privacyList = PackageManagerUtils.getPrivacyApps(context)
                            response.shortcutList.forEach {
                                // -1 marks a shortcut that is described by its own intent instead of the data store
                                if (it.shortcutId == -1) {
                                    val intentUri = it.uri
                                    val intentAction = it.action
                                    val packageName = it.packageName
                                    // An intent-described shortcut is kept only if it has both
                                    // package and action, is not a privacy app, and either its
                                    // intent resolves (non-native action) or, for native, the app
                                    // is installed, has a launch intent and is not in the dock.
                                    val isIntentValid: Boolean = if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(intentAction)) {
                                        false
                                    } else if (privacyList.contains(packageName)) {
                                        Log.i("PrinoRixController", "shortcut is privacy app $packageName")
                                        false
                                    } else if (!(intentAction == "native")) {
                                        if (IntentUtils2.canIntentBeResolved(context, ShortcutLauncher.parseShortcutIntent(intentUri, packageName, intentAction))) {
                                            true
                                        } else {
                                            Log.i("PrinoRixController", "invalid action: $intentUri")
                                            false
                                        }
                                    } else if (!PackageManagerUtils.isAppInstalled(context, packageName)) {
                                        Log.i("PrinoRixController", "shortcut not install $packageName")
                                        false
                                    } else if (!PackageManagerUtils.hasLaunchIntent(context, packageName)) {
                                        Log.i("PrinoRixController", "shortcut doesn't have launch intent $packageName")
                                        false
                                    } else if (dockList.contains(packageName)) {
                                        Log.i("PrinoRixController", "shortcut in docker $packageName")
                                        false
                                    } else true
                                    if (isIntentValid) {
                                        prinoRix.shortcuts.add(it)
                                    }
                                } else {
                                    // A shortcut with an id is taken from the local data store and
                                    // marked selected; only these, not the intent-described ones,
                                    // are recorded in the user edit list.
                                    val cacheShortcut = shortcutDataStore.getShortcutById(it.shortcutId!!.toString())
                                    if (cacheShortcut != null) {
                                        cacheShortcut.category = "selected"
                                        cacheShortcut.extra = it.extra
                                        cacheShortcut.xspace = it.xspace
                                        prinoRix.shortcuts.add(cacheShortcut)
                                        userEditTopShortcuts.shortcuts.add(
                                            UserEditShortcut("shortcut", it.shortcutId.toString(), it.xspace)
                                        )
                                    } else {
                                        Log.i("PrinoRixController", "can not find shortcut in DataStore, shortcutId: ${it.shortcutId}")
                                    }
                                }
                            }
                            // Each non-null response replaces the saved user edit list with the
                            // server's selected ids.
                            DataStoreWriter.putString("top_shortcut_user_edit", ShortcutStore.gson.toJson(userEditTopShortcuts))
                            // Recommended entries missing from the data store are dropped; a null
                            // category becomes an empty string.
                            for (shortcut in response.recommendList) {
                                val cacheShortcut = shortcutDataStore.getShortcutById(shortcut.shortcutId.toString())
                                cacheShortcut?.let {
                                    var category = shortcut.category
                                    if (category == null) {
                                        category = ""
                                    }
                                    cacheShortcut.category = category
                                    cacheShortcut.extra = shortcut.extra
                                    prinoRix.recommendShortcuts.add(cacheShortcut)
                                }
                            }
                            // Recommended shortcuts are appended after the selected ones, so the
                            // adapter sees one list in that order.
                            prinoRix.shortcuts.addAll(prinoRix.recommendShortcuts)
                            // The recommend size has a floor of 5: a server value of 3 becomes 5,
                            // while 8 stays 8.
                            prinoRix.recommendSize = if (response.recommendSize < 5) 5 else response.recommendSize
                            prinoRix
                        }

                        shortcut?.let { data ->
                            handler.post {
                                card?.let { currentCard ->
                                    if (data.shortcuts.size != 0) {
                                        currentCard.adapter.setData(data)
                                        currentCard.adapter.refresh()
                                    }
                                }
                            }
                        }
                        // This runs on the IO thread after the response handling, including when
                        // the request failed, and before the posted adapter update is applied.
                        card?.onEnter(firstEnter)
                    }
                }
            }
        }
    }

    /** After the page saved the user's edit: asks the server again at once (no 10-second wait). */
    fun refresh(save: Boolean) {
        // A save resets the shared throttle; without one, the call is still subject to the
        // 10-second window.
        if (save) {
            lastExposureTime = 0L
        }
        requestDataAndRefreshView(false)
    }

    fun updateCardVisibility() {
        // All three must hold: the enable flag, the feature gate for this context, and the visible
        // flag.
        if (enabled && ShortcutFeatureGate.isSupported(context) && visible) {
            card?.updateVisibility(true)
        } else {
            card?.updateVisibility(false)
        }
    }

    override fun onEnter(isFirstEnter: Boolean) {
        if (!visibleLoaded) {
            visible = PreferenceUtils.getBoolean("top_shortcut_visible", false)
            visibleLoaded = true
        }
        updateCardVisibility()

        // A missing card or container counts as INVISIBLE (4); a request is made only when the
        // container is VISIBLE (0).
        val isCardVisible: Boolean = (card?.container?.visibility ?: 4) == 0
        if (isCardVisible) {
            requestDataAndRefreshView(isFirstEnter)
        }
    }

    override fun onPause() {
        card?.isResumed = false
    }

    override fun onReplaceFinish(success: Boolean, providerName: String) {
        // Only a successful replace to the medium shortcut widget provider, while the card is
        // still hidden, makes it visible.
        if (!visible && success && TextUtils.equals("com.miui.personalassistant.service.shortcut.widget.shortcut.MediumShortcutWidgetProvider", providerName)) {
            Log.i("PrinoRixController", "onReplaceFinish : providerName: $providerName")
            // The flag is saved so later controllers show the card too, then the in-memory copy is
            // updated before visibility is recomputed.
            DataStoreWriter.putBoolean("top_shortcut_visible", true)
            visible = true
            updateCardVisibility()
            if (visible) {
                requestDataAndRefreshView(false)
            }
        }
    }

    override fun onResume() {
        card?.resume()
    }

    override fun onDestroy() {
        // The scope is cancelled and handler posts are cleared before the card is destroyed, so no
        // queued result reaches it afterwards.
        scope.cancel()
        handler.removeCallbacksAndMessages(null)
        card?.onDestroy()
    }

    override fun onLeave() {
        card?.onLeave()
    }
}
