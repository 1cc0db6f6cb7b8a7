/*
 * Exposes, read-only, whether the travel reminder can be shown. Only callers whose package is on a
 * fixed allow-list get a real answer. query builds a two-column MatrixCursor holding one row. A
 * result of 0 carries the combined flag in content. A result of -1 carries an error text instead.
 * That text covers a rejected caller, an unknown Uri or an exception thrown while reading the
 * switches.
 */
package com.miui.personalassistant.service.travel.external

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.util.Log
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.travelservice.datacenter.TravelAssistantRepository
import com.miui.personalassistant.utils.DebugLog
import com.norsabex.flightsdk.external.notification.FocusNotificationUtil

class TravelExternalProvider : ContentProvider() {

    override fun onCreate(): Boolean {
        Log.i(TAG, "onCreate: TravelExternalProvider")
        return true
    }

    /**
     * Only the exact enabledUri maps to a MIME type; Uri equality is by full string, so any extra
     * path segment or query yields null.
     */
    override fun getType(uri: Uri): String? {
        return when (uri) {
            enabledUri -> {
                "vnd.android.cursor.item/text"
            }

            else -> null
        }
    }

    /**
     * Writes are not supported: insert returns null, and delete and update return -1 without
     * touching any data.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String?>?): Int {
        return -1
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String?>?,
    ): Int {
        return -1
    }

    /**
     * Synchronized, so concurrent queries from binder threads run one at a time; every path
     * returns the same single-row cursor shape rather than null.
     */
    @Synchronized
    override fun query(
        uri: Uri,
        projection: Array<out String?>?,
        selection: String?,
        selectionArgs: Array<out String?>?,
        sortOrder: String?,
    ): Cursor? {
        DebugLog.d(TAG, "query: uri = $uri")
        Log.i(TAG, "query: thread = ${Thread.currentThread().name}")
        val matrixCursor = MatrixCursor(resultColumns)
        // apply is inline, so the return inside exits query itself and the rejected caller gets
        // only the error row.
        callingPackage.apply {
            checkCallingSourceValid(this).also { isValid ->
                Log.i(
                    TAG,
                    "checkCallingSourceValid: callingSource $this is ${if (isValid) "valid" else "invalid"}"
                )
                if (!isValid) {
                    matrixCursor.addRow(arrayOf(-1, "Invalid Calling package: $callingPackage"))
                    return matrixCursor
                }
            }
        }

        when (uri) {
            enabledUri -> {
                try {
                    // Falls back to the application instance when the provider has no context; if
                    // both are null, the !! throws and the catch turns it into a -1 row.
                    val context = context ?: PAApplication.instance
                    val isTravelEnabled = TravelAssistantRepository.TravelSwitches.isTravelReminderEnabled()
                    val isTravelAvailable =
                        FocusNotificationUtil.isLanguageSupportFocusNotification() && FocusNotificationUtil.checkFocusNotificationAvailable(
                            context!!
                        )
                    Log.i(
                        TAG,
                        "query: isTravelEnabled = $isTravelEnabled, isTravelAvailable = $isTravelAvailable"
                    )
                    // Content is true only when the user switch is on and focus notifications are
                    // both supported for the language and available.
                    matrixCursor.addRow(arrayOf(0, isTravelEnabled && isTravelAvailable))

                }catch (e:Exception){
                    Log.e(TAG, "query error", e)
                    matrixCursor.addRow(arrayOf(-1,e.message))
                }
            }

            else -> {
                matrixCursor.addRow(arrayOf(-1,"Uri not matched."))
            }
        }
        return matrixCursor
    }

    /**
     * Exact membership test, so a null calling package never matches.
     */
    private fun checkCallingSourceValid(callingSource: String?): Boolean {
        return allowedCallingPackages.contains(callingSource)
    }

    companion object {
        private const val TAG = "TravelExternalProvider"
        /**
         * Holds the single package allowed to query.
         */
        val allowedCallingPackages = arrayListOf("com.android.calendar")
        val enabledUri = Uri.parse("content://com.miui.personalassistant.travel/external/enabled")
        /**
         * Column order matters: index 0 is the status code, index 1 the payload.
         */
        val resultColumns = arrayOf("result", "content")
    }

}
