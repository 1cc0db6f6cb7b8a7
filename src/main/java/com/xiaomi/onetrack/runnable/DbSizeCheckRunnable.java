/*
 * Trims the event database when its file grows past the size limit held by CacheRunnableManager.
 * It estimates an average event size from the file length and the shared event counter. It turns
 * the excess bytes into a row count and collects that many oldest ids while holding the database
 * helper's lock. It passes those ids to deleteEvents and then calls checkOversize.
 */
package com.xiaomi.onetrack.runnable;

import android.database.Cursor;
import android.util.Log;

import com.xiaomi.onetrack.context.ContextHolder;
import com.xiaomi.onetrack.util.CloseUtils;
import com.xiaomi.onetrack.util.Log2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

// 检查DB体积，超出上限时删除最老的事件
final class DbSizeCheckRunnable implements Runnable {

    public DbSizeCheckRunnable() {}

    @Override
    public void run() {
        File dbFile = ContextHolder.getContext().getDatabasePath(CacheRunnableManager.getDatabaseHelper().getDatabaseName());
        if (dbFile != null) {
            // File.length is 0 for a missing file, so that case never counts as over the limit.
            long dbSize = dbFile.length();
            Log.d(Log2.formatTag("CacheRunnableManager"), "check db size,removeExceededEvents->DB size is " + dbSize + " bytes");
            // 获取当前数据库中的事件总数
            if (CacheRunnableManager.getEventCounter().get() == 0) {
                // 计数器此时为0，说明计数器尚未进行初始化，初始化时从数据库中读取数据总数
                CacheRunnableManager.getEventCounter().set(CacheRunnableManager.eventCountOf(CacheRunnableManager.getInstance()));
            }

            // 数据库超出体积上限，且当前数据库中事件大于0个
            if (dbSize > CacheRunnableManager.getDbSizeLimit() && CacheRunnableManager.getEventCounter().get() > 0) {
                long exceededSize = dbSize - CacheRunnableManager.getDbSizeLimit();
                // 一次性删除不超过30MB的数据
                if (exceededSize > 31457280L) {
                    exceededSize = 31457280L;
                }
                // 平均事件大小
                long averageEventSize = dbSize / CacheRunnableManager.getEventCounter().get();
                // 需要删除的事件条数
                long exceededEventsCount = exceededSize / averageEventSize;
                Log.d(Log2.formatTag("CacheRunnableManager"), "check db size,exceededSize: " + exceededSize + ", averageEventSize: " + averageEventSize + ", exceededEventsCount: " + exceededEventsCount);
                // This happens when the excess is smaller than one average event, because integer
                // division rounds down. The method returns early, so checkOversize is not called
                // in this case.
                if (exceededEventsCount <= 0) {
                    Log.d(Log2.formatTag("CacheRunnableManager"), "check db size,exceededEventsCount<=0, return");
                    return;
                }
                List<Long> list = new ArrayList<>();
                // 查找最老的事件的id
                synchronized (CacheRunnableManager.getDatabaseHelper()) {
                    Cursor cursor = null;
                    try {
                        // The limit argument caps the number of rows returned, and ascending
                        // timestamp order makes those rows the oldest events.
                        cursor = CacheRunnableManager.getDatabaseHelper().getWritableDatabase().query("events",
                                new String[]{"_id"}, null, null, null, null,
                                "timestamp ASC", String.valueOf(exceededEventsCount));
                        int idIndex = cursor.getColumnIndex("_id");
                        while (cursor.moveToNext()) {
                            list.add(cursor.getLong(idIndex));
                        }
                    } catch (Exception e) {
                        Log2.error("CacheRunnableManager", "get exceeded ids error, ", e);
                    } finally {
                        CloseUtils.closeQuietly(cursor);
                    }
                }
                Log.d(Log2.formatTag("CacheRunnableManager"), "check db size,id size is " + list.size());
                CacheRunnableManager.deleteEvents(list);
            }
            // Also reached when the file is within the limit or the counter is still 0.
            CacheRunnableManager.checkOversize();
        } else {
            Log.e(Log2.formatTag("CacheRunnableManager"), "check db size,dbFile is null!");
        }
    }
}
