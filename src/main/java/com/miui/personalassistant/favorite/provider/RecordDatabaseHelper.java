/*
 * Creates and upgrades the SQLite file that holds the record and shopping tables, through one
 * process-wide helper instance. On a fresh install onCreate builds the record table, inserts a
 * single guide row into it, and builds the shopping table at the current schema. On an existing
 * database onUpgrade instead runs column additions chosen by the old version, and when coming from
 * below version 4 it creates the shopping table and moves matching rows out of the record table
 * into it. The context kept from the first getInstance call supplies the string resources used by
 * the guide row and by the move's selection.
 */
package com.miui.personalassistant.favorite.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.miui.personalassistant.R;
import com.miui.personalassistant.config.PALog;

public class RecordDatabaseHelper extends SQLiteOpenHelper {
    private static final String TAG = "RecordDatabaseHelper";

    /**
     * Raising this runs onUpgrade on existing databases, so each new column needs an entry in the
     * create statement and a version-guarded alter step there.
     */
    public static final int DATABASE_VERSION = 10;
    public static final String TABLE_NAME_RECORD = "record";
    public static final String TABLE_NAME_SHOPPING = "shopping";

    private static final String DATABASE_NAME = "favorite.db";

    /**
     * volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed helper.
     */
    private volatile static RecordDatabaseHelper mInstance;
    /**
     * Kept from the first caller only; later getInstance calls with another context don't replace
     * it.
     */
    private Context mContext;

    /**
     * The unlocked null check avoids taking the lock on every call, and the second check inside
     * the lock stops two threads that both saw null from each building a helper.
     */
    public static RecordDatabaseHelper getInstance(Context context) {
        if (mInstance == null) {
            synchronized (RecordDatabaseHelper.class) {
                if (mInstance == null) {
                    mInstance = new RecordDatabaseHelper(context);
                }
            }
        }
        return mInstance;
    }

    private RecordDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

        mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The guide insert needs the record table to exist, so it must come after its creation;
        // the shopping table does not depend on either step.
        createFavoriteRecordTable(db);
        insertFavoriteGuideData(db);
        createShoppingRecordTable(db);
    }

    private void createFavoriteRecordTable(SQLiteDatabase db) {
        // Defaults matter to writers that leave columns out: favorite 0, cdirty 1, cdelete 0,
        // category article, version 10.
        db.execSQL("create table " + TABLE_NAME_RECORD + " (" + RecordContract.Favorite._ID + " integer primary key autoincrement,"
                + RecordContract.Favorite.URL + " text, "
                + RecordContract.Favorite.URL_HASH + " text, "
                + RecordContract.Favorite.TITLE + " text, "
                + RecordContract.Favorite.AUTHOR + " text, "
                + RecordContract.Favorite.PTIME + " text, "
                + RecordContract.Favorite.SUMMARY + " text, "
                + RecordContract.Favorite.BODY + " text, "
                + RecordContract.Favorite.SOURCE + " text, "
                + RecordContract.Favorite.SOURCE_ICON + " text, "
                + RecordContract.Favorite.CATEGORIES + " text, "
                + RecordContract.Favorite.TAGS + " text, "
                + RecordContract.Favorite.CTIME + " text, "
                + RecordContract.Favorite.FAVOURITE + " integer DEFAULT 0, "
                + RecordContract.Favorite.MARK + " text, "
                + RecordContract.Favorite.READED + " integer, "
                + RecordContract.Favorite.APP_NAME + " text, "
                + RecordContract.Favorite.THUMBNAILS + " text, "
                + RecordContract.Favorite.CID + " integer, "
                + RecordContract.Favorite.CTAG + " integer, "
                + RecordContract.Favorite.CDIRTY + " integer DEFAULT 1, "
                + RecordContract.Favorite.CDELETE + " integer DEFAULT 0, "
                + RecordContract.Favorite.DATE + " text, "
                + RecordContract.Favorite.STYLE_ACTIVITY + " text, "
                + RecordContract.Favorite.ORIGINAL_URI + " TEXT, "
                + RecordContract.Favorite.ORIGINAL_URL + " TEXT, "
                + RecordContract.Favorite.COMPONENT_NAME + " TEXT, "

                + RecordContract.Favorite.CATEGORY + " text DEFAULT article, "
                + RecordContract.Favorite.UNRETRIABLE_ERROR + " integer DEFAULT 0, "
                + RecordContract.Favorite.INTENT_ACTION + " text, "
                + RecordContract.Favorite.VERSION + " integer DEFAULT 10, "
                + RecordContract.Favorite.IS_PARTNER + " text"
                + ")");
    }

    private void createShoppingRecordTable(SQLiteDatabase db) {
        // Already holds every shopping column up to the current version, including those onUpgrade
        // adds with alter, so an upgrade that creates this table must not run those alters as
        // well.
        db.execSQL("create table " + TABLE_NAME_SHOPPING + " ("
                + RecordContract.Shopping._ID + " integer primary key autoincrement,"
                + RecordContract.Shopping.URL + " text, "
                + RecordContract.Shopping.TITLE + " text, "
                + RecordContract.Shopping.APP_NAME + " text, "
                + RecordContract.Shopping.COMPONENT_NAME + " text, "
                + RecordContract.Shopping.PRICE + " text, "
                + RecordContract.Shopping.LATEST_PRICE + " text, "
                + RecordContract.Shopping.COUPON + " text, "
                + RecordContract.Shopping.SOURCE + " text, "
                + RecordContract.Shopping.THUMBNAILS + " text, "
                + RecordContract.Shopping.ORIGINAL_URI + " text, "
                + RecordContract.Shopping.ORIGINAL_URL + " text, "
                + RecordContract.Shopping.INTENT_ACTION + " text, "
                + RecordContract.Shopping.UNRETRIABLE_ERROR + " integer DEFAULT 0, "
                + RecordContract.Shopping.VERSION + " integer DEFAULT 10, "
                + RecordContract.Shopping.CID + " integer, "
                + RecordContract.Shopping.CTAG + " integer, "
                + RecordContract.Shopping.CDIRTY + " integer DEFAULT 1, "
                + RecordContract.Shopping.CDELETE + " integer DEFAULT 0, "
                + RecordContract.Shopping.COMMISSION_URL + " text,"
                + RecordContract.Shopping.GOODS_ID + " text,"
                + RecordContract.Shopping.COLLECT_TIME_MILLIS + " integer DEFAULT 0, "
                + RecordContract.Shopping.SALES_VOLUME + " integer DEFAULT 0, "
                + RecordContract.Shopping.COMMISSION_URI + " text"
                + ")");
    }

    private void insertFavoriteGuideData(SQLiteDatabase db) {
        // Any failure is logged and swallowed, so onCreate still goes on to create the shopping
        // table.
        try {
            ContentValues favoriteValue = new ContentValues();
            favoriteValue.put(RecordContract.Favorite.URL, "http://api.app.example/urlparser/guide");
            favoriteValue.put(RecordContract.Favorite.TITLE, mContext.getString(R.string.fav_init_guide_title));
            favoriteValue.put(RecordContract.Favorite.APP_NAME, mContext.getString(R.string.favorite_label));
            favoriteValue.put(RecordContract.Favorite.STYLE_ACTIVITY, true);
            // Only url, title, app name and style_activity are set; the rest take their defaults,
            // so the guide row starts with cdirty 1 and cdelete 0.
            db.insert(RecordDatabaseHelper.TABLE_NAME_RECORD, null, favoriteValue);
        } catch (Exception e) {
            PALog.e(TAG, "insertFavoriteGuideData " + e.toString(), e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion == 1) {
            // add column INTENT_ACTION
            db.execSQL("alter table " + TABLE_NAME_RECORD + " add " + RecordContract.Favorite.INTENT_ACTION + " text");
        }

        if (oldVersion < 3) {
            // add column IS_PARTNER
            db.execSQL("alter table " + TABLE_NAME_RECORD + " add " + RecordContract.Favorite.IS_PARTNER + " text");
        }

        // From version 3 or earlier the shopping table is created here already in its full shape,
        // which is why every later shopping alter is limited to oldVersion >= 4; running them too
        // would add columns that already exist.
        if (oldVersion < 4) {
            createShoppingRecordTable(db);
            moveShoppingRecordToShoppingTable(db);
        }

        // Databases at version 4 got the shopping table without these two columns.
        if (oldVersion == 4) {
            db.execSQL("alter table " + TABLE_NAME_SHOPPING + " add " + RecordContract.Shopping.UNRETRIABLE_ERROR + " integer DEFAULT 0");
            db.execSQL("alter table " + TABLE_NAME_SHOPPING + " add " + RecordContract.Shopping.VERSION + " integer DEFAULT 10");
        }

        // The record table gains origin_url for any start version up to 5; from 6 on it already
        // has it.
        if (oldVersion <= 5) {
            db.execSQL("alter table " + TABLE_NAME_RECORD + " add " + RecordContract.Favorite.ORIGINAL_URL + " text");
        }

        if (oldVersion >= 4 && oldVersion <= 5) {
            db.execSQL("alter table " + TABLE_NAME_SHOPPING + " add " + RecordContract.Shopping.ORIGINAL_URL + " text");
            db.execSQL("alter table " + TABLE_NAME_SHOPPING + " add " + RecordContract.Shopping.LATEST_PRICE + " text");
        }

        if (oldVersion >= 4 && oldVersion <= 6) {
            db.execSQL("alter table " + TABLE_NAME_SHOPPING + " add " + RecordContract.Shopping.COUPON + " text");
        }

        // Trace from version 6: the record table is untouched, and shopping gains coupon,
        // commission_url, goods_id, collect_time_millis, sales_volume and commission_uri in that
        // order.
        if (oldVersion >= 4 && oldVersion < 8) {
            db.execSQL("alter table " + TABLE_NAME_SHOPPING + " add " + RecordContract.Shopping.COMMISSION_URL + " text");
            db.execSQL("alter table " + TABLE_NAME_SHOPPING + " add " + RecordContract.Shopping.GOODS_ID + " text");
        }
        if (oldVersion >= 4 && oldVersion < 9) {
            db.execSQL("alter table " + TABLE_NAME_SHOPPING + " add " + RecordContract.Shopping.COLLECT_TIME_MILLIS + " integer DEFAULT 0");
        }
        if (oldVersion >= 4 && oldVersion < 10) {
            db.execSQL("alter table " + TABLE_NAME_SHOPPING + " add " + RecordContract.Shopping.SALES_VOLUME + " integer DEFAULT 0");
            db.execSQL("alter table " + TABLE_NAME_SHOPPING + " add " + RecordContract.Shopping.COMMISSION_URI + " text");
        }
    }


    /**
     * Copies rows whose component name starts with one of four package prefixes, or whose app name
     * equals a localized string, from the record table into shopping, then deletes the same rows
     * from record using the identical selection and args.
     */
    private void moveShoppingRecordToShoppingTable(SQLiteDatabase db) {
        Cursor cursor = null;
        String[] projection = new String[]{
                RecordContract.Favorite.URL,
                RecordContract.Favorite.TITLE,
                RecordContract.Favorite.APP_NAME,
                RecordContract.Favorite.COMPONENT_NAME,
                RecordContract.Favorite.THUMBNAILS,
                RecordContract.Favorite.ORIGINAL_URI,
                RecordContract.Favorite.INTENT_ACTION,
                RecordContract.Favorite.CID,
                RecordContract.Favorite.CTAG,
                RecordContract.Favorite.CDIRTY,
                RecordContract.Favorite.CDELETE
        };
        // Each LIKE argument ends in %, making it a prefix match; the args array must list values
        // in the same order as these placeholders.
        String selection = RecordContract.Favorite.COMPONENT_NAME + " like ? or " +
                RecordContract.Favorite.COMPONENT_NAME + " like ? or " +
                RecordContract.Favorite.COMPONENT_NAME + " like ? or " +
                RecordContract.Favorite.COMPONENT_NAME + " like ? or " +
                RecordContract.Favorite.APP_NAME + " = ?";
        String[] args = new String[]{
                "com.taobao.taobao%",
                "com.tmall.wireless%",
                "com.jingdong.app.mall%",
                "com.xiaomi.shop%",
                mContext.getString(R.string.shopping_setting_tmall)
        };
        try {
            cursor = db.query(TABLE_NAME_RECORD, projection, selection, args, null, null, null);
            // When nothing matched, the delete below still runs and simply removes no rows.
            if (cursor != null && cursor.getCount() != 0) {
                while (cursor.moveToNext()) {
                    ContentValues values = getMoveContentValue(cursor);
                    db.insert(RecordDatabaseHelper.TABLE_NAME_SHOPPING, null, values);
                }
            }
            // Runs only after the copy loop finishes; an exception in the query or the loop skips
            // it, so the rows stay in the record table and onUpgrade carries on.
            db.delete(RecordDatabaseHelper.TABLE_NAME_RECORD, selection, args);
        } catch (Exception e) {
            PALog.e(TAG, "moveShoppingRecordToShoppingTable " + e.toString(), e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Shopping and Favorite share these names through the base column interface, so Shopping names
     * find the columns of the record projection; each value, the integer ones included, is read
     * with getString.
     */
    private ContentValues getMoveContentValue(Cursor cursor) {
        ContentValues values = new ContentValues();
        values.put(RecordContract.Shopping.URL, cursor.getString(cursor.getColumnIndex(RecordContract.Shopping.URL)));
        values.put(RecordContract.Shopping.TITLE, cursor.getString(cursor.getColumnIndex(RecordContract.Shopping.TITLE)));
        values.put(RecordContract.Shopping.APP_NAME, cursor.getString(cursor.getColumnIndex(RecordContract.Shopping.APP_NAME)));
        values.put(RecordContract.Shopping.COMPONENT_NAME, cursor.getString(cursor.getColumnIndex(RecordContract.Shopping.COMPONENT_NAME)));
        values.put(RecordContract.Shopping.THUMBNAILS, cursor.getString(cursor.getColumnIndex(RecordContract.Shopping.THUMBNAILS)));
        values.put(RecordContract.Shopping.ORIGINAL_URI, cursor.getString(cursor.getColumnIndex(RecordContract.Shopping.ORIGINAL_URI)));
        values.put(RecordContract.Shopping.INTENT_ACTION, cursor.getString(cursor.getColumnIndex(RecordContract.Shopping.INTENT_ACTION)));
        values.put(RecordContract.Shopping.CID, cursor.getString(cursor.getColumnIndex(RecordContract.Shopping.CID)));
        values.put(RecordContract.Shopping.CTAG, cursor.getString(cursor.getColumnIndex(RecordContract.Shopping.CTAG)));
        values.put(RecordContract.Shopping.CDIRTY, cursor.getString(cursor.getColumnIndex(RecordContract.Shopping.CDIRTY)));
        values.put(RecordContract.Shopping.CDELETE, cursor.getString(cursor.getColumnIndex(RecordContract.Shopping.CDELETE)));
        return values;
    }
}
