/*
 * Holds one process-wide copy of the shortcut configuration and derives from it the groups, system
 * shortcuts and default layouts that widgets use. Construction through getInstance loads the
 * config text from TextDataRepository, or from the bundled asset via saveConfig when none is
 * stored. parseConfig then turns that JSON into shortcutGroups, systemShortcuts and the 2x2 and
 * 4x2 default lists. Lookups hand out copies made by copyShortcut, so callers can change order,
 * groupId or xspace without touching the parsed config. buildSelectableGroups sorts each group
 * with ShortcutComparator in TreeSets, adds or drops xspace twins, hides shortcuts by device and
 * install state, and removes ones already selected.
 */
package com.miui.personalassistant.service.shortcut.utils

import android.content.Context
import android.provider.MiuiSettings
import android.text.TextUtils
import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.miui.personalassistant.R
import com.miui.personalassistant.database.entity.shortcut.OriginShortcutGroup
import com.miui.personalassistant.database.entity.shortcut.Shortcut
import com.miui.personalassistant.database.entity.shortcut.ShortcutGroup
import com.miui.personalassistant.database.entity.shortcut.SmartShortcut
import com.miui.personalassistant.database.repository.TextDataRepository
import com.miui.personalassistant.utils.AppInfoUtil
import com.miui.personalassistant.utils.DeviceUtil2
import com.miui.personalassistant.utils.FileUtil
import com.miui.personalassistant.utils.PreferenceUtils
import com.miui.personalassistant.utils.SystemPropertyHelper
import miui.securityspace.XSpaceUserHandle
import app.task2.TaskScheduler
import java.text.Collator
import java.util.ArrayList
import java.util.Comparator
import java.util.Locale
import java.util.TreeSet
import kotlin.math.min

/**
 * Default configuration and utility tools for shortcuts
 */
class ShortcutDataStore private constructor(context: Context) {
    companion object DataStoreAccessor {
        private const val TAG = "ShortcutDataStore"

        /**
         * 非 CM 定制时隐藏的快捷方式
         */
        private val hiddenShortcutIds = listOf(
            "270",
            "271",
        )

        /**
         * Ids inside the com.miui.tsmclient package that stay visible only when the NFC check in
         * buildSelectableGroups passes; other tsmclient shortcuts only need the app to be
         * installed.
         */
        private val nfcShortcutIds = listOf(
            "120",
            "122"
        )

        /**
         * 系统快捷方式
         */
        val systemShortcutIds = listOf(
            "60",
            "71",
            "74",
            "131",
            "72",
            "73",
            "70",
        )

        /**
         * Packages that init turns into SmartShortcut entries, in this order, with type "app",
         * category "defaultSystem" and action "native", before any config is read.
         */
        private val defaultSystemPackages = listOf(
            "com.miui.securitycenter",
            "com.miui.weather2",
            "com.android.browser",
            "com.miui.calculator",
            "com.android.camera",
            "com.android.calendar",
            "com.xiaomi.market",
            "com.miui.video",
            "com.miui.player",
            "com.duokan.reader",
            "com.xiaomi.shop",
            "com.miui.notes"
        )

        /**
         * Volatile so that a thread which sees a non-null instance outside the lock also sees the
         * fully built object.
         */
        @Volatile
        private var instance: ShortcutDataStore? = null

        private val lock = Object()

        /**
         * Double-checked locking: the second null check inside synchronized stops two threads that
         * both passed the first check from each building a store. The context given on the first
         * call is the one the store is built with; contexts passed on later calls are not used.
         */
        fun getInstance(context: Context): ShortcutDataStore {
            if (instance == null) {
                synchronized(lock) {
                    if (instance == null) {
                        instance = ShortcutDataStore(context)
                    }
                }
            }
            return instance!!
        }

        /**
         * Assigns every listed field from the source into a new Shortcut, so setting order,
         * groupId or xspace on the result leaves the parsed config entry unchanged.
         */
        fun copyShortcut(shortcut: Shortcut): Shortcut = Shortcut().apply {
            id = shortcut.id
            uri = shortcut.uri
            icon = shortcut.icon
            type = shortcut.type
            name = shortcut.name
            title = shortcut.title
            order = shortcut.order
            market = shortcut.market
            action = shortcut.action
            xspace = shortcut.xspace
            appName = shortcut.appName
            category = shortcut.category
            subtitle = shortcut.subtitle
            className = shortcut.className
            groupId = shortcut.groupId
            groupTitle = shortcut.groupTitle
            packageName = shortcut.packageName
            groupIndex = shortcut.groupIndex
            experiments = shortcut.experiments
            extra = shortcut.extra
        }
    }

