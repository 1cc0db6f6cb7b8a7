/*
 * Grants the launcher package read access to a content URI that the caller passes as the query
 * selection, then echoes that selection back in a one-row cursor. Delete, insert, getType and
 * update do nothing and return -1 or null.
 */
package com.miui.personalassistant.maml.expand.auth

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.utils.AppLog2

class UriAuthProvider : ContentProvider() {
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        return -1
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    /**
     * Does no setup; returning true tells the framework that the provider started.
     */
    override fun onCreate(): Boolean {
        AppLog2.debugLog(TAG, "onCreate")
        return true

    }

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor {
        Log.i(TAG, "query: selection：$selection")
        // A null or empty selection skips the grant, but a row holding that value is still
        // returned.
        if (!TextUtils.isEmpty(selection)) {
            // selection 中传入的是需要授权给桌面读取的 uri
            PAApplication.instance
                .grantUriPermission("com.miui.home", Uri.parse(selection), (Intent.FLAG_GRANT_READ_URI_PERMISSION));
        }
        // There is one column, named uri, with room for one row. The row holds the selection
        // string unchanged, so the caller can see which URI was handled.
        val cursor = MatrixCursor(arrayOf("uri"), 1)
        cursor.addRow(arrayOf(selection))
        return cursor
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int {
        return -1
    }

    companion object {
        private const val TAG = "UriAuthProvider"

    }
}
