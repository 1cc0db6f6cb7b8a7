/*
 * Keeps one width and height per app widget id in a single stored string under the key
 * "shortcut_size_records", so that a widget's new size can be checked against the last one saved.
 * createSizeRecord builds a record from the maximum width and height in a widget's options Bundle.
 * hasSizeChanged compares that record with the stored record for the same id, and saveSizeRecord
 * writes it back. Every read goes through getSizeRecords, which reloads the whole list on each
 * call, so nothing is cached here. hasSizeChanged can only report a change after saveSizeRecord
 * has been called for that id.
 */
package com.miui.personalassistant.service.shortcut.widget.autosize

import android.appwidget.AppWidgetManager
import android.os.Bundle
import b.b.a.C
import c.e.b.i_2
import common.internal.features.util.Logger
import common.internal.features.util.prefs.PaPreferences
import common.internal.features.widget.shortcut.autosize.model.SizeRecord
import common.internal.features.widget.shortcut.autosize.model.SizeRecordTypeToken
import java.lang.reflect.Type
import kotlin.jvm.JvmStatic

/**
 * 用于保存Widget尺寸记录
 */
object ShortcutAutoSizeHelper {

    private const val TAG = "ShortcutAutoSizeHelper"

    private val gson: i_2 = i_2()
    /**
     * Handed to gson.a together with the stored string in getSizeRecords, whose result is returned
     * as List<SizeRecord>.
     */
    private val typeSizeRecordList: Type = SizeRecordTypeToken().type

    @JvmStatic
    fun saveSizeRecord(sizeRecord: SizeRecord?) {
        if (sizeRecord == null) {
            Logger.e(TAG, "saveSizeRecord sizeRecord is null")
            return
        }
        val id = sizeRecord.id
        val width = sizeRecord.width
        val height = sizeRecord.height
        // The loaded list is copied so it can be changed. An id that is already present is updated
        // in place rather than added again, so saving never adds a second record for the same id.
        val records = getSizeRecords().toMutableList()
        var old = records.firstOrNull { id == it.id }
        if (old == null) {
            records.add(SizeRecord(id, width, height))
        } else {
            old.width = width
            old.height = height
        }
        // The whole list, including the new or updated entry, goes to gson.a, and the result
        // replaces the value under the key that getSizeRecords passes to C.c.
        val sizeRecordStr = gson.a(records)
        PaPreferences.putString("shortcut_size_records", sizeRecordStr)
    }

    /**
     * 是否Widget尺寸发生变化
     *
     * @param sizeRecord 尺寸记录
     * @return true - 发生了变化
     */
    @JvmStatic
    fun hasSizeChanged(sizeRecord: SizeRecord): Boolean {
        return hasSizeChanged(sizeRecord, Side.EITHER)
    }

    enum class Side {
        WIDTH, HEIGHT, EITHER
    }

    /**
     * 是否Widget尺寸发生变化
     *
     * @param sizeRecord 尺寸记录
     * @param side WIDTH - width发生变化；HEIGHT - height发生变化；EITHER - width或height发生变化
     * @return true - 发生了变化
     */
    fun hasSizeChanged(sizeRecord: SizeRecord, side: Side): Boolean {
        // If no record is stored for this id, the result is false, so the first size seen for a
        // widget never counts as a change. Example: stored 300x200 and new 300x250 give WIDTH
        // false, HEIGHT true and EITHER true.
        val oldSizeRecord = getSizeRecord(sizeRecord.id)
        if (oldSizeRecord != null) {
            val isWidthChanged = oldSizeRecord.width != sizeRecord.width
            val isHeightChanged = oldSizeRecord.height != sizeRecord.height
            return when (side) {
                Side.WIDTH -> isWidthChanged
                Side.HEIGHT -> isHeightChanged
                Side.EITHER -> isWidthChanged || isHeightChanged
            }
        }
        return false
    }

    /**
     * 根据options中的最大宽高创建新的[SizeRecord]
     *
     * @param appWidgetId appWidgetId
     */
    fun createSizeRecord(appWidgetId: Int, options: Bundle?): SizeRecord? {
        if (options == null) {
            Logger.e(TAG, "createSizeRecord options is null")
            return null
        }
        // Bundle.getInt returns 0 for a missing key, so options without these entries give a 0 x 0
        // record rather than null.
        val width = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH)
        val height = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT)
        Logger.info(TAG, "createSizeRecord width: $width height: $height")
        return SizeRecord(appWidgetId, width, height)
    }

    @JvmStatic
    fun getSizeRecord(appWidgetId: Int): SizeRecord? {
        val sizeRecords = getSizeRecords()
        // The first record whose id matches is returned, and null is returned when none match.
        sizeRecords.forEach { sizeRecord ->
            if (sizeRecord.id == appWidgetId) {
                return sizeRecord
            }
        }
        return null
    }

    /**
     * Every other lookup here calls this. It passes the key that saveSizeRecord writes, plus "[]",
     * to C.c, then hands the result and typeSizeRecordList to gson.a, with no caching between
     * calls.
     */
    @JvmStatic
    fun getSizeRecords(): List<SizeRecord> {
        val json = C.c("shortcut_size_records", "[]")
        return gson.a(json, typeSizeRecordList)
    }
}