    private val gson = Gson()

    /**
     * Copies of the shortcuts whose ids appear in systemShortcutIds, in that list's order. Ids
     * missing from the config are skipped. The list is refilled on each parseConfig.
     */
    val systemShortcuts = arrayListOf<Shortcut>()
    /**
     * Filled only by init, with one entry per defaultSystemPackages package; parseConfig does not
     * touch it.
     */
    val smartShortcuts = arrayListOf<SmartShortcut>()

    /**
     * Null until parseConfig succeeds; every getter checks it and falls back to empty results.
     */
    private var shortcutGroups: ArrayList<OriginShortcutGroup>? = null

    /**
     * Null until parseConfig runs; getDefaultShortcuts reads this one for widgetSpecification 1
     * and the 4x2 list for 2.
     */
    private var defaultShortcuts2x2: ArrayList<Shortcut>? = null
    private var defaultShortcuts4x2: ArrayList<Shortcut>? = null

    init {
        if (shortcutGroups == null) {
            Log.i(TAG, "init")
            val defaultSystemShortcuts = arrayListOf<SmartShortcut>()
            defaultSystemPackages.forEach { packageName ->
                val shortcut = SmartShortcut().apply {
                    this.packageName = packageName
                    this.type = "app"
                    this.category = "defaultSystem"
                    this.action = "native"
                }
                defaultSystemShortcuts.add(shortcut)
            }
            smartShortcuts.addAll(defaultSystemShortcuts)

            val dataStoreConfig = TextDataRepository.getInstance(context).get("shortcut/config")
            if (TextUtils.isEmpty(dataStoreConfig)) {
                Log.i(TAG, "config file does not exist, use the default config")
                val shortcutConfig = FileUtil.readAsset(context, "shortcut/shortcuts.json")
                saveConfig(context, shortcutConfig)
            } else {
                Log.i(TAG, "get config from database successfully")
                parseConfig(dataStoreConfig!!)
            }
        }
    }

    /**
     * Any value other than 1 or 2, or a list that was never built, yields a new empty list. A
     * built list is returned itself, not copied.
     */
    fun getDefaultShortcuts(widgetSpecification: Int): List<Shortcut> {
        if (shortcutGroups == null) {
            Log.w(TAG, "shortcutGroup is null")
            return arrayListOf()
        }
        val defaultShortcuts = when (widgetSpecification) {
            1 -> defaultShortcuts2x2
            2 -> defaultShortcuts4x2
            else -> null
        } ?: arrayListOf<Shortcut>().also {
            Log.w(TAG, "defaultShortcuts is null, widgetSpecification: $widgetSpecification")
        }

        if (defaultShortcuts.isEmpty()) {
            Log.w(TAG, "defaultShortcuts is empty, widgetSpecification: $widgetSpecification")
        }

        return defaultShortcuts
    }

    fun getShortcutGroups(): ArrayList<OriginShortcutGroup> {
        return shortcutGroups ?: arrayListOf<OriginShortcutGroup>().also {
            Log.w(TAG, "shortcutGroups is null")
        }
    }

    /**
     * Scans groups in config order and returns a copy of the first shortcut whose id matches.
     * Returns null when nothing matches or the config was never parsed.
     */
    fun getShortcutById(id: String): Shortcut? {
        shortcutGroups?.also {
            for (item in it) {
                for (shortcut in item.shortcuts) {
                    if (shortcut.id == id) {
                        return DataStoreAccessor.copyShortcut(shortcut)
                    }
                }
            }
        } ?: Log.w(TAG, "getShortcutById, shortcutGroup is null")
        return null
    }

