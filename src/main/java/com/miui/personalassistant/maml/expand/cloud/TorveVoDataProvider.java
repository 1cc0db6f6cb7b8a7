/*
 * Serves cloud-fetched card data to other apps through a content-provider query. The query reads
 * template and content codes from the URI and resolves the calling app's package from the binder
 * caller. It passes these to CloudRequest and turns the returned ResultInfo into a single-row
 * cursor through addResultRow. Insert, update, delete and getType do nothing and return 0 or null.
 */
package com.miui.personalassistant.maml.expand.cloud;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Binder;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import common.base.app.outline.LogOutline;
import common.internal.core.cloud.api.request.CloudRequest;
import common.internal.core.log.L;

import com.miui.personalassistant.maml.expand.cloud.bean.ResultInfo;

/**
 * 用于前台获取服务器端为MaMl动态卡片定制的数据
 */
public class TorveVoDataProvider extends ContentProvider {

    /**
     * The query always answers with the two columns "status" and "torveVoData". Status -10 means
     * a required code was missing, and -1000 means the request threw.
     */
    private static final String TAG = "MaMlExpand:TorveVoDataProvider";

    @Override
    public boolean onCreate() {
        return false;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues contentValues, @Nullable String s, @Nullable String[] strings) {
        return 0;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] arg1, @Nullable String arg2, @Nullable String[] arg3, @Nullable String arg4) {
        String[] projection = new String[] { "status", "torveVoData" };
        MatrixCursor cursor = new MatrixCursor(projection, projection.length);
        // localId is only written to the log and is not sent with the request.
        String id = uri.getQueryParameter("localId");
        try {
            ResultInfo resultInfo;
            String tCode = uri.getQueryParameter("templateCode");
            String cCode = uri.getQueryParameter("contentCode");
            String contentExtra = uri.getQueryParameter("contentExtra");
            L.info(TAG, "t code:" + tCode + "c code" + cCode + "id:" + id);
            // Only the two codes are required; contentExtra may be absent and is then passed on as
            // null.
            if (TextUtils.isEmpty(tCode) || TextUtils.isEmpty(cCode)) {
                L.error(TAG, "param error");
                L.info(TAG, new StringBuilder().append("cursorAddRow status").append(-10).toString());
                cursor.addRow(new String[] { String.valueOf(-10), "" });
                return cursor;
            }

            // Binder.getCallingUid gives the uid of the app on the other side of the current IPC
            // call, so the request is made on behalf of the querying app.
            int uid = Binder.getCallingUid();
            String[] packageNames = getContext().getPackageManager().getPackagesForUid(uid);
            // A shared uid can map to several packages, and only the first one is used. With no
            // package, an empty string is sent instead.
            String packageName = packageNames != null && packageNames.length > 0 ? packageNames[0] : "";

            CloudRequest cloudRequest = new CloudRequest();
            resultInfo = cloudRequest.requestData(packageName, tCode, cCode, contentExtra);
            addResultRow(cursor, resultInfo);
        } catch (Exception e) {
            L.exception(TAG, "query error", e);
            L.info(TAG, new StringBuilder().append("cursorAddRow status").append(-1000).toString());
            cursor.addRow(new String[] { String.valueOf(-1000), "" });
        }

        return cursor;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues contentValues) {
        return null;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String s, @Nullable String[] strings) {
        return 0;
    }

    /**
     * With a null cursor or result, no row is added, so query returns a cursor with columns but
     * zero rows. Otherwise the status is stored as text next to torveVoJson unchanged, which may
     * itself be null.
     */
    public final void addResultRow(MatrixCursor cursor, ResultInfo resultInfo) {
        if (cursor == null || resultInfo == null) {
            L.error(TAG, "cursor or resultInfo is null");
            return;
        }
        LogOutline.appendAndLog(LogOutline.builder("cursorAddRow status"), resultInfo.status, TAG);
        cursor.addRow(new String[] {
                String.valueOf(resultInfo.status), resultInfo.torveVoJson });
    }
}
