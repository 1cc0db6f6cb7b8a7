/*
 * Caches events from BaseRunnable objects in a SQLite table and hands them back in batches.
 * addEvent encrypts the event type and extras into blobs. restoreEvents reads the oldest rows and
 * decrypts them into a CacheBatch. deleteEvents removes rows by id. Two atomic counters track the
 * row count and the database size, and that size decides whether a delayed message on the
 * main-looper handler later posts DbSizeCheckRunnable. The static members rely on the handler and
 * helper that the singleton constructor creates, so init or getInstance must run before any other
 * call. Writes, restores and deletes all lock on the helper object.
 */
package com.xiaomi.onetrack.runnable;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteBlobTooBigException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.xiaomi.onetrack.Configuration;
import com.xiaomi.onetrack.api.ErrorReporter;
import com.xiaomi.onetrack.app.AppContext;
import com.xiaomi.onetrack.crypto.CryptoUtils;
import com.xiaomi.onetrack.task.TaskScheduler;
import com.xiaomi.onetrack.util.CloseUtils;
import com.xiaomi.onetrack.util.DeviceUtil;
import com.xiaomi.onetrack.util.JsonUtils;
import com.xiaomi.onetrack.util.Log2;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONObject;

public class CacheRunnableManager {

    private static final String TAG = "CacheRunnableManager";
    /**
     * Volatile so that the double-checked locking in init publishes a fully built instance.
     */
    private static volatile CacheRunnableManager instance = null;

    // 正常检查间隔，5分钟
    private static final long CHECK_INTERVAL_NORMAL_MS = 5 * 60 * 1000;
    // 数据库超出阈值较多时的快速检查间隔，2分钟
    private static final long CHECK_INTERVAL_FAST_MS = 2 * 60 * 1000;
    // 一天的毫秒数
    private static final long ONE_DAY_MS = 24 * 60 * 60 * 1000L;
    private static final int MESSAGE_CHECK_OVERSIZE = 1;
    /**
     * Assigned only in the constructor. scheduleOversizeCheck dereferences it, and its exception
     * is caught and logged if this is still null.
     */
    private static CheckSizeHandler handler;

    private static final int RESERVED_FLAG = 7;
    // 单次恢复时累计数据大小的上限
    private static final int MAX_QUERY_BYTES = 5 * 1024 * 1024;
    // 单次查询限定300条，避免查询导致内存占用过高
    private static final int MAX_QUERY_COUNT = 300;
    // 数据库大小超过 memoryLimit 加此值后使用快速检查间隔
    private static final int MAX_DB_SIZE = 30 * 1024 * 1024;
    // 单条加密数据允许的最大字节数
    public static final int MAX_BLOB_SIZE = 300 * 1024;

    /**
     * Also the monitor shared by addEvent, restoreEvents and deleteEvents, so that reads and
     * writes of the table do not interleave.
     */
    private static DatabaseHelper databaseHelper;
    /**
     * Read once when the class loads. Every later size threshold is an offset from this value.
     */
    private static final long memoryLimit = DeviceUtil.getMemoryLimit();

    // 数据库中缓存的事件个数
    private static final AtomicLong eventCounter = new AtomicLong(0L);

    //数据库文件大小计数
    private static final AtomicLong dbSizeCounter = new AtomicLong(0L);

    /**
     * Schema for the single events table. data and dataMap store encrypted bytes, while data_size
     * stores the model's own size figure rather than the blob length.
     */
    public static class DatabaseHelper extends SQLiteOpenHelper {
        // 数据库名称
        public static final String DATABASE_NAME = "ot_cache_runnable";
        // 数据库版本
        private static final int DATABASE_VERSION = 1;

        public static final String TABLE_EVENTS = "events";

        // 事件表字段
        public static final String COLUMN_ID = "_id";
        public static final String COLUMN_METHOD_TYPE = "method_type";
        public static final String COLUMN_APPID = "appid";
        public static final String COLUMN_PLUGIN_ID = "plugin_id";
        public static final String COLUMN_EVENT_NAME = "event_name";
        public static final String COLUMN_DATA = "data";
        public static final String COLUMN_DATA_MAP = "dataMap";
        public static final String COLUMN_DATA_SIZE = "data_size";
        public static final String COLUMN_CONFIG = "config";
        public static final String COLUMN_TIMESTAMP = "timestamp";

