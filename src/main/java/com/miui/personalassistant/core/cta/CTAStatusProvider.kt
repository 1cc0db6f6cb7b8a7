/*
 * Answers every query with a one-column cursor named is_agree_with_cta, whatever the URI,
 * projection or selection. The other ContentProvider operations do nothing and return null or 0.
 */
package com.miui.personalassistant.core.cta

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.util.Log

class CTAStatusProvider : ContentProvider() {

    override fun onCreate(): Boolean {
        return true
    }

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor {
        // Before the provider is attached, context is null, and an empty cursor with the same
        // column comes back instead of a row.
        val context = context ?: return MatrixCursor(arrayOf("is_agree_with_cta"))
        val isNotAgreed = CtaDialogManager.isNotAgreed(context)
        return MatrixCursor(arrayOf("is_agree_with_cta")).apply {
            // Writes 1 when CtaDialogManager.isNotAgreed is true, that is when the cached welcome
            // flag is false, and 0 otherwise.
            addRow(arrayOf(if (isNotAgreed) 1 else 0))
            Log.i("CTAStatusProvider", "query: isGranted=$isNotAgreed")
        }
    }

    override fun getType(uri: Uri): String? = null

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int = 0

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int = 0
}
