/*
 * Keeps one process-wide record of widget ids, stored as rows of id, sign, type and a default or
 * using status. allocateWidgetId reuses a default-status id for a sign and type, or takes a new id
 * from a caller-supplied Callable and stores it as using. reuseOrAllocateWidgetId returns an id
 * that is already using for that sign and type. The reset methods move using rows back to default
 * so they can be handed out again. The methods that read and then write share one ReentrantLock,
 * but the count queries, findRecordByWidgetId, insertUsingRecord, cleanAllRecord and
 * getCityInheritId do not take it.
 */
package com.miui.miuiwidget.servicedelivery.database;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.locks.ReentrantLock;

public class WidgetIdRecordRepository {
    /**
     * Returned whenever no id can be handed out, so generated ids must be greater than zero to be
     * accepted.
     */
    public static final int INVALID_WIDGET_ID = 0;
    private static final String TAG = "WidgetIdRecordRepository";


    /**
     * Volatile is required by the double-checked locking in getInstance, so that other threads see
     * a fully constructed instance.
     */
    private static volatile WidgetIdRecordRepository sInstance;


    private MIUIWidgetDBHelper mMiuiWidgetDBHelper;
    private  WidgetIdRecordDao mDao;

    /**
     * Serializes find-then-update sequences so that two callers cannot both claim the same
     * default-status record.
     */
    private final ReentrantLock lock = new ReentrantLock();


    private WidgetIdRecordRepository(Context context) {
        mMiuiWidgetDBHelper = new MIUIWidgetDBHelper(context);
        // getWritableDatabase runs the helper's onCreate or onUpgrade if needed, so the first
        // getInstance call does the disk work and can throw.
        mDao = new WidgetIdRecordDao(mMiuiWidgetDBHelper.getWritableDatabase());
    }



