/*
 * Serves table URIs and a set of named calls. Each CRUD entry point asks StorageProcessorFactory
 * for the processor matching the URI and hands it the shared database from
 * Assistant2DatabaseHelper: readable for query, writable for the rest. A missing processor or any
 * Exception becomes a logged null, 0 or empty result instead of reaching the client. call()
 * dispatches on the method strings in Assistant2Contract.Method to step, screen time, device id,
 * express and sleep sources. Two of those methods first check the caller's package name.
 */
package com.miui.personalassistant.provider.assistant;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.miui.home.launcher.assistant.transition.service.personalmanage.usagetime.data.ScreenTime;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.express.ExpressRepository;
import com.miui.personalassistant.express.bean.ExpressEntry;
import com.miui.personalassistant.personalmanage.sleep.SleepDataSource;
import com.miui.personalassistant.personalmanage.step.Steps;
import com.miui.personalassistant.util.Util;

import java.util.ArrayList;

@SuppressWarnings("ConstantConditions")
public class AssistantProvider2 extends ContentProvider {
    private static final String TAG = "AssistantProvider2";
    /**
     * Set in onCreate; every operation below assumes onCreate has already run.
     */
    private Context mContext;
    private SQLiteOpenHelper mOpenHelper;
    /**
     * One factory per provider, so each table's processor is created once and reused for all later
     * requests.
     */
    private StorageProcessorFactory mProcessorFactory = new StorageProcessorFactory();

    @Override
    public boolean onCreate() {
        mContext = getContext();
        // Getting the helper does not open the database. It opens on the first getReadableDatabase
        // or getWritableDatabase call, which is also when the helpers' onCreate or onUpgrade run.
        mOpenHelper = Assistant2DatabaseHelper.getInstance(mContext);
        return true;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        IStorageProcessor processor = mProcessorFactory.getProcessor(uri);
        // Unregistered URIs end here, because the matcher returns NO_MATCH and no class is
        // registered for it.
        if (processor == null) {
            PALog.w(TAG, "getType: processor null for invalid uri, uri=" + uri);
            return null;
        }
        try {
            // An exception thrown by the processor is logged, and the client gets null as if the
            // type were unknown.
            return processor.getType(uri);
        } catch (Exception e) {
            PALog.e(TAG, "getType: failed, uri=" + uri + ", processor " + processor.getClass().getSimpleName() + ", " + e.getMessage());
        }
        return null;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        IStorageProcessor processor = mProcessorFactory.getProcessor(uri);
        if (processor == null) {
            PALog.w(TAG, "query: processor null for invalid uri, uri=" + uri);
            return null;
        }
        try {
            // Query is the only operation given the readable database; the cursor is whatever the
            // processor builds, or null on failure.
            return processor.query(mContext, mOpenHelper.getReadableDatabase(), uri, projection, selection, selectionArgs, sortOrder);
        } catch (Exception e) {
            PALog.e(TAG, "query: failed, uri=" + uri + ", processor " + processor.getClass().getSimpleName() + ", " + e.getMessage());
        }
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        IStorageProcessor processor = mProcessorFactory.getProcessor(uri);
        if (processor == null) {
            PALog.w(TAG, "insert: processor null for invalid uri, uri=" + uri);
            return null;
        }
        try {
            return processor.insert(mContext, mOpenHelper.getWritableDatabase(), uri, values);
        } catch (Exception e) {
            PALog.e(TAG, "insert: failed, uri=" + uri + ", processor " + processor.getClass().getSimpleName() + ", " + e.getMessage());
        }
        return null;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        IStorageProcessor processor = mProcessorFactory.getProcessor(uri);
        if (processor == null) {
            PALog.w(TAG, "delete: processor null for invalid uri, uri=" + uri);
            // Unknown URIs and failures both report 0 rows, the same as a delete that matched
            // nothing.
            return 0;
        }
        try {
            return processor.delete(mContext, mOpenHelper.getWritableDatabase(), uri, selection, selectionArgs);
        } catch (Exception e) {
            PALog.e(TAG, "delete: failed, uri=" + uri + ", processor " + processor.getClass().getSimpleName() + ", " + e.getMessage());
        }
        return 0;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        IStorageProcessor processor = mProcessorFactory.getProcessor(uri);
        if (processor == null) {
            PALog.w(TAG, "update: processor null for invalid uri, uri=" + uri);
            return 0;
        }
        try {
            return processor.update(mContext, mOpenHelper.getWritableDatabase(), uri, values, selection, selectionArgs);
        } catch (Exception e) {
            PALog.e(TAG, "update: failed, uri=" + uri + ", processor " + processor.getClass().getSimpleName() + ", " + e.getMessage());
        }
        return 0;
    }

