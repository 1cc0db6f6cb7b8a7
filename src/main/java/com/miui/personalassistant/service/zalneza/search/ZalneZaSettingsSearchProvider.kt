/*
 * Answers settings-search queries with a fixed set of entry points into this app, one cursor row
 * per entry. query builds a list of RawReportData in a set order: the recommendation page comes
 * first, then the travel assistant, and each is added only if its device check passes. It then
 * copies every entry into a MatrixCursor whose columns come from SearchResultColumns. None of the
 * query arguments are read, and the type, insert, delete and update methods do nothing, so the
 * provider is read-only.
 */
package com.miui.personalassistant.service.zalneza.search

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import com.miui.personalassistant.R
import com.miui.personalassistant.service.zalneza.setting.ui.RecommendationActivity
import com.miui.personalassistant.service.servicedelivery.repository.ServiceDeliveryCapability
import com.miui.personalassistant.service.travel.page.TravelAssistantActivity
import com.miui.personalassistant.utils.DeviceUtils2
import app.report.data.RawReportData
import app.report.data.SearchResultColumns

class ZalneZaSettingsSearchProvider : ContentProvider() {

    override fun onCreate(): Boolean {
        return false
    }

    override fun query(
        uri: Uri,
        projection: Array<out String?>?,
        selection: String?,
        selectionArgs: Array<out String?>?,
        sortOrder: String?
    ): Cursor {
        // Each call builds a fresh cursor. Values below are matched to its columns by name, and
        // any column that is never set stays null.
        val cursor = MatrixCursor(SearchResultColumns.columns)
        val dataList = mutableListOf<RawReportData>()
        if (ServiceDeliveryCapability.isSupportServiceDelivery()) {
            // The title is a fixed literal rather than a string resource, so it does not follow
            // the device language the way the travel entry's title does.
            dataList.add(
                RawReportData(
                    title = "小爱建议",
                    keyWords = "",
                    intentTargetClass = RecommendationActivity::class.java.canonicalName,
                    extraMap = hashMapOf(
                        "fromExternal" to "system_setting"
                    )
                )
            )
        }


        if (!DeviceUtils2.isSupportFlag) {
            // The travel entry needs string resources, so it is left out when context is null
            // instead of failing the whole query.
            val rawReportData = context?.let {
                val title = it.getString(R.string.pa_travel_title_travel_assistant)
                val desc = it.getString(R.string.pa_travel_title_travel)
                RawReportData(
                    title = title,
                    keyWords = desc,
                    intentTargetClass = TravelAssistantActivity::class.java.canonicalName,
                    extraMap = hashMapOf()
                )
            }
            if (rawReportData != null) {
                dataList.add(rawReportData)
            }
        }
        // Every row points at this app's package with an empty intent action. Only the title,
        // keywords, target class and extras differ between entries.
        for (data in dataList) {
            with(cursor.newRow()){
                add("title",data.title)
                add("keywords",data.keyWords)
                add("intentAction","")
                add("intentTargetPackage", "com.miui.personalassistant")
                add("intentTargetClass", data.intentTargetClass)
                val extraMap = data.extraMap
                // Extras are written as space-separated "key:value" pairs
                val extras = if (extraMap.isEmpty()) {
                    ""
                } else {
                    val builder = StringBuilder()
                    for (entry in extraMap) {
                        val (key, value) = entry
                        // The separator goes before every pair except the first, so a single pair
                        // has no spaces. For example, the recommendation entry yields exactly
                        // "fromExternal:system_setting", and the travel entry's empty map takes
                        // the branch above and yields an empty string.
                        if (builder.isNotEmpty()) builder.append(' ')
                        builder.append(key)
                        builder.append(':')
                        builder.append(value)
                    }
                    builder.toString()
                }
                add("extras", extras)
            }
        }
        return cursor
    }

    /**
     * Gives no MIME type. Inserts, deletes and updates below are refused, because nothing is
     * stored and every row is rebuilt on each query.
     */
    override fun getType(uri: Uri): String? {
        return null
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int {
        return 0
    }

}
