/*
 * Runs a one-off migration of the legacy selected-shortcut list into the data store. Then, when
 * updateConfig is set and isCtaAgreed returns true, it fetches a remote shortcut config and saves
 * it if its version is new and it validates. After a save it reconciles the stored shortcut
 * widgets with that config. Data flows from the old helper or the fetched response, through JSON
 * and an id-to-shortcut map, into the widget repository and finally to widgetProvider for redraw.
 * Preference flags guard each one-off step, so repeated calls skip work already done.
 */
package app.shortcut2

import android.appwidget.AppWidgetManager
import android.content.Context
import android.text.TextUtils
import android.util.Log
import androidx.core.util.Supplier
import app.privacy.PreferenceStore
import cloudconfig.CloudConfigFetcher
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.miui.personalassistant.core.cta.CtaDialogManager
import com.miui.personalassistant.database.entity.shortcut.Shortcut
import com.miui.personalassistant.database.entity.shortcut.ShortcutWidget
import com.miui.personalassistant.database.oldassistant.AssistantOldHelper
import com.miui.personalassistant.database.repository.ShortcutWidgetRepository
import com.miui.personalassistant.service.entity.WidgetMeta
import com.miui.personalassistant.service.shortcut.bean.CountLimitChangedInfo
import com.miui.personalassistant.service.shortcut.bean.ShortcutWidgetConfig
import com.miui.personalassistant.service.shortcut.utils.ShortcutDataStore
import com.miui.personalassistant.service.shortcut.widget.shortcut.MediumShortcutWidgetProvider
import com.miui.personalassistant.service.shortcut.widget.shortcut.ShortcutWidgetProvider
import com.miui.personalassistant.service.shortcut.widget.shortcut.SmallShortcutWidgetProvider
import com.miui.personalassistant.utils.GsonUtil
import torrolix.DataStoreWriter

/**
 * Supplier whose get() does all work synchronously on the calling thread; context is passed to
 * every store, widget manager and config call.
 */
