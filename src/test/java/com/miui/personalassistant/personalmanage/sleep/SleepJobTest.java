package com.miui.personalassistant.personalmanage.sleep;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The sleep report the page asks the assistant provider for ("sleep_data", "report"), read from the
 * health app's provider.
 */
@RunWith(RobolectricTestRunner.class)
public class SleepJobTest {

    /** The health app's provider while the user is asleep: it has no report yet. */
    public static class AsleepHealthProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("extra_maybe_sleeping", method.endsWith("#is_maybe_sleeping"));
            return bundle;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Test
    public void theReportSaysTheUserIsAsleep() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildContentProvider(AsleepHealthProvider.class).create("com.mi.health.provider.main");

        Bundle bundle = SleepDataSource.getSleepData(app, SleepDataSource.PATH_REPORT);

        SleepInfo info = JSON.parseObject(bundle.getString(SleepDataSource.KEY_SLEEP_INFO), SleepInfo.class);
        assertEquals(SleepInfo.STATUS_SLEEPING, info.status);
    }
}
