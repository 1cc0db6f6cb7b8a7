/*
 * Opens a favorite picked from global search. The intent's data URI is queried on a background
 * task, the first row becomes a record whose detail screen is started, and the activity finishes
 * on every path, including a missing URI, a null cursor or an empty result.
 */
package com.miui.personalassistant.favorite.ui;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;

import com.miui.personalassistant.favorite.module.FavoriteRecord;
import com.miui.personalassistant.favorite.util.FavoriteUtil;
import com.miui.personalassistant.favorite.util.ValueUtil;

import miui.app.Activity;

/**
 * Queries the record at the intent's data URI and opens its favorite detail, then finishes.
 */
public class GlobalSearchableActivity extends Activity {
    private CTATask mCTATask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            Uri data = intent.getData();
            if (data != null) {
                mCTATask = new CTATask();
                mCTATask.execute(data);
            }
        }
        if (mCTATask == null) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCTATask != null) {
            // cancel(true) may interrupt the query; AsyncTask then calls onCancelled instead of
            // onPostExecute, and that closes any returned cursor.
            mCTATask.cancel(true);
            mCTATask = null;
        }
    }

    private void jump(Cursor cursor) {
        FavoriteRecord record = ValueUtil.cursorToRecord(cursor);
        FavoriteUtil.startFavoriteDetail(this, record, null, true);

        // The cursor is closed only after the record has been read from it.
        if (cursor != null) {
            cursor.close();
        }
        finish();
    }

    class CTATask extends AsyncTask<Uri, Void, Cursor> {

        @Override
        protected Cursor doInBackground(Uri... params) {
            if (params.length > 0 && params[0] != null) {
                Uri uri = params[0];
                return getContentResolver().query(uri, null, null, null, null);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Cursor cursor) {
            if (cursor != null) {
                // moveToNext moves from before the first row onto the first row, so an empty
                // result returns false.
                if (cursor.moveToNext()) {
                    jump(cursor);
                } else {
                    cursor.close();
                    finish();
                }
            } else {
                finish();
            }
        }

        @Override
        protected void onCancelled(Cursor cursor) {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