    /**
     * Builds the groups offered for picking. Each config group is copied into a TreeSet ordered by
     * ShortcutComparator, given xspace twins, then filtered. Group id 1 is special: its content is
     * replaced by the addition entries that selected does not contain. filterFlags bit 1 drops
     * shortcuts whose package is not installed, though never in group 1. Bit 4 drops every group
     * left empty; without it only group 1 is dropped when empty. For example, filterFlags = 5
     * applies both rules, while 0 keeps uninstalled shortcuts and empty groups other than 1.
     */
    fun buildSelectableGroups(
        context: Context,
        selected: List<Shortcut>,
        addition: List<Shortcut>,
        @FilterFlags
        filterFlags: Int,
    ): ArrayList<ShortcutGroup> {
        val resultGroups = arrayListOf<ShortcutGroup>()
        val filteredSystemShortcuts = arrayListOf<ShortcutGroup>()

        val shortcutList = getShortcutGroups()
        // One comparator is shared by all sets. Because a TreeSet treats a compare result of 0 as
        // a duplicate, the comparator also decides which shortcuts collapse into one entry.
        val comparator = ShortcutComparator(context)

        shortcutList.forEach { item ->
            val newGroup = ShortcutGroup(id = item.id, title = item.title, shortcuts = TreeSet(comparator))

            newGroup.shortcuts.let {
                item.shortcuts.forEach { itShortcut ->
                    it.add(DataStoreAccessor.copyShortcut(itShortcut))
                }
            }

            filteredSystemShortcuts.add(newGroup)
        }

        // Twins are collected in separate sets and applied after each loop, because changing a
        // TreeSet while iterating it throws ConcurrentModificationException. An exception stops
        // the twin pass for the remaining groups but keeps what was already applied.
        if (filteredSystemShortcuts.isNotEmpty()) {
            try {
                filteredSystemShortcuts.forEach { systemItem ->
                    val shortcuts = systemItem.shortcuts
                    val xShortcutsAdded = TreeSet(comparator) // 需要添加的分身快捷方式
                    val xShortcutsRemoved = TreeSet(comparator) // 需要移除的分身快捷方式

                    // For each entry, a copy with xspace = true is built. contains on the TreeSet
                    // goes through the comparator, so the twin counts as present when a stored
                    // entry compares 0 with it.
                    shortcuts.forEach {shortcut ->
                        val xShortcut = DataStoreAccessor.copyShortcut(shortcut).apply {
                            xspace = true
                        }
                        // 分身快捷方式是否已存在
                        val xShortcutExist = shortcuts.contains(xShortcut)

                        // 当前处于分身空间，或快捷方式 id 为 "73"
                        val isSecureOrWeixin = try {
                            // isSecureSpace is read once per shortcut. A failure is logged and
                            // counted as false, which leaves only id "73" able to block the twin.
                            MiuiSettings.Secure.isSecureSpace(context.contentResolver)
                        } catch (e: Exception) {
                            Log.e(TAG, "isSecureSpace", e)
                            false
                        } || TextUtils.equals(shortcut.id, "73")

                        // 应用在分身空间中，添加分身快捷方式
                        if (!isSecureOrWeixin && XSpaceUserHandle.isAppInXSpace(context, shortcut.packageName)) {
                            if (!xShortcutExist) {
                                xShortcutsAdded += xShortcut
                            }
                        // 否则移除已存在的分身快捷方式
                        } else {
                            if (xShortcutExist) {
                                xShortcutsRemoved += xShortcut
                            }
                        }
                    }

                    // 添加分身快捷方式
                    shortcuts += xShortcutsAdded
                    // 删除分身快捷方式
                    shortcuts -= xShortcutsRemoved
                }
            } catch (e: Exception) {
                Log.e(TAG, "Exception", e)
            }
        }

        // The order is renumbered 0, 1, 2 in list order a few lines below, and that write lands on
        // the caller's own addition objects. allSelected lets other groups skip anything already
        // picked or already offered in group 1.
        val waitForSelect = addition.filter {
            !selected.contains(it)
        }

        val allSelected = selected + waitForSelect

        filteredSystemShortcuts.forEach { item ->
            val newGroup = ShortcutGroup(id = item.id, title = item.title, shortcuts = TreeSet(comparator))

            val shortcuts = newGroup.shortcuts
            val items = if (newGroup.id == 1) {
                waitForSelect.forEachIndexed { index, shortcut -> shortcut.order = index }
                waitForSelect
            } else {
                item.shortcuts
            }

            // filterNot removes a shortcut whenever this block returns true.
            items
                .filterNot { shortcut ->
                    // 过滤需要隐藏的快捷方式
                    val isCmCustomization = DeviceUtil2.isCmCustomization()
                    val hiddenShortcut = !isCmCustomization && hiddenShortcutIds.contains(shortcut.id)
                    hiddenShortcut || if (TextUtils.equals(shortcut.packageName, "com.miui.tsmclient")) {
                        // 未安装 tsmclient，或不支持 nfc 时，隐藏 nfc 相关的快捷方式
                        val isAppInstalled = AppInfoUtil.isAppInstalled(context, "com.miui.tsmclient")
                        if (!isAppInstalled) {
                            true
                        } else if (!nfcShortcutIds.contains(shortcut.id)) {
                            false
                        } else {
                            // The NFC answer is cached in DeviceUtil2 after the first successful
                            // check. When the version property is "V9", no query is made and the
                            // cached nfcSupported value stands. An empty property counts as "V8"
                            // and is queried. The query keeps the bit with value 2 of
                            // feature_value. A null result or any exception logs, yields false and
                            // hides the shortcut; the checked flag then stays unset, so the check
                            // runs again next time.
                            val nfcSupported = try {
                                if (DeviceUtil2.nfcSupportChecked) {
                                    DeviceUtil2.nfcSupported
                                } else {
                                    var miuiVersionName = SystemPropertyHelper.getProperty("ro.miui.ui.version.name")
                                    if (TextUtils.isEmpty(miuiVersionName)) {
                                        miuiVersionName = "V8"
                                    }
                                    // V9 不查询 nfc 特性
                                    if ("V9" != miuiVersionName) {
                                        DeviceUtil2.nfcSupported = (context.contentResolver
                                            .call(DeviceUtil2.nfcFeatureUri, "feature", null, null)!!
                                            .getInt("feature_value") and 2) == 2
                                    }
                                    DeviceUtil2.nfcSupportChecked = true
                                    DeviceUtil2.nfcSupported
                                }
                            } catch (e: Exception) {
                                Log.e("device", "not support nfc ", e)
                                false
                            }
                            !nfcSupported
                        }
                    } else false
                }
                .forEach { shortcut ->
                    // 跳过已经选择的卡片
                    val shortcutSelected = if (newGroup.id == 1) {
                        selected.firstOrNull { it.id == shortcut.id && it.xspace == shortcut.xspace }
                    } else allSelected.firstOrNull { it.id == shortcut.id && it.xspace == shortcut.xspace }

                    if (shortcutSelected == null) {
                        // 跳过没有安装的快捷方式
                        if (newGroup.id == 1
                            || (filterFlags and 1) != 1
                            || AppInfoUtil.isAppInstalled(context, shortcut.packageName)
                        ) {
                            shortcut.groupId = newGroup.id
                            shortcuts += shortcut
                        }
                    }
                }

            if ((filterFlags and 4) != 4
                && newGroup.id != 1
            ) {
                resultGroups += newGroup
            } else {
                // 跳过 shortcuts 为空的分组
                if (shortcuts.isNotEmpty()) {
                    resultGroups += newGroup
                }
            }
        }

        return resultGroups
    }

