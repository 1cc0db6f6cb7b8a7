/*
 * Resets locally stored, cloud-synced data when a pre-change login-accounts broadcast arrives with
 * update type 1. The favorite provider paths "record" and "shopping" are handled first, then the
 * assistant provider. Each one either gets a delete or has every row marked as unsynced: cid and
 * ctag are cleared and cdirty is set to 1. extra_wipe_data chooses delete over mark.
 * extra_wipe_synced_data limits the delete to rows that are synced and clean, and a wipe also
 * blanks the favorite sync token. Each provider gets its own batch, so a failure in one batch is
 * logged and the others still run.
 */
package com.miui.personalassistant.services;

import android.content.BroadcastReceiver;
import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;

import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.favorite.provider.RecordContract;
import com.miui.personalassistant.provider.AssistantProvider;

import java.util.ArrayList;
import java.util.List;

public class AccountReceiver extends BroadcastReceiver {
    private static final String TAG = "AccountReceiver";
    private static final String CONTENT_URI_PRE = "content://favorite/";

    public AccountReceiver() {}

    @Override
    public void onReceive(Context context, Intent intent) {
        PALog.i(TAG, "AccountReceiver receiver");
        String action = intent.getAction();
        // Only this action is handled; any other action returns without logging.
        if (action != null && "android.accounts.LOGIN_ACCOUNTS_PRE_CHANGED".equals(action)) {
            // A missing extra yields -1, which is logged as unsupported like any value other than
            // 1.
            int type = intent.getIntExtra("extra_update_type", -1);
            if (type == 1) {
                Bundle bundle = intent.getBundleExtra("extra_bundle");
                if (bundle != null) {
                    boolean wipeData = bundle.getBoolean("extra_wipe_data", false);
                    // Defaults: with no flags present, data is marked unsynced rather than
                    // deleted. If it is deleted, the deletion is limited to synced rows. Without a
                    // bundle nothing happens at all.
                    boolean keepSyncedData = bundle.getBoolean("extra_wipe_synced_data", true);
                    // The list is built fresh and always holds two paths, so both favorite tables
                    // are processed on every accepted broadcast.
                    List<String> cloudUriPathList = getCloudSyncUriPath();
                    if (cloudUriPathList != null && cloudUriPathList.size() > 0) {
                        for (String cloudSyncUriPath : cloudUriPathList) {
                            updateData(context, cloudSyncUriPath, wipeData, keepSyncedData);
                        }
                    }
                    updateData(context, wipeData, keepSyncedData);
                    // The sync token is cleared only on a wipe; marking rows dirty keeps it.
                    if (wipeData) {
                        clearCloudSyncToken(context);
                    }
                }
            } else {
                PALog.w(TAG, "Not supported account changed type " + type);
            }
        }
    }

    private List<String> getCloudSyncUriPath() {
        List<String> pathList = new ArrayList();
        pathList.add("record");
        pathList.add("shopping");
        return pathList;
    }

    /**
     * Builds a single operation against the assistant provider and applies it through the
     * "personal_assistant" authority. Batch failures are logged and swallowed, so the caller
     * continues with the next step either way.
     */
    private void updateData(Context context, boolean wipeData, boolean keepSyncedData) {
        ArrayList<ContentProviderOperation> operationList = new ArrayList();
        if (wipeData) {
            operationList.add(getDeleteOP(keepSyncedData));
        } else {
            ContentValues contentValues = new ContentValues();
            contentValues.putNull("cid");
            contentValues.putNull("ctag");
            contentValues.put("cdirty", 1);
            operationList.add(ContentProviderOperation.newUpdate(AssistantProvider.CONTENT_URI)
                    .withValues(contentValues).build());
        }

        try {
            context.getContentResolver().applyBatch("personal_assistant", operationList);
        } catch (RemoteException e) {
            PALog.e(TAG, "RemoteException", e);
        } catch (OperationApplicationException e) {
            PALog.e(TAG, "OperationApplicationException", e);
        }
    }

    /**
     * When keepSyncedData is true, the selection deletes only rows with ctag > 0 and cdirty = 0.
     * When it is false, the selection is null and the provider receives an unfiltered delete.
     */
    private static ContentProviderOperation getDeleteOP(boolean keepSyncedData) {
        String selection = null;
        if (keepSyncedData) {
            selection = "ctag > 0 and cdirty = 0 ";
        }

        return ContentProviderOperation
                .newDelete(AssistantProvider.CONTENT_URI).withSelection(selection, null).build();
    }

    private void updateData(Context context, String cloudUriPath, boolean wipeData, boolean keepSyncedData) {
        ArrayList<ContentProviderOperation> operationList = new ArrayList();
        if (wipeData) {
            operationList.add(getDeleteOP(keepSyncedData, cloudUriPath));
        } else {
            ContentValues values = new ContentValues();
            values.putNull("cid");
            values.putNull("ctag");
            values.put("cdirty", 1);
            values.put("cdelete", 0);
            operationList.add(ContentProviderOperation.newUpdate(Uri.parse(CONTENT_URI_PRE + cloudUriPath))
                    .withValues(values).build());
        }

        try {
            context.getContentResolver().applyBatch("favorite", operationList);
        } catch (RemoteException e) {
            PALog.e(TAG, "RemoteException", e);
        } catch (OperationApplicationException e) {
            PALog.e(TAG, "OperationApplicationException", e);
        }
    }

    /**
     * The selection rule matches the assistant variant; only the URI is built from the path.
     */
    private static ContentProviderOperation getDeleteOP(boolean keepSyncedData, String cloudUriPath) {
        String selection = null;
        if (keepSyncedData) {
            selection = "ctag > 0 and cdirty = 0 ";
        }

        return ContentProviderOperation.newDelete(Uri.parse(CONTENT_URI_PRE + cloudUriPath))
                .withSelection(selection, null).build();
    }

    /**
     * Writes an empty FAVORITE_SYNCTOKEN through the shopping URI, passing the column name itself
     * as the selection. Unlike the batch helpers, this call catches no exceptions.
     */
    private void clearCloudSyncToken(Context context) {
        ContentValues values = new ContentValues();
        values.put("FAVORITE_SYNCTOKEN", "");
        context.getContentResolver().update(RecordContract.Shopping.CONTENT_URI, values,
                "FAVORITE_SYNCTOKEN", null);
    }

}