    @Override
    public int bulkInsert(@NonNull Uri uri, @NonNull ContentValues[] values) {
        IStorageProcessor processor = mProcessorFactory.getProcessor(uri);
        if (processor == null) {
            PALog.w(TAG, "bulkInsert: processor null for invalid uri, uri=" + uri);
            return 0;
        }
        try {
            // The whole array goes to the processor in one call, so any transaction around the
            // inserts is the processor's concern.
            return processor.bulkInsert(mContext, mOpenHelper.getWritableDatabase(), uri, values);
        } catch (Exception e) {
            PALog.e(TAG, "bulkInsert: failed, uri=" + uri + ", processor " + processor.getClass().getSimpleName() + ", " + e.getMessage());
        }
        return 0;
    }

    @NonNull
    @Override
    public ContentProviderResult[] applyBatch(@NonNull ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
        // An empty batch returns an empty result array without looking up a processor.
        if (operations.isEmpty()) {
            return new ContentProviderResult[0];
        }
        // Only the first operation's URI chooses the processor, and the whole list is handed to
        // it. A batch of a stock insert followed by a match insert therefore goes entirely to the
        // stock processor.
        Uri uri = operations.get(0).getUri();
        IStorageProcessor processor = mProcessorFactory.getProcessor(uri);
        if (processor == null) {
            PALog.w(TAG, "applyBatch: processor null for invalid uri, uri=" + uri);
            return new ContentProviderResult[0];
        }
        try {
            ContentProviderResult[] ret = processor.applyBatch(mContext, mOpenHelper.getWritableDatabase(), operations);
            // A null result from the processor is turned into an empty array so the caller
            // receives a non-null value.
            return ret == null ? new ContentProviderResult[0] : ret;
        } catch (Exception e) {
            // Every Exception, OperationApplicationException included, is caught here, so the
            // caller gets an empty array instead of a thrown error.
            PALog.e(TAG, "applyBatch: failed, uri=" + uri + ", processor " + processor.getClass().getSimpleName() + ", " + e.getMessage());
        }
        return new ContentProviderResult[0];
    }