    fun parseConfig(dataStoreConfig: String) {
        val configObject = gson.fromJson(dataStoreConfig, JsonObject::class.java)

        val shortcutsData = configObject.getAsJsonArray("data")
        val listType = object : TypeToken<List<OriginShortcutGroup>>() {}.type
        val tmpShortcutGroup = gson.fromJson<List<OriginShortcutGroup>>(shortcutsData, listType)
        shortcutGroups = ArrayList(tmpShortcutGroup)

        systemShortcuts.clear()
        val tmpSystemShortcuts = arrayListOf<Shortcut>()
        systemShortcutIds.forEach { id ->
            getShortcutById(id)?.also {
                tmpSystemShortcuts += it
            }
        }
        systemShortcuts += tmpSystemShortcuts

        // Numbers each shortcut by its position in the group and stamps its group id, index and
        // title; the comparator and later copies rely on these values. A class name starting with
        // "." is expanded with the package, e.g. ".Main" in "com.a" becomes "com.a.Main".
        shortcutGroups?.forEachIndexed { groupIndex, item ->
            item.shortcuts.forEachIndexed { index, shortcut ->
                shortcut.order = index
                shortcut.groupId = item.id
                shortcut.groupIndex = groupIndex
                shortcut.groupTitle = item.title
                val appPackageName = shortcut.packageName
                val className = shortcut.className
                if (!TextUtils.isEmpty(className) && !TextUtils.isEmpty(appPackageName) && className.startsWith(".")) {
                    shortcut.className = appPackageName + className
                }
            }
        }

        // 更新系统快捷方式
        systemShortcuts.clear()
        // Rebuilt after the stamping pass so the copies carry order, group fields and full class
        // names; the copies made before that pass lack them.
        val systemShortcutsTmp = arrayListOf<Shortcut>()
        systemShortcutIds.forEach { id ->
            getShortcutById(id)?.also {
                systemShortcutsTmp += it
            }
        }
        systemShortcuts += systemShortcutsTmp

        val preferences = PreferenceUtils.preferences

        // When the user's saved selection is enabled, the defaults come from it instead of the
        // config. At most the first 5 entries fill the 4x2 list, and the first 3 positions also
        // fill the 2x2 list. Entries with an id are replaced by a fresh config copy, keeping
        // xspace when set, and dropped if the id no longer exists. Entries without an id are used
        // as stored. Example: six saved entries whose 4th id is unknown give 4x2 = entries 1, 2,
        // 3, 5 and 2x2 = entries 1, 2, 3.
        if(preferences.getBoolean("shortcut_use_selected_shortcuts")) {
            val listTypeShortCut = object : TypeToken<List<Shortcut>>() {}.type
            val selectedJson = preferences.getString("shortcut_selected_shortcuts")
            val selectedShortcuts = gson.fromJson<List<Shortcut>>(selectedJson, listTypeShortCut)

            defaultShortcuts2x2 = ArrayList()
            defaultShortcuts4x2 = ArrayList()

            for (i in 0 until min(selectedShortcuts.size, 5)) {
                val selected = selectedShortcuts[i]
                if (!TextUtils.isEmpty(selected.id)) {
                    val matchedShortcut = getShortcutById(selected.id)?.apply {
                        if (selected.xspace) xspace = true
                    }
                    matchedShortcut
                } else {
                    selected
                }?.also {
                    defaultShortcuts4x2!! += it
                    if (i < 3) {
                        defaultShortcuts2x2!! += it
                    }
                }
            }

        } else {
            // 更新默认快捷方式
            val stringType = object : TypeToken<List<String>>() {}.type
            val idKey2x2: String
            val idKey4x2: String
            // CM-customized devices read the defaultCm arrays and other devices read the default
            // arrays. The ids are resolved through selectShortcuts, so each default list follows
            // its id array's order.
            if (DeviceUtil2.isCmCustomization()) {
                idKey2x2 = "defaultCm2x2"
                idKey4x2 = "defaultCm4x2"
            } else {
                idKey2x2 = "default2x2"
                idKey4x2 = "default4x2"
            }

            val defaultIds2x2 = gson.fromJson<List<String>>(configObject.getAsJsonArray(idKey2x2), stringType)
            val defaultIds4x2 = gson.fromJson<List<String>>(configObject.getAsJsonArray(idKey4x2), stringType)
            defaultShortcuts2x2 = ArrayList(selectShortcuts(shortcutGroups!!, defaultIds2x2))
            defaultShortcuts4x2 = ArrayList(selectShortcuts(shortcutGroups!!, defaultIds4x2))
        }
    }