class ShortcutMigrationTask(
    val context: Context,
    val updateConfig: Boolean,
    val widgetProvider: ShortcutWidgetProvider
) : Supplier<Any> {

    override fun get(): Any {
        val context = context
        val updateConfig = updateConfig
        val widgetProvider = widgetProvider

        // Once this flag is set the legacy data is never read again; it is set even when the
        // legacy value was empty.
        val value = PreferenceStore.prefs.getBoolean("shortcut_has_migrate", false)
        if (!value) {
            val selectedShortcuts = AssistantOldHelper.queryData(
                context,
                "shortcuts.user"
            )
            // An empty or null legacy value writes nothing here, but the migration flag below is
            // still set, so the legacy store is not read on later calls.
            if (!TextUtils.isEmpty(selectedShortcuts)) {

                val jsonArr = Gson().fromJson(
                    selectedShortcuts,
                    JsonArray::class.java
                )
                val newJsonArr = JsonArray()
                var isAppending = false

                // Each legacy object gains a type: category 1 becomes "shortcut", any other
                // category "app". Example: ids 101, 71, 5 come out as 71 (rewritten from 101) then
                // 5; the original 71 is dropped as a duplicate.
                jsonArr.forEach {
                    val jsonObject = it.asJsonObject
                    jsonObject.addProperty(
                        "type",
                        if (jsonObject["category"].asInt == 1)
                            "shortcut"
                        else
                            "app"
                    )

                    var id = jsonObject["id"].asString
                    // Only a 101 seen before any 71 has been kept is rewritten; a 101 that comes
                    // after a kept 71 stays 101 and is copied unchanged, because its id is not 71.
                    if (id == "101" && !isAppending) {
                        // migrate the old entry to the Alipay payment code shortcut
                        id = "71"
                        jsonObject.addProperty("id", "71")
                        jsonObject.addProperty("subTitle", "支付宝")
                        jsonObject.addProperty("expandTitle", "支付宝付款码")
                        jsonObject.addProperty("action", "deeplink")
                        jsonObject.addProperty("packageName", "com.eg.android.AlipayGphone")
                    }

                    // keep only the first "71" entry
                    if (id == "71" && !isAppending) {
                        // isAppending marks that a 71 entry has been kept, which both drops later
                        // 71 entries and disables the 101 rewrite above.
                        isAppending = true
                        newJsonArr.add(jsonObject)
                    } else if (id != "71") {
                        newJsonArr.add(jsonObject)
                    }
                }

                // The rewritten array replaces the selected-shortcut list, and the use flag is set
                // alongside it.
                DataStoreWriter.putString("shortcut_selected_shortcuts", newJsonArr.toString())
                DataStoreWriter.putBoolean("shortcut_use_selected_shortcuts", true)
            }

            Log.i("a", "selected shortcuts in 4.x: " + selectedShortcuts)

            // mark flag
            DataStoreWriter.putBoolean("shortcut_has_migrate", true)
        }

        // isConfigUpdated stays false unless a new, valid config is saved, and it gates the whole
        // widget pass below.
        if (updateConfig) {
            var isConfigUpdated = false
            val isCtaAuthorized: Boolean = CtaDialogManager.isCtaAgreed(context)
            if (isCtaAuthorized) {
                // get new version
                try {
                    // Lazily creates the shared fetcher with double-checked locking: the second
                    // null test inside the lock stops two threads from both constructing one.
                    if (CloudConfigFetcher.instance == null) {
                        synchronized(CloudConfigFetcher.lock) {
                            if (CloudConfigFetcher.instance == null) {
                                CloudConfigFetcher.instance = CloudConfigFetcher(context)
                            }
                        }
                    }
                    val configFetcher = CloudConfigFetcher.instance!!
                    val response = configFetcher.fetchConfig(context)
                    if (response != null) {
                        // A missing whetherChange counts as 0, meaning unchanged.
                        val whetherChange = response.whetherChange ?: 0
                        if (whetherChange == 0) {
                            Log.i("ShortcutConfigUpdater", "config not changed")
                        } else {
                            val newVersion = response.configVersion
                            // Stores only when the new version is non-empty and differs from the
                            // stored one; an equal version is ignored even if whetherChange is
                            // non-zero.
                            if (!TextUtils.isEmpty(newVersion) &&
                                PreferenceStore.prefs.getString("shortcut_config_version") != newVersion
                            ) {
                                val currentVersion =
                                    PreferenceStore.prefs.getString("shortcut_config_version")
                                Log.i(
                                    "ShortcutConfigUpdater",
                                    "currentVersion " + currentVersion + "newVersion " + newVersion
                                )
                                // store the new config if it is valid
                                if (ShortcutConfigUpdater.validate(response.configV2)) {
                                    // The version is written before the config is serialized and
                                    // saved; isConfigUpdated is set only after saveConfig returns,
                                    // so a failure there skips the widget pass.
                                    DataStoreWriter.putString("shortcut_config_version", newVersion)
                                    val s = GsonUtil.gson.toJson(response.configV2)
                                    ShortcutDataStore.getInstance(context).saveConfig(context, s!!)
                                    isConfigUpdated = true
                                } else {
                                    Log.w("ShortcutConfigUpdater", "invalid config")
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    // Any exception from creating the fetcher, fetching, validating or saving is
                    // logged and swallowed; the widget pass is then skipped because
                    // isConfigUpdated is still false.
                    Log.e("ShortcutConfigUpdater", "updateJsonConfig", e)
                }
            }

            if (isConfigUpdated) {
                val repo = ShortcutWidgetRepository.getInstance(context)
                val widgets = repo.widgets

                // filter shortcut widget
                val eligibleWidgets = mutableListOf<ShortcutWidget>()
                // Keeps only widgets whose bound provider class is the medium or small shortcut
                // provider; a widget with no AppWidgetInfo yields a null class name and is left
                // out.
                for (widget in widgets) {
                    val provider =
                        AppWidgetManager.getInstance(context).getAppWidgetInfo(widget.appWidgetId)?.provider?.className

                    if (provider == MediumShortcutWidgetProvider::class.java.name || provider == SmallShortcutWidgetProvider::class.java.name) {
                        eligibleWidgets.add(widget)
                    }
                }

                val needUpdateWidget = mutableListOf<ShortcutWidget>()

                val map = HashMap<String?, Shortcut>()

                // Indexes every configured shortcut by id; if two groups share an id, the later
                // one wins.
                ShortcutDataStore.getInstance(context).getShortcutGroups().forEach { group ->
                    group.shortcuts.forEach {
                        map[it.id] = it
                    }
                }

                // find changed shortcuts by changed config
                val appWidgetManager = AppWidgetManager.getInstance(context)

                // 兼容widget个数变更，支持老的widget数量减少和增加
                val hasProcessedForShortcutCountLimitChanged =
                    PreferenceStore.prefs.getInt("shortcut_count_limit_version", 0) == 1
                // Holds the resize result per widget id, recorded only for widgets added to
                // needUpdateWidget; a null entry means no rebuild later.
                val countLimitChangedWidgetInfos = mutableMapOf<Int, CountLimitChangedInfo?>()
                // For each widget, first a one-off count-limit resize (skipped once the version
                // flag is 1), then a merge of its shortcuts with the config map.
                eligibleWidgets.forEach { widget ->
                    val info: CountLimitChangedInfo? = if (hasProcessedForShortcutCountLimitChanged) {
                        null
                    } else {
                        // Medium widgets get limit 9 and style 2, all others limit 3 and style 1;
                        // a widget without provider info gets null info and is not resized.
                        appWidgetManager.getAppWidgetInfo(widget.appWidgetId)?.provider?.let {
                            val newCountLimit = if (MediumShortcutWidgetProvider::class.java.name == appWidgetManager.getAppWidgetInfo(
                                    widget.appWidgetId
                                ).provider.className
                            ) {
                                9
                            } else {
                                3
                            }
                            val widgetStyle = if (newCountLimit == 9)
                                2
                            else
                                1

                            val widgetConfig = ShortcutWidgetConfig()
                            // The current size counts user shortcuts plus both filled lists, so
                            // all three together are compared against the new limit.
                            val widgetShortcutSize =
                                widget.shortcuts.size + widget.filledShortcuts.size + widget.filledSmartShortcuts.size

                            val logInfo = "appendOrDeleteItemsIfCountLimitChanged ${widget.appWidgetId} $widgetStyle $newCountLimit"
                            Log.i("ShortcutWidget.Provider", logInfo)

                            if (newCountLimit == widgetShortcutSize) {
                                Log.i("ShortcutWidget.Provider", "countLimit == size")
                                // do nothing, unchanged
                                CountLimitChangedInfo(
                                    false,
                                    widgetStyle,
                                    newCountLimit
                                )
                            } else {
                                // Trims to the limit: user shortcuts fill the first slots, the
                                // rest come from the smart filled list for style 2 or the plain
                                // filled list otherwise. Example: limit 9 with 5 shortcuts, 2
                                // filled and 3 smart (size 10) gives 5 shortcuts and 3 smart,
                                // since getOrNull(3) is null; the plain filled list ends empty.
                                if (newCountLimit < widgetShortcutSize) {
                                    Log.i("ShortcutWidget.Provider", "countLimit < size")
                                    // delete shortcuts
                                    val shortcutSize = widget.shortcuts.size

                                    for (i in 0 until newCountLimit) {
                                        if (i < shortcutSize) {
                                            widgetConfig.shortcuts.add(widget.shortcuts[i])
                                        } else {
                                            val index = i - shortcutSize
                                            if (widgetStyle == 2) {
                                                widget.filledSmartShortcuts.getOrNull(index)?.let {
                                                    widgetConfig.filledSmartShortcuts.add(it)
                                                }
                                            } else {
                                                widget.filledShortcuts.getOrNull(index)?.let { widgetConfig.filledShortcuts.add(it) }
                                            }
                                        }
                                    }

                                    // Only the lists built in widgetConfig are written back; the
                                    // filled list not chosen for this style stays empty in
                                    // widgetConfig and is assigned as empty below.
                                    widget.shortcuts = widgetConfig.shortcuts
                                } else {
                                    // add shortcuts
                                    Log.i("ShortcutWidget.Provider", "countLimit > size")
                                    // Growing: widgetConfig starts with the existing shortcuts and
                                    // appendShortcuts receives the widget meta with the new limit;
                                    // the additional, filled and smart lists it leaves in
                                    // widgetConfig are then copied onto the widget.
                                    ShortcutWidgetUpdater.appendShortcuts(
                                        context,
                                        WidgetMeta(
                                            widget.appWidgetId,
                                            -1,
                                            widgetStyle,
                                            newCountLimit
                                        ),
                                        widgetConfig.apply { shortcuts.addAll(widget.shortcuts) }
                                    )

                                    widget.additionalShortcuts = widgetConfig.additionalShortcuts
                                }

                                // Both branches reach here, so the widget's filled lists are
                                // always replaced by widgetConfig's, whichever branch ran.
                                widget.filledShortcuts = widgetConfig.filledShortcuts
                                widget.filledSmartShortcuts = widgetConfig.filledSmartShortcuts

                                Log.i("ShortcutWidget.Provider", "appendOrDeleteItemsIfCountLimitChanged ${widget.appWidgetId} finish")
                                CountLimitChangedInfo(
                                    true,
                                    widgetStyle,
                                    newCountLimit
                                )
                            }
                        } ?: run {
                            Log.w("ShortcutWidget.Provider", "invalid data, can't get providerInfo ${widget.appWidgetId}")
                            null
                        }
                    }

                    val toBeRemovedItems = mutableListOf<Shortcut>()
                    var isShortcutChanged = false

                    // Merges each stored shortcut with the config by id: a config entry that
                    // differs (by !=) has its fields copied onto the stored object in place; an id
                    // missing from the config removes the item only if its type is "shortcut", so
                    // apps are kept.
                    widget.shortcuts.forEach { item ->
                        map[item.id]?.let {
                            if (it != item) {
                                item.apply {
                                    id = it.id
                                    title = it.title
                                    icon = it.icon
                                    packageName = it.packageName
                                    subtitle = it.subtitle
                                    action = it.action
                                    type = it.type
                                    market = it.market
                                    name = it.name
                                    uri = it.uri
                                    groupId = it.groupId
                                }
                                isShortcutChanged = true
                            }
                            // else do nothing
                        } ?: kotlin.run {
                            if (item.type == "shortcut") {
                                toBeRemovedItems.add(item)
                                isShortcutChanged = true
                            }
                        }
                    }

                    // A widget is saved if its shortcuts changed or it was resized; its info is
                    // recorded even when null.
                    if (isShortcutChanged || info?.changed == true) {
                        if (toBeRemovedItems.isNotEmpty()) {
                            // Removal happens after the forEach has finished, so the list is not
                            // modified while it is being iterated.
                            widget.shortcuts.removeAll(toBeRemovedItems)
                        }
                        needUpdateWidget.add(widget)
                        countLimitChangedWidgetInfos[widget.appWidgetId] = info
                    }
                }

                // The resize pass is marked done after the loop, so later config updates skip it
                // even for widgets that had no provider info.
                if (!hasProcessedForShortcutCountLimitChanged) {
                    DataStoreWriter.putInt("shortcut_count_limit_version", 1)
                }

                // All changed widgets are saved in one repository call before any of them is
                // redrawn.
                if (needUpdateWidget.isNotEmpty()) {
                    repo.updateWidgets(needUpdateWidget)

                    needUpdateWidget.forEach { widget ->
                        countLimitChangedWidgetInfos[widget.appWidgetId]?.let {
                            try {
                                widgetProvider.buildAndUpdateWidget(
                                    context,
                                    appWidgetManager,
                                    widget.appWidgetId,
                                    it.widgetStyle,
                                    it.countLimit,
                                    null,
                                    widget
                                )
                            } catch (e: Exception) {
                                // A rebuild failure is logged with the widget id and the loop
                                // continues with the next widget.
                                val msg = "update exist widget error: "
                                Log.e("ShortcutWidget.Provider", msg + widget.appWidgetId)
                            }
                        }
                    }
                }
            }
        }

        // The result is always true; the outcome shows only through the stored flags, the saved
        // widgets and the logs.
        return true
    }
}