        private static final String CREATE_TABLE_SQL = "CREATE TABLE " +
                TABLE_EVENTS + " (" +
                COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                COLUMN_METHOD_TYPE + " TEXT, " +
                COLUMN_APPID + " TEXT," +
                COLUMN_PLUGIN_ID + " TEXT," +
                COLUMN_EVENT_NAME + " TEXT," +
                COLUMN_DATA + " BLOB," +
                COLUMN_DATA_MAP + " BLOB," +
                COLUMN_DATA_SIZE + " INTEGER," +
                COLUMN_CONFIG + " TEXT," +
                COLUMN_TIMESTAMP + " INTEGER)";

        public DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase sqLiteDatabase) {
            sqLiteDatabase.execSQL(CREATE_TABLE_SQL);
        }

        /**
         * Only version 1 exists, so there is nothing to migrate.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // 新增版本时，根据需要在此处添加升级逻辑
        }
    }

    /**
     * Runs on the main looper and does no size work itself. A MESSAGE_CHECK_OVERSIZE message only
     * posts DbSizeCheckRunnable through TaskScheduler.
     */
    public static class CheckSizeHandler extends Handler {
        private CheckSizeHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MESSAGE_CHECK_OVERSIZE) {
                handleCheckOversize();
            }
        }
    }

    /**
     * The handler is created before checkDatabaseSize, which schedules through it. The helper is
     * created before eventCount, which queries it. The restore task is only queued here, with a
     * one-second delay.
     */
    private CacheRunnableManager() {
        Context context = AppContext.getContext();
        handler = new CheckSizeHandler(Looper.getMainLooper());
        databaseHelper = new DatabaseHelper(context);
        long cur = eventCount();
        eventCounter.set(cur);
        scheduleInitialCheck();
        checkDatabaseSize();
    }

    /**
     * 获取SQLite数据库文件的大小
     * 使用getDatabasePath方法获取数据库文件路径
     */
    public static long getDatabaseFileSize() {
        // Returns 0 when the file is missing or any error occurs, including a null helper before
        // init.
        long fileSize = 0;
        try {

            // 获取数据库文件路径
            File dbFile = AppContext.getContext().getDatabasePath(databaseHelper.getDatabaseName());
            if (dbFile != null && dbFile.exists()) {
                fileSize = dbFile.length();
            }

        } catch (Exception e) {
            androidx.activity.result.d_2.b(e, new StringBuilder("getDatabaseFileSize error: "), TAG);
        }

        return fileSize;
    }

    /**
     * 检查数据库文件是否存在且大小大于0
     */
    public static boolean isDatabaseFileExists() {
        // Uses the constant database name rather than the helper, so it can be called before init.
        // A zero-length file counts as absent.
        try {
            // 获取数据库文件路径
            String dbFilePath = AppContext.getContext().getDatabasePath(DatabaseHelper.DATABASE_NAME).getAbsolutePath();

            File dbFile = new File(dbFilePath);
            // 检查文件是否存在且为文件类型且大小大于0
            return dbFile.exists() && dbFile.isFile() && dbFile.length() > 0;
        } catch (Throwable t) {
            ErrorReporter.report(t, new StringBuilder("isDatabaseFileExists failed with "), TAG);
        }
        return false;
    }

    public static DatabaseHelper getDatabaseHelper() {
        return databaseHelper;
    }

    public static AtomicLong getEventCounter() {
        return eventCounter;
    }

    public static AtomicLong getDbSizeCounter() {
        return dbSizeCounter;
    }

    /**
     * 这里不加锁，不过加锁也无法完全避免开销
     */
    public long getEventCount() {
        return eventCounter.get();
    }

    /**
     * Re-evaluates the interval from the current size counter. This does not re-read the file.
     */
    public static void checkOversize() {
        scheduleOversizeCheck();
    }

    public static long getMemoryLimit() {
        return memoryLimit;
    }

    /**
     * Entry point from the handler message. It posts the check task and returns at once.
     */
    public static void handleCheckOversize() {
        postOversizeTask();
    }

    /**
     * 读取数据库文件大小并按需启动或停止定时检查
     */
    private void checkDatabaseSize() {
        try {
            long databaseSize = getDatabaseFileSize();
            Log2.debug(TAG, "check db size,checkDatabaseSize->DB size is " + databaseSize + " bytes");
            dbSizeCounter.set(databaseSize);

            // 检查是否需要启动监测任务
            scheduleOversizeCheck();
        } catch (Exception e) {
            Log2.error(TAG, "checkDatabaseSize error", e);
        }
    }

    /**
     * Picks the delay from the size counter. For example, with memoryLimit at 50 MB, 85 MB is
     * above 80 MB and uses 2 minutes, 60 MB uses 5 minutes, and 40 MB cancels any pending check.
     * Only one message is pending at a time, so an already queued message keeps its original
     * delay. Each message fires once, and another is queued only when this method runs again.
     */
    private static void scheduleOversizeCheck() {
        try {
            long delay = -1;
            // 根据数据库大小决定检查间隔
            if (dbSizeCounter.get() > memoryLimit + MAX_DB_SIZE) {
                delay = CHECK_INTERVAL_FAST_MS;
            } else if (dbSizeCounter.get() > memoryLimit) {
                delay = CHECK_INTERVAL_NORMAL_MS;
            }

            if (delay != -1) {
                if (!handler.hasMessages(MESSAGE_CHECK_OVERSIZE)) {
                    handler.sendEmptyMessageDelayed(MESSAGE_CHECK_OVERSIZE, delay);
                    Log2.debug(TAG, "check db size,start MESSAGE_CHECK_OVERSIZE");
                }
            } else {
                // 停止检查
                if (handler.hasMessages(MESSAGE_CHECK_OVERSIZE)) {
                    handler.removeMessages(MESSAGE_CHECK_OVERSIZE);
                    Log2.debug(TAG, "check db size,stop MESSAGE_CHECK_OVERSIZE");
                }
            }
        } catch (Exception e) {
            Log2.error(TAG, "checkDatabaseSize error", e);
        }
    }

    private static void postOversizeTask() {
        DbSizeCheckRunnable task = new DbSizeCheckRunnable();
        TaskScheduler.post(task);
    }

    /**
     * Counts rows with queryNumEntries. Returns -1 on failure, which the constructor stores in the
     * counter unchanged.
     */
    private long eventCount() {
        try {
            SQLiteDatabase db = databaseHelper.getReadableDatabase();
            return DatabaseUtils.queryNumEntries(db, DatabaseHelper.TABLE_EVENTS);
        } catch (Exception e) {
            androidx.activity.result.d_2.b(e, new StringBuilder("getTotalEventsNumberSync failed with "), TAG);
        }
        return -1;
    }

    /**
     * 清空所有events table数据
     */
    private void clearEvents() {
        try {
            SQLiteDatabase db = databaseHelper.getWritableDatabase();
            db.delete(DatabaseHelper.TABLE_EVENTS, null, null);
            Log2.debug(TAG, "delete table events");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 数据库大小超过 memoryLimit 的 30% 时返回true
     */
    public boolean isNearSizeLimit() {
        return dbSizeCounter.get() > memoryLimit * 0.3;
    }

    /**
     * 从数据库恢复事件，单次累计数据大小最多5MB
     */
    public CacheBatch restoreEvents() {
        long maxLen = MAX_QUERY_BYTES;

        // Holding the helper's monitor keeps addEvent and deleteEvents from changing rows during
        // the read. The badIds delete re-enters the same monitor, which Java allows.
        synchronized (databaseHelper) {
            Cursor cursor = null;
            try {
                SQLiteDatabase db = databaseHelper.getReadableDatabase();
                // 查询事件并按时序排序
                cursor = db.query(
                        DatabaseHelper.TABLE_EVENTS,
                        null,  // 不投影列
                        null,
                        null,
                        null,
                        null,
                        DatabaseHelper.COLUMN_TIMESTAMP + " ASC",
                        String.valueOf(MAX_QUERY_COUNT));

                int idIndex = cursor.getColumnIndexOrThrow(DatabaseHelper.COLUMN_ID);
                int methodTypeIndex = cursor.getColumnIndexOrThrow(DatabaseHelper.COLUMN_METHOD_TYPE);
                int appidIndex = cursor.getColumnIndexOrThrow(DatabaseHelper.COLUMN_APPID);
                int pluginIdIndex = cursor.getColumnIndexOrThrow(DatabaseHelper.COLUMN_PLUGIN_ID);
                int eventNameIndex = cursor.getColumnIndexOrThrow(DatabaseHelper.COLUMN_EVENT_NAME);
                int dataIndex = cursor.getColumnIndexOrThrow(DatabaseHelper.COLUMN_DATA);
                int dataMapIndex = cursor.getColumnIndexOrThrow(DatabaseHelper.COLUMN_DATA_MAP);
                int dataSizeIndex = cursor.getColumnIndexOrThrow(DatabaseHelper.COLUMN_DATA_SIZE);
                int configIndex = cursor.getColumnIndexOrThrow(DatabaseHelper.COLUMN_CONFIG);
                int n = 0;
                ArrayList<RunnableModel> events = new ArrayList<>();
                ArrayList<Long> ids = new ArrayList<>();
                ArrayList<Long> badIds = new ArrayList<>();
                long len = 0;
                while (cursor.moveToNext()) {
                    long id = cursor.getLong(idIndex);
                    String methodType = cursor.getString(methodTypeIndex);
                    String appId = cursor.getString(appidIndex);
                    String pluginId = cursor.getString(pluginIdIndex);
                    String eventName = cursor.getString(eventNameIndex);
                    byte[] dataData = cursor.getBlob(dataIndex);
                    byte[] dataMapData = cursor.getBlob(dataMapIndex);
                    long dataSize = cursor.getLong(dataSizeIndex);
                    String config = cursor.getString(configIndex);
                    String data = null;
                    if (dataData != null && dataData.length > 0) {
                        data = CryptoUtils.decrypt(dataData);
                    }
                    String dataMap = null;
                    if (dataMapData != null && dataMapData.length > 0) {
                        dataMap = CryptoUtils.decrypt(dataMapData);
                    }
                    // A row whose blobs are both missing, or decrypt to empty text, is skipped. It
                    // is neither returned nor deleted, so later queries read it again.
                    if (TextUtils.isEmpty(data) && TextUtils.isEmpty(dataMap)) {
                        continue;
                    }
                    RunnableModel eventModel = new RunnableModel();
                    // A row with an unknown method type is skipped and removed after the loop.
                    RunnableModel.MethodType type;
                    try {
                        // valueOf throws NullPointerException for a null column and
                        // IllegalArgumentException for an unknown name. Both cases go to badIds.
                        type = RunnableModel.MethodType.valueOf(methodType);
                    } catch (IllegalArgumentException | NullPointerException e) {
                        Log2.warn(TAG, "unknown method type, drop row " + id);
                        badIds.add(id);
                        continue;
                    }
                    eventModel.setMethodType(type);
                    eventModel.setAppId(appId);
                    eventModel.setPluginId(pluginId);
                    eventModel.setEventName(eventName);
                    eventModel.setData(data);
                    if (!TextUtils.isEmpty(dataMap)) {
                        eventModel.setDataMap(JsonUtils.toMap(new JSONObject(dataMap)));
                    }
                    eventModel.setDataSize(dataSize);
                    // Only rows with a non-empty config are returned. Rows without one are, like
                    // empty rows, left in the table.
                    if (!TextUtils.isEmpty(config)) {
                        eventModel.setConfig(Configuration.partConfigFromJson(config));
                        events.add(eventModel);
                        ids.add(id);
                        n++;
                        // The sum uses the stored data_size, and the check runs after the row is
                        // added. For example, three 2 MB rows give 6 MB before the break, so a
                        // batch can exceed 5 MB by one row.
                        len += dataSize;
                        if (len >= maxLen) {
                            Log2.debug(TAG, "reached max len: " + len);
                            break;
                        }
                    }
                }

                // Rows with an unknown method type are deleted here even when no valid event was
                // found.
                if (!badIds.isEmpty()) {
                    deleteEvents(badIds);
                }

                // Callers get null rather than an empty batch.
                if (ids.isEmpty()) {
                    return null;
                }

                // For example, reading all of a 120-row result marks the last batch. A 300-row
                // result is never marked last, even if those were the final rows.
                boolean isLastBatch = false;
                // After the size break the cursor is not past the end, so isLastBatch stays false.
                // A full query result may also mean more remain.
                if (cursor.isAfterLast()) {
                    // 游标已读完且未达到单次查询上限时，视为最后一批
                    if (cursor.getCount() != MAX_QUERY_COUNT) {
                        Log2.debug(TAG, "cursor isAfterLast");
                        isLastBatch = true;
                    } else {
                        Log2.debug(TAG, "Reached max query limit");
                    }
                }

                // n, events.size() and ids.size() are always equal. The ids are the rows the
                // caller should pass to deleteEvents once the batch is handled.
                return new CacheBatch(events, n, ids, isLastBatch);
            } catch (SQLiteBlobTooBigException e) {
                Log2.error(TAG, "Blob too big in restoreEvents", e);
                // An oversized blob makes the table unreadable here, so every row is discarded.
                // The event counter is then zeroed and the size re-read from the file.
                clearEvents();
                eventCounter.set(0L);
                checkDatabaseSize();
            } catch (Exception e) {
                Log2.error(TAG, "restoreEvents error", e);
            } finally {
                // Runs on every path, including the early null returns.
                CloseUtils.close(cursor);
            }
        }
        return null;
    }

    /**
     * 安排初始检查，延迟1秒后执行
     */
    public void scheduleInitialCheck() {
        // Called from the constructor before instance is assigned. The one-second delay lets
        // construction finish first.
        TaskScheduler.postDelayed(new RestoreEventsTask(this), 1000L);
    }


    /**
     * Builds the instance from AppContext when it is missing, so the first caller pays for
     * database setup.
     */
    public static CacheRunnableManager getInstance() {
        if (instance == null) {
            init(AppContext.getContext());
        }
        return instance;
    }


    /**
     * Double-checked locking on the class, so concurrent callers create only one manager.
     */
    public static void init(Context context) {
        if (instance == null) {
            synchronized (CacheRunnableManager.class) {
                if (instance == null) {
                    instance = new CacheRunnableManager();
                }
            }
        }
    }

    /**
     * 将事件加密后写入数据库缓存
     *
     * @param runnable BaseRunnable
     * @return 写入成功返回true
     */
    public boolean addEvent(BaseRunnable runnable) {
        // 检查数据库大小是否超过限制
        if (dbSizeCounter.get() > memoryLimit + 31 * 1024 * 1024) {
            Log2.warn(TAG, "Database exceeds the maximum size of 31MB, discard event " + runnable.getPackageName());
            scheduleOversizeCheck();
            return false;
        }

        try {
            RunnableModel runnableModel = runnable.getModel();
            byte[] data = null;
            // The event type is encrypted into the data column and the extras, as JSON, into
            // dataMap. Either may be absent, but not both.
            if (!TextUtils.isEmpty(runnable.getEventType())) {
                data = CryptoUtils.encrypt(runnable.getEventType());
            }

            byte[] dataMap = null;
            if (runnable.getExtras() != null && !runnable.getExtras().isEmpty()) {
                String extras = JsonUtils.toJson(runnable.getExtras(), true).toString();
                if (!TextUtils.isEmpty(extras)) {
                    dataMap = CryptoUtils.encrypt(extras);
                }
            }

            if (data == null && dataMap == null){
                Log2.error(TAG, "encrypted data is null");
                return false;
            }

            int dataSize = 0;
            int dataMapSize = 0;
            if (data != null) {
                dataSize = data.length;
                // Each encrypted blob is limited to 307200 bytes on its own. An oversized one
                // rejects the whole event before any write.
                if (dataSize > CacheRunnableManager.MAX_BLOB_SIZE) {
                    Log2.error(TAG, "encrypted data is too large blob ***");
                    return false;
                }
            }
            if (dataMap != null) {
                dataMapSize = dataMap.length;
                if (dataMapSize > CacheRunnableManager.MAX_BLOB_SIZE) {
                    Log2.error(TAG, "encrypted data is too large blob ***");
                    return false;
                }
            }

            // 准备插入数据
            ContentValues values = new ContentValues();
            values.put(DatabaseHelper.COLUMN_METHOD_TYPE, runnableModel.getMethodType().name());
            values.put(DatabaseHelper.COLUMN_APPID, runnableModel.getAppId());
            values.put(DatabaseHelper.COLUMN_PLUGIN_ID, runnableModel.getPluginId());
            values.put(DatabaseHelper.COLUMN_EVENT_NAME, runnableModel.getEventName());

            values.put(DatabaseHelper.COLUMN_DATA, data);
            values.put(DatabaseHelper.COLUMN_DATA_MAP, dataMap);
            // Stores the model's own size, which restoreEvents later sums against its 5 MB cap.
            // This need not equal the blob lengths.
            values.put(DatabaseHelper.COLUMN_DATA_SIZE, runnableModel.getDataSize());
            values.put(DatabaseHelper.COLUMN_CONFIG, Configuration.partConfigToJson(runnableModel.getConfig()));
            // Insertion time is the ordering key that restoreEvents sorts on.
            values.put(DatabaseHelper.COLUMN_TIMESTAMP, System.currentTimeMillis());
            synchronized (databaseHelper) {
                SQLiteDatabase db = databaseHelper.getWritableDatabase();
                // 插入数据
                long row = db.insertOrThrow(
                        DatabaseHelper.TABLE_EVENTS,
                        null,
                        values);
                Log2.debug(TAG, "addRunnable , row=" + row);
                if (row != -1) {
                    long remains = eventCounter.incrementAndGet();
                    Log2.debug(TAG, "添加后，DB 中事件个数为 " + remains);

                    // 更新数据库大小估算
                    dbSizeCounter.addAndGet(dataSize + dataMapSize);

                    return true;
                }
            }
        } catch (Exception e) {
            Log2.error(TAG, "addEvent error, e: ", e);
        }

        return false;
    }

    /**
     * 按 id 批量删除事件
     *
     * @return 删除的事件条数
     */
    public static int deleteEvents(ArrayList<Long> ids) {
        int deleted = -1;
        // The lock is taken before the empty check, so a null helper before init makes this call
        // throw.
        synchronized (databaseHelper) {
            if (ids == null || ids.size() == 0) {
                return 0;
            }
            try {
                SQLiteDatabase db = databaseHelper.getWritableDatabase();
                int capacity = (Long.toString(ids.get(0)).length() + 1) * ids.size() + 16;
                StringBuilder sb = new StringBuilder(capacity);
                sb.append(DatabaseHelper.COLUMN_ID).append(" in (").append(ids.get(0));
                for (int i = 1, size = ids.size(); i < size; i++) {
                    sb.append(",").append(ids.get(i));
                }
                deleted = db.delete(DatabaseHelper.TABLE_EVENTS, sb.append(")").toString(), null);
                Log2.debug(TAG, "check db size,*** *** deleted events count " + deleted);
                if (deleted > 0) {
                    // After a successful delete, the counter is reduced by the affected count and
                    // the size counter is replaced with the real file length. The check interval
                    // is then recomputed from that length.
                    long remains = eventCounter.addAndGet(-deleted);
                    Log2.debug(TAG, "after delete events success, remains=" + remains);

                    // 更新数据库文件实际大小
                    long actualSize = getDatabaseFileSize();
                    dbSizeCounter.set(actualSize);

                    // 按新的大小调整定时检查
                    scheduleOversizeCheck();

                } else {
                    Log2.debug(TAG, "check db size,after delete events failed, remains=" + eventCounter.get());
                }
            } catch (Exception e) {
                Log2.error(TAG, "deleteEventsSync error, e: ", e);
                deleted = 0;
            }
        }
        return deleted;
    }
}
