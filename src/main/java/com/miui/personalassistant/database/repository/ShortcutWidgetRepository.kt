/*
 * Stores shortcut widget state through ShortcutWidgetDao by converting between the ShortcutWidget
 * model and ShortcutWidgetDO rows. bo2do turns each of the five shortcut lists into a JSON string
 * column, and do2bo parses them back with the shared Gson instance, so the two must handle the
 * same fields in step. Read methods return converted models. Writes convert first and then call
 * the DAO; single inserts and updates swallow errors, while updateWidgets lets them reach the
 * caller.
 */
package com.miui.personalassistant.database.repository

import android.content.Context
import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.miui.personalassistant.database.dao.shortcut.ShortcutWidgetDao
import com.miui.personalassistant.database.entity.shortcut.ShortcutItem
import com.miui.personalassistant.database.entity.shortcut.ShortcutWidget
import com.miui.personalassistant.database.entity.shortcut.ShortcutWidgetDO
import com.miui.personalassistant.database.entity.shortcut.Shortcut
import com.miui.personalassistant.database.entity.shortcut.SmartShortcut
import java.lang.reflect.Type

class ShortcutWidgetRepository(context: Context) : BaseRepository<ShortcutWidgetDao>(context) {

    companion object {
        private const val TAG = "ShortcutWidgetRepository"

        @Volatile
        private var instance: ShortcutWidgetRepository? = null
        private val lock = Any()
        private val gson = Gson()

        fun bo2do(shortcutWidget: ShortcutWidget): ShortcutWidgetDO {
            // An empty list is written as [] and comes back from do2bo as an empty mutable list.
            return ShortcutWidgetDO(
                shortcutWidget.appWidgetId,
                gson.toJson(shortcutWidget.shortcuts),
                gson.toJson(shortcutWidget.smartShortcuts),
                gson.toJson(shortcutWidget.filledShortcuts),
                gson.toJson(shortcutWidget.filledSmartShortcuts),
                gson.toJson(shortcutWidget.additionalShortcuts)
            )
        }

        /**
         * A null row maps to null. The TypeTokens carry the element types that generic erasure
         * would drop, so Gson builds Shortcut and SmartShortcut objects rather than maps.
         * toMutableList gives each field its own list, one the updaters and the edit page change in
         * place (toList hands back a fixed list for none or one item).
         */
        fun do2bo(swdo: ShortcutWidgetDO?): ShortcutWidget? {
            if (swdo == null) return null
            return ShortcutWidget(swdo.appWidgetId).apply {
                val listType: Type = object : TypeToken<List<Shortcut>>() {}.type
                val smartListType: Type = object : TypeToken<List<SmartShortcut>>() {}.type
                shortcuts = gson.fromJson<List<Shortcut>>(swdo.shortcuts, listType).toMutableList()
                smartShortcuts = gson.fromJson<List<SmartShortcut>>(swdo.smartShortcuts, smartListType).toMutableList()
                filledShortcuts = gson.fromJson<List<Shortcut>>(swdo.filledShortcuts, listType).toMutableList()
                filledSmartShortcuts = gson.fromJson<List<SmartShortcut>>(swdo.filledSmartShortcuts, smartListType).toMutableList()
                additionalShortcuts = gson.fromJson<List<Shortcut>>(swdo.additionalShortcuts, listType).toMutableList()
            }
        }


        /**
         * Double-checked locking: the volatile field lets callers skip the lock once it is set,
         * and the second check stops two threads that both passed the first from each building an
         * instance. Only the first caller's context is used, and later contexts are ignored.
         */
        fun getInstance(context: Context): ShortcutWidgetRepository {
            if (instance == null) {
                synchronized(lock) {
                    if (instance == null) {
                        instance = ShortcutWidgetRepository(context)
                    }
                }
            }
            return instance!!
        }
    }

    override fun getDao(db: PADatabase): ShortcutWidgetDao = db.shortcutWidgetDao()

    fun deleteWidgetByAppWidgetId(appWidgetId: Int) {
        mDao.deleteOneByAppWidgetId(appWidgetId)
    }

    fun deleteWidgetsByAppWidgetIds(appWidgetIds: List<Int>) {
        mDao.deleteManyByAppWidgetIds(appWidgetIds)
    }

    fun getLastAddedWidget(): ShortcutWidget? {
        return do2bo(mDao.getLastWidget())
    }

    /**
     * A null row from the DAO is returned as null rather than as a widget.
     */
    fun getWidgetByAppWidgetId(appWidgetId: Int): ShortcutWidget? {
        return do2bo(mDao.getOneByAppWidgetId(appWidgetId))
    }

    fun getWidgets(): List<ShortcutWidget> {
        // do2bo returns null only for a null row, so the !! holds as long as getMany yields no
        // null entries.
        return mDao.getMany().map { do2bo(it)!! }
    }

    fun insertWidget(shortcutWidget: ShortcutWidget) {
        // Failures, including conversion errors, are logged and swallowed, so callers get no sign
        // that the insert did not happen.
        try {
            mDao.insertOne(bo2do(shortcutWidget))
            Log.i(TAG, "insertWidget(${shortcutWidget.appWidgetId}) success")
        } catch (e: Exception) {
            Log.e(TAG, "insertWidget(${shortcutWidget.appWidgetId}) error", e)
        }
    }

    fun updateWidget(shortcutWidget: ShortcutWidget) {
        try {
            val swdo = bo2do(shortcutWidget)
            mDao.updateOne(swdo)
            // The success log prints the whole DO, including every JSON column.
            Log.i(TAG, "updateWidget(${shortcutWidget.appWidgetId}) success, $swdo")
        } catch (e: Exception) {
            Log.e(TAG, "updateWidget(${shortcutWidget.appWidgetId}) error", e)
        }
    }

    /**
     * Unlike updateWidget there is no catch here, so a conversion or DAO error reaches the caller.
     * Since every row is converted before updateMany runs, a failing conversion writes nothing.
     */
    fun updateWidgets(shortcutWidgets: List<ShortcutWidget>) {
        val widgetsDO = ArrayList<ShortcutWidgetDO>()
        for (shortcutWidget in shortcutWidgets) {
            widgetsDO.add(bo2do(shortcutWidget))
        }
        mDao.updateMany(widgetsDO)
    }
}
