/*
 * Runs two one-off data jobs as a Supplier that returns true whenever it finishes. First, it
 * migrates shortcuts saved by the old assistant into the selected-shortcuts store. Then, if asked
 * to, it refreshes the cloud shortcut config once the user has agreed to CTA. After a new valid
 * config is saved, it rewrites each existing small or medium shortcut widget to match that config.
 * It saves the changed widgets through ShortcutWidgetRepository and renders them again through the
 * given ShortcutWidgetProvider.
 */
package shortcut

import android.appwidget.AppWidgetManager
import android.content.Context
import android.text.TextUtils
import android.util.Log
import androidx.core.util.Supplier
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.miui.personalassistant.core.cta.CtaDialogManager
import com.miui.personalassistant.database.entity.shortcut.Shortcut
import com.miui.personalassistant.database.entity.shortcut.SmartShortcut
import com.miui.personalassistant.database.entity.shortcut.ShortcutWidget
import com.miui.personalassistant.database.oldassistant.AssistantOldHelper
import com.miui.personalassistant.database.repository.ShortcutWidgetRepository
import com.miui.personalassistant.service.shortcut.bean.CountLimitChangedInfo
import com.miui.personalassistant.service.shortcut.bean.ShortcutWidgetConfig
import com.miui.personalassistant.service.shortcut.utils.ShortcutDataStore
import com.miui.personalassistant.service.shortcut.widget.shortcut.MediumShortcutWidgetProvider
import com.miui.personalassistant.service.shortcut.widget.shortcut.ShortcutWidgetProvider
import com.miui.personalassistant.service.shortcut.widget.shortcut.SmallShortcutWidgetProvider
import com.miui.personalassistant.service.entity.WidgetMeta
import com.miui.personalassistant.utils.JsonUtils
import com.miui.personalassistant.utils.PreferenceUtils
import config.CloudConfigManager2
import prefs.DataStoreWriter

/**
 * updateConfig controls whether get() does anything beyond the migration step, and widgetProvider
 * is used only for the final re-render of changed widgets.
 */
