/*
 * Answers a content-provider query about which packages are installed. The caller passes a JSON
 * array of package names in the "packageNames" URI parameter. The reply is a one-row, one-column
 * cursor holding a JSON string, with one entry per requested name.
 */
package com.miui.personalassistant.maml.expand.pkg

import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.CancellationSignal
import android.text.TextUtils
import android.util.Log

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.miui.personalassistant.maml.expand.BaseMaMlProvider
import com.miui.personalassistant.utils.MiscUtils
import app.json.typetoken.StringListTypeToken

/**
 * 接收Maml发送的请求，用于查询Pkg是否安装
 */
class PackageInfoProvider : BaseMaMlProvider() {
    companion object {
        private const val TAG = "MaMlExpand:PackageInfoProvider"
    }

    override fun query(
        uri: Uri,
        projection: Array<String>?,
        selection: String?,
        selectionArgs: Array<String>?,
        sortOrder: String?,
        cancellationSignal: CancellationSignal?
    ): Cursor {
        val columnNames = arrayOf(
            "packageInstallInfo"
        )

        // The capacity of 1 matches the single row that every return path adds.
        val cursor = MatrixCursor(columnNames, 1)

        val packageNamesJson = uri.getQueryParameter("packageNames")
        // A missing or empty parameter still yields one row, holding an empty string, so a reader
        // of the cursor can always move to its first row.
        if (TextUtils.isEmpty(packageNamesJson)) {
            Log.e(TAG, "query package install info error, packageNames is null!")
            cursor.addRow(arrayOf(""))
            return cursor
        }

        // StringListTypeToken supplies the generic List<String> type to Gson, so each element
        // comes back as a String.
        val packageNames = Gson().fromJson<List<String>>(
            packageNamesJson,
            StringListTypeToken().type
        )
        val jsonResult = JsonObject()
        val jsonArray = JsonArray()
        // Entries keep the input order, and duplicates are kept. For example, ["a","b"] gives
        // {"result":[{"package":"a","installed":true},{"package":"b","installed":false}]} when
        // only "a" is installed.
        for (packageName in packageNames) {
            val packageObj = JsonObject()
            packageObj.addProperty("package", packageName)
            packageObj.addProperty(
                "installed",
                MiscUtils.isPackageInstalled(context, packageName)
            )
            jsonArray.add(packageObj)
        }
        jsonResult.add("result", jsonArray)
        cursor.addRow(arrayOf<Any>(Gson().toJson(jsonResult)))
        return cursor
    }
}