    /**
     * The text is parsed once here only to reject invalid JSON. A rejected config leaves the
     * current state untouched and posts nothing. A valid one is parsed into memory synchronously,
     * and only then is a ShortcutConfigRunnable carrying 0, the context and the text posted to
     * TaskScheduler.
     */
    fun saveConfig(context: Context, shortcutConfig: String) {
        try {
            gson.fromJson(shortcutConfig, JsonObject::class.java)
        } catch (e: Exception) {
            Log.e(TAG, "invalid config, ", e)
            return
        }

        parseConfig(shortcutConfig)
        TaskScheduler.post(ShortcutConfigRunnable(0, context, shortcutConfig))
    }

    /**
     * Marker for the filterFlags parameter. It declares no constants; buildSelectableGroups tests
     * bits 1 and 4 directly.
     */
    @Retention(AnnotationRetention.RUNTIME)
    annotation class FilterFlags

    /**
     * Orders installed apps first, then by ascending order, then by subtitle, then by the app name
     * string resolved from appName, both under a Chinese-locale Collator, then plain before
     * xspace, then by id string. It returns 0 only when install state and order match, neither
     * subtitle nor name separates them, and xspace and id are both equal. Example: both installed
     * with orders 1 and 3 gives -2, so the first sorts ahead.
     */
    private class ShortcutComparator(val context: Context): Comparator<Shortcut> {
        override fun compare(o1: Shortcut, o2: Shortcut): Int = run {
            val app1Installed = AppInfoUtil.isAppInstalled(context, o1.packageName)
            val app2Installed = AppInfoUtil.isAppInstalled(context, o2.packageName)
            when {
                app1Installed != app2Installed -> {
                    if (app1Installed) -1
                    else 1
                }

                o1.order != o2.order -> {
                    o1.order - o2.order
                }

                else -> {
                    val collator = Collator.getInstance(Locale.CHINA)
                    val subtitle1 = o1.subtitle
                    val subtitle2 = o2.subtitle
                    // Subtitles decide only when both are non-empty and differ; otherwise the
                    // resolved names are tried under the same rule.
                    if (!subtitle1.isNullOrEmpty() && !subtitle2.isNullOrEmpty() && subtitle1 != subtitle2) {
                        collator.compare(subtitle1, subtitle2)
                    } else {
                        val shortcutTitle1 = getStringResourceByName(context, o1.appName)
                        val shortcutTitle2 = getStringResourceByName(context, o2.appName)
                        if (!shortcutTitle1.isNullOrEmpty() && !shortcutTitle2.isNullOrEmpty() && shortcutTitle1 != shortcutTitle2) {
                            collator.compare(shortcutTitle1, shortcutTitle2)
                        } else {
                            if (o1.xspace != o2.xspace) {
                                if (o1.xspace) 1 else -1
                            } else {
                                if (o1.id != o2.id)
                                    o1.id.compareTo(o2.id)
                                else 0
                            }
                        }
                    }
                }
            }
        }

