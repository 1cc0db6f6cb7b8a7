/*
 * Checks whether the content provider behind uriString has the given local id in its first row.
 * The provider is queried on the IO dispatcher, requesting only the local_id column. On a match,
 * the value is returned as an Int. Otherwise a negative code says which step failed.
 */
package com.miui.personalassistant.maml.edit.util

import android.app.Activity
import android.util.Log
import androidx.core.net.toUri
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object UnbindLocalIdHelper {
    suspend fun unbindLocalId(
        context: Activity?,
        localId: String?, uriString: String?
    ): Int {
        // Codes: -1 no context, -2 missing localId, -3 missing uri, -4 no cursor, no row, no
        // column or no match.
        if (context == null) {
            Log.e("UnbindLocalIdHelper", "context is null.")
            return -1
        }
        if (localId.isNullOrEmpty()) {
            Log.e("UnbindLocalIdHelper", "localId is null or empty.")
            return -2
        }
        if (uriString.isNullOrEmpty()) {
            Log.e("UnbindLocalIdHelper", "uriString is null or empty.")
            return -3
        }
        // The content resolver query blocks, so it runs on Dispatchers.IO.
        return withContext(Dispatchers.IO) {
            // use closes the cursor; a null cursor falls through to -4.
            context.contentResolver.query(
                uriString.toUri(),
                arrayOf("local_id"),
                null,
                null,
                null
            )?.use { cursor ->
                Log.d("UnbindLocalIdHelper", "unbindLocalId localId:$localId.")
                // Only the first row is compared.
                if (cursor.moveToNext()) {
                    val index = cursor.getColumnIndex("local_id")
                    if (index != -1 && localId == cursor.getString(index)) {
                        // Column 0 is the single projected column, local_id, so this returns the
                        // matched id read as an Int.
                        return@withContext cursor.getInt(0)
                    }
                }
            }
            -4
        }
    }
}