    @Nullable
    @Override
    public Bundle call(@NonNull String method, @Nullable String arg,
                       @Nullable Bundle extras) {
        try {
            // Created up front: methods that only trigger work (GET_EXPRESS_ALL,
            // REQUEST_EXPRESS_QUERY) and unrecognised method names fall through to return this
            // empty bundle.
            Bundle ret = new Bundle();
            switch (method) {
                case Assistant2Contract.Method.GET_HEALTH_DATA:
                    Steps.StepInfo info = Steps.getHealthData(getContext(), extras);
                    // When no step info is available the reply is an empty bundle, not null.
                    if (info != null) {
                        ret.putInt("steps", info.getSteps());
                        ret.putDouble("distance", info.getDistance());
                        ret.putFloat("energy", info.getEnergy());
                        ret.putInt("goal", info.getGoal());
                        ret.putString("pkgName", info.getPackageName());
                        ret.putString("uri", info.getUri());
                        ret.putInt("weekSteps", info.getWeekSteps());
                    }
                    break;
                case Assistant2Contract.Method.SEND_UPDATE_SCREEN_TIME_DATA:
                    // The two screen-time methods differ only in the boolean passed; ScreenTime's
                    // bundle is returned directly rather than ret.
                    Bundle screenTimeData = ScreenTime.getScreenTimeData(getContext(), true);
                    return screenTimeData;
                case Assistant2Contract.Method.GET_SCREEN_TIME_DATA:
                    Bundle screenTime = ScreenTime.getScreenTimeData(getContext(), false);
                    return screenTime;
                case Assistant2Contract.Method.GET_DEVICE_ID:
                    // For other callers this throws SecurityException, which the outer catch logs,
                    // so the caller gets null rather than the exception.
                    enforceCalling(getContext(), method);
                    ret.putString(Assistant2Contract.Method.GET_DEVICE_ID_RET, Util.getMD5Imei(mContext));
                    return ret;
                case Assistant2Contract.Method.GET_IMEI_SHA256:
                    enforceCalling(getContext(), method);
                    ret.putString(Assistant2Contract.Method.RET_IMEI_SHA256, Util.getSHA256Imei(mContext));
                    return ret;
                case Assistant2Contract.Method.GET_EXPRESS_ALL:
                    ExpressRepository.getInstance(getContext()).requestExpressAll();
                    break;
                case Assistant2Contract.Method.REQUEST_EXPRESS_QUERY:
                    // The method argument is a JSON string parsed into an ExpressEntry; a null
                    // entry leaves requestType null.
                    ExpressEntry expressEntry = JSON.parseObject(arg, ExpressEntry.class);
                    String requestType = expressEntry != null ? expressEntry.getSource() : null;
                    // any source other than "2" falls back to "1"
                    if (TextUtils.isEmpty(requestType) || !TextUtils.equals(requestType, String.valueOf(2))) {
                        // For example, source "2" is passed on as "2", while a null entry, an
                        // empty source, or "3" all become "1".
                        requestType = String.valueOf(1);
                    }
                    // The entry is passed on even when the parse produced null.
                    ExpressRepository.getInstance(getContext()).requestExpressSingle(expressEntry, null, requestType, null);
                    break;
                case Assistant2Contract.Method.GET_EXPRESS_TITLE:
                    // Without a context the title is skipped and an empty bundle is returned; the
                    // icon and auth cases below do the same.
                    if (getContext() != null) {
                        ret.putString(Assistant2Contract.KEY_CARD_TITLE, ExpressRepository.getInstance(getContext()).getCardTitle());
                    }
                    return ret;
                case Assistant2Contract.Method.GET_EXPRESS_ICONS:
                    if (getContext() != null) {
                        ret.putString(Assistant2Contract.KEY_ICONS, ExpressRepository.getInstance(getContext()).getCompanyIcons());
                    }
                    return ret;
                case Assistant2Contract.Method.GET_EXPRESS_AUTH_STATE:
                    if (getContext() != null) {
                        ret.putBoolean(Assistant2Contract.KEY_IS_AUTH, ExpressRepository.getInstance(getContext()).isExpressAuth());
                    }
                    return ret;
                case Assistant2Contract.Method.SET_EXPRESS_DATA:
                    // Nothing is saved when extras or its "express" string is missing or empty;
                    // the reply is an empty bundle either way.
                    if (extras != null) {
                        String expressStr = extras.getString("express");
                        if (!TextUtils.isEmpty(expressStr)) {
                            ExpressRepository.getInstance(getContext()).saveExpress(expressStr);
                        }
                    }
                    return ret;
                case Assistant2Contract.Method.GET_SLEEP_DATA:
                    // arg is passed through unchanged, and the sleep source's bundle is returned
                    // as the reply.
                    return SleepDataSource.getSleepData(getContext(), arg);
            }
            return ret;
        } catch (Exception e) {
            // Any Exception, including SecurityException from enforceCalling, is logged here and
            // call returns null.
            PALog.e(TAG, "call", e);
        }
        return null;
    }

    /**
     * calling uid 有权调用某方法
     */
    private void enforceCalling(Context context, String methodName) {
        // Binder.getCallingUid is the uid of the process making the IPC call, which the package
        // manager resolves to a name.
        String callingPkg = context.getPackageManager().getNameForUid(Binder.getCallingUid());
        // Only two fixed package names pass; a null name for an unknown uid also fails and throws.
        if (!TextUtils.equals(callingPkg, "com.miui.home") && !TextUtils.equals(callingPkg, "com.miui.personalassistant")) {
            throw new SecurityException("Not  allowed to call " + methodName + " for " + callingPkg);
        }
    }
}