        companion object {
            /**
             * Looks up a field of R.string by the given name through reflection; getInt ignores
             * its argument for a static field. Returns null for a null context, an empty name, an
             * unknown field, a non-positive id or a failed resource read.
             */
            private fun getStringResourceByName(context: Context?, shortcutName: String?): String? {
                if(context != null && !shortcutName.isNullOrEmpty()) {
                    var id = try {
                        R.string::class.java.getField(shortcutName).getInt(shortcutName)
                    } catch (e: Exception) {
                        Log.e(TAG, "getStringIdFromRes", e)
                        -1
                    }
                    try {
                        return if (id > 0) {
                            context.resources.getString(id)
                        } else {
                            null
                        }
                    } catch (e: Exception) {
                        Log.e(TAG, "getStringResource", e)
                    }
                }
                return null
            }
        }
    }

    /**
     * For each id in order, takes the first shortcut with that id across the groups, copies it and
     * moves on to the next id via return@forEach. Unknown ids are skipped, and a repeated id gives
     * a second copy.
     */
    private fun selectShortcuts(list: ArrayList<OriginShortcutGroup>, ids: List<String>): ArrayList<Shortcut> {
        val außen = arrayListOf<Shortcut>()
        ids.forEach { id ->
            for (item in list) {
                item.shortcuts.find {
                    it.id == id
                }?.also {
                    außen.add(DataStoreAccessor.copyShortcut(it))
                    return@forEach
                }
            }
        }
        return außen
    }
}