    /**
     * Only the context from the first call is used; later calls ignore their argument.
     */
    public static WidgetIdRecordRepository getInstance(Context context) {
        if (sInstance == null) {
            synchronized (WidgetIdRecordRepository.class) {
                if (sInstance == null) {
                    sInstance = new WidgetIdRecordRepository(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * 将所有使用中状态的记录重置为默认状态
     *
     */
    public void resetRecordStatus() {
        lock.lock();
        try {
            // Collects every row in using status, with any id and sign; a null list is logged and
            // skipped.
            List<WidgetIdRecordEntity> list = mDao.findByConditions(WidgetIdRecordEntity.STATUS_USING);
            if (list != null) {
                int size = list.size();
                Log.d(TAG, "resetRecordStatus size:" + size);
                for (int i = 0; i < size; i++) {
                    WidgetIdRecordEntity entity = list.get(i);
                    entity.status = WidgetIdRecordEntity.STATUS_DEFAULT;
                    // Each row is updated on its own and the result is ignored, so a failed update
                    // leaves that row in using status.
                    updateStatus(entity);
                }
            } else {
                Log.d(TAG, "resetRecordStatus WidgetIdRecordEntity null");
            }

        } catch (Exception e) {
            Log.e(TAG, "resetRecordStatus", e);
        } finally {
            lock.unlock();
        }
    }


    /**
     * 从数据库中寻找是否有可以复用的widget id
     * <p>
     * 有则返回，没有则生成一个
     */
    public int allocateWidgetId(String widgetSign, int type, Callable<Integer> generate) {
        lock.lock();
        try {

            // A default-status row with the same sign and type is an id that was released earlier
            // and can be handed out again.
            WidgetIdRecordEntity record = findRecordByConditions(widgetSign, type, WidgetIdRecordEntity.STATUS_DEFAULT);
            if (record == null) {
                //没有可以复用的widget id–调用generate生成
                Log.i(TAG, "allocateWidgetId " + widgetSign + "type:" + type + " record == null");
                //生成新的widgetId
                try {
                    int widgetId = generate.call();
                    // Zero or negative ids are rejected, since 0 is INVALID_WIDGET_ID; a Callable
                    // that throws also ends with 0 returned.
                    if (widgetId > 0) {
                        record = new WidgetIdRecordEntity(widgetId, type, widgetSign, WidgetIdRecordEntity.STATUS_DEFAULT);
                        // The id is stored in using status, so it is not offered for reuse; if the
                        // insert reports -1, the generated id is dropped and 0 is returned.
                        if (insertUsingRecord(record.widgetId, type, widgetSign) < 0) {
                            record = null;
                        }
                    } else {
                        Log.w(TAG, "generate an invalid id:" + widgetId);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "generate id error", e);
                }
            } else {
                Log.i(TAG, "reuse id :" + record.widgetId + "widgetSign:" + widgetSign);
                //有可以复用的id–更新数据库状态，直接返回
                record.status = WidgetIdRecordEntity.STATUS_USING;
                // updateStatus gives -1 on error and 0 when no row matched; either result cancels
                // the reuse, and only a count of 1 or more returns the id.
                if (updateStatus(record) <= 0) {
                    record = null;
                }
            }

            if (record == null) {
                Log.w(TAG, "cannot get a valid widgetId");
                return INVALID_WIDGET_ID;
            }
            return record.widgetId;
        } finally {
            lock.unlock();
        }
    }

    /**
     * 从数据库中找行，并更新其状态为STATUS_DEFAULT
     *
     * @param widgetId id
     */
    public void resetRecordStatus(int widgetId) {
        lock.lock();
        try {
            // Only a row currently in using status is reset; an id that is missing or already
            // default leaves nothing changed.
            WidgetIdRecordEntity record = mDao.findByConditions(widgetId, WidgetIdRecordEntity.STATUS_USING);
            if (record != null) {
                record.status = WidgetIdRecordEntity.STATUS_DEFAULT;
                updateStatus(record);
            }
        } catch (Exception e) {
            Log.e(TAG, "updateRecordStatus", e);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Deletes the row of one widget id; returns the rows deleted.
     */
    public int deleteRecord(int widgetId) {
        lock.lock();
        try {
            // Unlike most methods here, DAO exceptions propagate to the caller; the finally block
            // still releases the lock.
            return mDao.delete(widgetId);
        } finally {
            lock.unlock();
        }
    }

    /**
     * 删除
     */
    public int cleanAllRecord() {
        // Runs without the lock; a DAO failure is rethrown as RuntimeException, and success
        // returns -1.
        try {
            mDao.deleteAll();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return -1;
    }

    public int queryWidgetRecordCount() {
        int count = 0;
        try {
            // A failure yields 0, which cannot be told apart from an empty table.
            count = mDao.queryWidgetRecordCount();
        } catch (Exception e) {
            Log.e(TAG, "queryWidgetRecordCount", e);
        }
        return count;
    }

    public int queryMaMlRecordCount() {
        int count = 0;
        try {
            count = mDao.queryMaMlRecordCount();
        } catch (Exception e) {
            Log.e(TAG, "queryMaMlRecordCount", e);
        }
        return count;
    }

    /**
     * 从数据库中找对应widgetSign的记录
     *
     * @param widgetSign 记录的签名
     * @param type       类型
     * @param status     WidgetIdRecordEntity.STATUS_DEFAULT,WidgetIdRecordEntity.STATUS_USING
     * @return 对应的记录，null则表示没找到
     */
    private WidgetIdRecordEntity findRecordByConditions(String widgetSign, int type, int status) {
        WidgetIdRecordEntity entity = null;
        try {
            // An exception becomes null, so allocateWidgetId treats a failed query as nothing to
            // reuse and generates a new id.
            entity = mDao.findByConditions(widgetSign, type, status);
        } catch (Exception e) {
            Log.e(TAG, "findRecordByConditions error", e);
        }
        return entity;
    }

    /**
     * 从数据库中找对应widgetId的记录(返回第1个)
     *
     * @param widgetId id
     * @return 对应的记录，null则表示没找到
     */
    public WidgetIdRecordEntity findRecordByWidgetId(int widgetId) {
        WidgetIdRecordEntity entity = null;
        try {
            entity = mDao.findByWidgetId(widgetId);
        } catch (Exception e) {
            Log.e(TAG, "findRecordByConditions error", e);
        }
        return entity;
    }

    /**
     * 更新数据库中对应widget id数据行的状态：使用和默认
     *
     * @param record widget id对应的数据
     * @return 影响的行数
     */
    private int updateStatus(WidgetIdRecordEntity record) {
        // A null record gives -1, the same value as a DAO exception.
        if (record == null) return -1;
        int update = -1;
        try {
            Log.d(TAG, "updateRecord " + record.toString());
            update = mDao.updateRecordStatus(record.widgetId, record.status);
        } catch (Exception e) {
            Log.e(TAG, "updateRecord error", e);
        }
        return update;
    }

    /**
     * 插入数据使用中状态的数据
     *
     * @param widgetId   插入的ID
     * @param type       类型MAML AppWidget
     * @param widgetSign 签名
     * @return 插入的数据行ID -1则为异常
     */
    public long insertUsingRecord(int widgetId, int type, String widgetSign) {
        long insertId = -1;
        try {
            WidgetIdRecordEntity entity = new WidgetIdRecordEntity(widgetId, type, widgetSign, WidgetIdRecordEntity.STATUS_USING);
            // insertId stays -1 only if the DAO throws; otherwise the DAO's return value is passed
            // through.
            insertId = mDao.insert(entity);
            Log.i(TAG, "insertRecord widgetId:" + widgetId + "widgetSign:" + widgetSign + "insertId:" + insertId);
        } catch (Exception e) {
            Log.e(TAG, "insertRecord error", e);
        }
        return insertId;
    }

    public int getCityInheritId(int containerId) {
        try {
            // Negative DAO results are clamped, so -1 becomes 0 and 7 stays 7; errors also return
            // 0.
            return Math.max(mDao.getCityInherit(containerId), 0);
        } catch (Exception e) {
            Log.e(TAG, "getCityInheritId error", e);
            return 0;
        }
    }

    public void removeCityInherit(int containerId) {
        lock.lock();
        try {
            // Container ids of zero or less are ignored.
            if (containerId > 0) {
                mDao.deleteCityInherit(containerId);
            }
        } catch (Exception e) {
            Log.e(TAG, "removeCityInherit error", e);
        } finally {
            lock.unlock();
        }
    }

    public int removeRecordsByContainer(int containerId) {
        lock.lock();
        try {
            if (containerId > 0) {
                // A container's records are those whose sign starts with its id and an underscore:
                // container 12 matches "12_..." but not "123_...". Non-positive ids and errors
                // return -1.
                return mDao.deleteBySignPrefix(containerId + "_");
            }
            return -1;
        } catch (Exception e) {
            Log.e(TAG, "removeRecordsByContainer error", e);
            return -1;
        } finally {
            lock.unlock();
        }
    }

    /**
     * 从数据库中找对应widgetSign的记录(返回第1个)，没有就insert，并返回ID
     * <p>
     * 有则返回，没有则生成一个
     */
    public int reuseOrAllocateWidgetId(String widgetSign, int type, @NonNull Callable<Integer> generate) {
        lock.lock();
        try {
            // Only rows already in using status count as a hit, and the status is left unchanged,
            // so repeated calls for one sign and type return the same id. Default-status rows are
            // not considered here.
            WidgetIdRecordEntity record = findRecordByConditions(widgetSign, type, WidgetIdRecordEntity.STATUS_USING);
            if (record != null) {
                //有可以复用的id–直接返回
                Log.i(TAG, "reuseOrAllocateWidgetId reuse hit sign:" + widgetSign + " widgetId:" + record.widgetId);
                return record.widgetId;
            } else {
                //没有可以复用的数据则insert
                int widgetId = generate.call();
                if (widgetId <= 0) {
                    return 0;
                }
                long insert = insertUsingRecord(widgetId, type, widgetSign);
                if (insert < 0) {
                    Log.w(TAG, "reuseOrAllocateWidgetId insertUsingRecord failed, sign:" + widgetSign);
                    return 0;
                }
                Log.i(TAG, "reuseOrAllocateWidgetId new alloc sign:" + widgetSign + " widgetId:" + widgetId);
                return widgetId;
            }
        } catch (Exception e) {
            Log.e(TAG, "reuseOrAllocateWidgetId error", e);
        } finally {
            lock.unlock();
        }
        return 0;
    }
}