class ShortcutWidgetUpdater(
    private val context: Context,
    private val updateConfig: Boolean,
    private val widgetProvider: ShortcutWidgetProvider,
) : Supplier<Boolean> {

    companion object {
        const val TAG: String = "ShortcutWidget.Provider"
    }

    /**
     * Migration always runs before the config refresh, and the widget pass runs only when the
     * refresh saved a config in this same call; exceptions are caught only inside the cloud
     * request block, so a JSON parse failure during migration escapes this method.
     */
    override fun get(): Boolean {
        if (!PreferenceUtils.preferences.getBoolean("shortcut_has_migrate", false)) {
            val oldAssistantShortcuts =
                AssistantOldHelper.queryData(context, "shortcuts.user")
            // When the old query returns null or empty, nothing is written to the
            // selected-shortcuts keys, but the migration flag is still set below.
            if (!TextUtils.isEmpty(oldAssistantShortcuts)) {
                val list = JsonArray()
                var insertAppleLoyaltyCard = false
                for (item in Gson().fromJson(oldAssistantShortcuts, JsonArray::class.java)) {
                    val obj = item.asJsonObject
                    // The old entry's integer category picks the new type: 1 becomes "shortcut",
                    // and any other value becomes "app".
                    obj.addProperty(
                        "type",
                        if (obj.get("category").asInt == 1) {
                            "shortcut"
                        } else {
                            "app"
                        },
                    )
                    var shortcutId = obj.get("id").asString
                    // Only the first entry with id 101 or 71 survives as id 71. A 101 is rewritten
                    // in place first; later 71 entries are dropped; later 101 entries pass through
                    // unchanged because the flag is already set. For example, ids [101, 5, 71,
                    // 101] become [71, 5, 101].
                    if (shortcutId == "101" && !insertAppleLoyaltyCard) {
                        obj.addProperty("id", "71")
                        obj.addProperty("subTitle", "支付宝")
                        obj.addProperty("expandTitle", "支付宝付款码")
                        obj.addProperty("action", "deeplink")
                        obj.addProperty(
                            "packageName",
                            "com.eg.android.AlipayGphone",
                        )
                        shortcutId = "71"
                    }
                    if (shortcutId == "71" && !insertAppleLoyaltyCard) {
                        insertAppleLoyaltyCard = true
                        list.add(obj)
                    }
                    if (shortcutId != "71") {
                        list.add(obj)
                    }
                }
                // The rebuilt array overwrites the whole stored selection, and the second key
                // switches on use of that selection.
                DataStoreWriter.putString(
                    "shortcut_selected_shortcuts",
                    list.toString(),
                )
                DataStoreWriter.putBoolean(
                    "shortcut_use_selected_shortcuts",
                    true,
                )
            }
            Log.i("u", "selected shortcuts in 4.x: $oldAssistantShortcuts")
            // This is set whether or not old data was found, and it is the same key tested on
            // entry.
            DataStoreWriter.putBoolean("shortcut_has_migrate", true)
        }
        if (updateConfig) {
            // Refresh the cloud shortcut config once the user has accepted CTA
            var shortcutConfig = false
            // Without CTA agreement no network request is made, shortcutConfig stays false, and
            // the widget pass below is skipped.
            if (CtaDialogManager.isCtaAgreed(context)) {
                try {
                    // This is double-checked creation under CloudConfigManager2.lock, so
                    // concurrent callers build at most one instance; the later !! relies on this
                    // block having run.
                    if (CloudConfigManager2.instance == null) {
                        synchronized(CloudConfigManager2.lock) {
                            if (CloudConfigManager2.instance == null) {
                                CloudConfigManager2.instance = CloudConfigManager2(context)
                            }
                        }
                    }
                    val configManager = CloudConfigManager2.instance!!
                    val response = configManager.requestConfig(context)
                    if (response != null) {
                        // A missing whetherChange counts as 0, meaning unchanged.
                        if ((response.whetherChange ?: 0) == 0) {
                            Log.i("ShortcutConfigUpdater", "config not changed")
                        } else {
                            val configVersion = response.configVersion
                            // This proceeds only when the server sends a non-empty version that
                            // differs from the stored shortcut_config_version.
                            if (!TextUtils.isEmpty(configVersion) &&
                                PreferenceUtils.preferences.getString("shortcut_config_version") != configVersion
                            ) {
                                Log.i(
                                    "ShortcutConfigUpdater",
                                    "currentVersion " +
                                        PreferenceUtils.preferences.getString("shortcut_config_version") +
                                        "newVersion " + configVersion,
                                )
                                // The version is stored only after validation. An invalid config
                                // therefore leaves the old version in place, and the same new
                                // version passes the check above again on a later call.
                                if (ShortcutConfigValidator.isValidConfig(response.configV2)) {
                                    DataStoreWriter.putString("shortcut_config_version", configVersion)
                                    val configJson = JsonUtils.gson.toJson(response.configV2)
                                    val store = ShortcutDataStore.DataStoreAccessor.getInstance(context)
                                    store.saveConfig(context, configJson!!)
                                    // This is set only after saveConfig returns; an exception
                                    // thrown by saveConfig is caught below and leaves it false.
                                    shortcutConfig = true
                                } else {
                                    Log.w("ShortcutConfigUpdater", "invalid config")
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    Log.e("ShortcutConfigUpdater", "updateJsonConfig", e)
                }
            }
            if (shortcutConfig) {
                val widgetRepository = ShortcutWidgetRepository.getInstance(context)
                val widgets = widgetRepository.getWidgets()
                // Widgets whose AppWidgetInfo is missing give a null class name and are dropped,
                // as are widgets of any other provider class.
                val validWidgets = mutableListOf<ShortcutWidget>().also {
                    for (next in widgets) {
                        val className =
                            AppWidgetManager.getInstance(context).getAppWidgetInfo(next.appWidgetId)?.provider?.className
                        if (className == MediumShortcutWidgetProvider::class.java.name ||
                            className == (SmallShortcutWidgetProvider::class.java.name)
                        ) {
                            it.add(next)
                        }
                    }
                }
                val updateCountWidgets = mutableListOf<ShortcutWidget>()
                // This indexes every shortcut of every group in the new config by id; when an id
                // appears in more than one group, the last one read wins.
                val allShortcut = HashMap<String, Shortcut>()
                val shortcutDataStore = ShortcutDataStore.DataStoreAccessor.getInstance(context)
                for (group in shortcutDataStore.getShortcutGroups()) {
                    for (item in group.shortcuts) {
                        allShortcut[item.id] = item
                    }
                }
                val appWidgetManager = AppWidgetManager.getInstance(context)
                val countLimitCurrentVersion =
                    PreferenceUtils.preferences.getInt(
                        "shortcut_count_limit_version",
                        0,
                    )
                // The count-limit pass runs only while the stored version is not 1, and the
                // version is set to 1 after the loop, so later passes skip it.
                val alreadyCountLimitCurrentVersion = countLimitCurrentVersion == 1
                val countLimitChangedInfoList =
                    mutableMapOf<Int, CountLimitChangedInfo?>()
                for (item2 in validWidgets) {
                    var countLimitChangedInfo: CountLimitChangedInfo? = null
                    if (!alreadyCountLimitCurrentVersion) {
                        val providerInfo =
                            appWidgetManager.getAppWidgetInfo(item2.appWidgetId)?.provider
                        if (providerInfo != null) {
                            val widgetStyle: Int
                            val countLimit: Int
                            // Medium widgets get style 2 with 9 slots, and every other provider
                            // gets style 1 with 3 slots.
                            if (MediumShortcutWidgetProvider::class.java.name ==
                                appWidgetManager.getAppWidgetInfo(item2.appWidgetId).provider.className
                            ) {
                                widgetStyle = 2
                                countLimit = 9
                            } else {
                                widgetStyle = 1
                                countLimit = 3
                            }

                            // The occupied slot count adds user shortcuts, filled shortcuts and
                            // filled smart shortcuts.
                            val size = item2.shortcuts.size + item2.filledShortcuts.size +
                                item2.filledSmartShortcuts.size
                            val tempConfig = ShortcutWidgetConfig()
                            Log.i(
                                TAG,
                                "appendOrDeleteItemsIfCountLimitChanged ${item2.appWidgetId} " +
                                    widgetStyle + " " +
                                    countLimit,
                            )
                            // changed=false records the style and limit but does not by itself put
                            // the widget on the update list.
                            if (countLimit == size) {
                                Log.i(TAG, "countLimit == size")
                                countLimitChangedInfo =
                                    CountLimitChangedInfo(false, widgetStyle, countLimit)
                            } else {
                                if (countLimit < size) {
                                    Log.i(TAG, "countLimit < size")
                                    val allShortcutSize = item2.shortcuts.size
                                    // Shortcuts take the first slots, and the remaining slots are
                                    // taken from filled smart shortcuts on medium widgets or
                                    // filled shortcuts on small ones. For example, a small widget
                                    // with 2 shortcuts and 4 filled shortcuts keeps both shortcuts
                                    // and filledShortcuts[0]. If shortcuts alone exceed the limit,
                                    // only the first countLimit shortcuts are kept.
                                    for (i in 0 until countLimit) {
                                        if (i < allShortcutSize) {
                                            (tempConfig.shortcuts as MutableList<Shortcut>).add(item2.shortcuts[i])
                                        } else {
                                            // 智能建议排在快捷方式之后
                                            val j = i - allShortcutSize
                                            if (widgetStyle == 2) {
                                                item2.filledSmartShortcuts.getOrNull(j)?.let { (tempConfig.filledSmartShortcuts as MutableList<SmartShortcut>).add(it) }
                                            } else {
                                                item2.filledShortcuts.getOrNull(j)?.let { (tempConfig.filledShortcuts as MutableList<Shortcut>).add(it) }
                                            }
                                        }
                                    }
                                    // Only the trimmed shortcut list is written back here; the
                                    // filled lists for both branches are written back after the
                                    // branch.
                                    item2.shortcuts = tempConfig.shortcuts
                                } else {
                                    Log.i(TAG, "countLimit > size")
                                    // tempConfig is seeded with the widget's current shortcuts.
                                    // Its additional and filled lists are then copied onto the
                                    // widget after this call.
                                    ShortcutWidgetUpdater2.appendShortcuts(
                                        context,
                                        WidgetMeta(
                                            item2.appWidgetId,
                                            -1,
                                            widgetStyle,
                                            countLimit,
                                        ),
                                        tempConfig.apply { (shortcuts as MutableList<Shortcut>).addAll(item2.shortcuts) },
                                    )
                                    item2.additionalShortcuts = tempConfig.additionalShortcuts
                                }
                                item2.filledShortcuts = tempConfig.filledShortcuts
                                item2.filledSmartShortcuts = tempConfig.filledSmartShortcuts
                                Log.i(
                                    TAG,
                                    "appendOrDeleteItemsIfCountLimitChanged ${item2.appWidgetId} finish",
                                )
                                // changed=true forces this widget to be saved and re-rendered even
                                // if no shortcut differs from the config.
                                countLimitChangedInfo =
                                    CountLimitChangedInfo(true, widgetStyle, countLimit)
                            }
                        } else {
                            // The change info stays null here, so the widget can still be saved by
                            // the sync below but is never re-rendered by this method.
                            Log.w(
                                TAG,
                                "invalid data, can't get providerInfo ${item2.appWidgetId}",
                            )
                        }
                    }

                    val deleteList = mutableListOf<Shortcut>()
                    var haveUpdate = false
                    // Each saved shortcut is synced by id against the new config. An equal one is
                    // skipped. A different one has its fields overwritten in place. One missing
                    // from the config is removed only if its type is "shortcut", so missing "app"
                    // entries stay as they are.
                    for (item3 in item2.shortcuts) {
                        val newShortcut = allShortcut[item3.id]
                        if (newShortcut != null) {
                            if (newShortcut == item3) {
                                continue
                            } else {
                                item3.id = newShortcut.id
                                item3.title = newShortcut.title
                                item3.icon = newShortcut.icon
                                item3.packageName = newShortcut.packageName
                                item3.subtitle = newShortcut.subtitle
                                item3.action = newShortcut.action
                                item3.type = newShortcut.type
                                item3.market = newShortcut.market
                                item3.name = newShortcut.name
                                item3.uri = newShortcut.uri
                                item3.groupId = newShortcut.groupId
                            }
                        } else if (item3.type == "shortcut") {
                            deleteList.add(item3)
                        } else {
                            continue
                        }

                        haveUpdate = true
                    }
                    if (haveUpdate || (countLimitChangedInfo?.changed == true)) {
                        // Removal happens after the loop so the list is not modified while it is
                        // being iterated.
                        if (deleteList.isNotEmpty()) {
                            (item2.shortcuts as MutableList<Shortcut>).removeAll(deleteList)
                        }
                        updateCountWidgets.add(item2)
                        // The stored info may be null when the count-limit pass was skipped or
                        // provider info was missing; such widgets are saved but not rendered
                        // below.
                        countLimitChangedInfoList[item2.appWidgetId] = countLimitChangedInfo
                    }
                }
                if (!alreadyCountLimitCurrentVersion) {
                    DataStoreWriter.putInt(
                        "shortcut_count_limit_version",
                        1,
                    )
                }
                if (updateCountWidgets.isNotEmpty()) {
                    // All changed widgets are persisted in one call before any rendering.
                    widgetRepository.updateWidgets(updateCountWidgets)
                    for (item4 in updateCountWidgets) {
                        val updateInfo = countLimitChangedInfoList[item4.appWidgetId]
                        if (updateInfo != null) {
                            // A render failure is only logged, without the exception, and the loop
                            // continues with the remaining widgets.
                            try {
                                widgetProvider.renderWidget(
                                    context,
                                    appWidgetManager,
                                    item4.appWidgetId,
                                    updateInfo.widgetStyle,
                                    updateInfo.countLimit,
                                    null,
                                    item4,
                                )
                            } catch (e: java.lang.Exception) {
                                Log.e(
                                    TAG,
                                    "update exist widget error: ${item4.appWidgetId}",
                                )
                            }
                        }
                    }
                }
            }
        }

        // This is the only return, so a call that completes always reports true, even if the
        // config refresh failed or changed nothing.
        return true
    }
}
