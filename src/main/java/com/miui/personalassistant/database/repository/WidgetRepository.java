/*
 * Stands in for the widget-info DAO: every WidgetInfoDao method is forwarded to the inherited
 * mDao, and storeOne and getAll also log their arguments or result size. On top of that it offers
 * two ways to purge duplicated widget rows. One purges unconditionally, and the other runs only
 * when the table has grown past a row threshold.
 */
package com.miui.personalassistant.database.repository;

import android.content.Context;
import android.util.Log;

import com.miui.personalassistant.database.dao.WidgetInfoDao;
import com.miui.personalassistant.database.entity.WidgetInfoEntity;
import com.miui.personalassistant.utils.AppLogger;

import java.util.List;

public class WidgetRepository extends BaseRepository<WidgetInfoDao> implements WidgetInfoDao {
    private static final String TAG = "WidgetRepository";
    /**
     * 异常行数阈值，超过此值认为数据异常需要清理。
     */
    private static final int DUPLICATE_CLEANUP_THRESHOLD = 500;

    public WidgetRepository(Context context) {
        super(context);
    }

    @Override
    public WidgetInfoDao getDao(PADatabase db) {
        return db.widgetInfoDao();
    }

    /**
     * 检测并清理异常重复的 Widget 数据。
     */
    public void cleanupDuplicatedWidgetsIfNeeded() {
        // Only a count above 500 triggers the purge: with 500 rows it returns at once, and with
        // 501 it deletes duplicates and logs the remaining count. Any exception, including one
        // from the DAO, is caught and logged, so the caller never sees it.
        try {
            int total = mDao.count();
            if (total <= DUPLICATE_CLEANUP_THRESHOLD) {
                return;
            }

            boolean debugEnabled = AppLogger.debugEnabled;
            Log.w(TAG, "cleanupDuplicatedWidgetsIfNeeded: abnormal row count " + total + " > " + DUPLICATE_CLEANUP_THRESHOLD + ", start batch cleanup");
            int deleted = mDao.deleteDuplicatedWidgets();
            Log.w(TAG, "cleanupDuplicatedWidgetsIfNeeded: deleted=" + deleted + ", remain=" + mDao.count());
        } catch (Exception e) {
            boolean debugEnabled = AppLogger.debugEnabled;
            Log.e(TAG, "cleanupDuplicatedWidgetsIfNeeded failed", e);
        }
    }

    /**
     * 清理数据库中重复的 Widget 记录。
     * @return 删除的行数
     */
    public int cleanupDuplicatedWidgets() {
        // Unlike the threshold variant, this always deletes and lets exceptions propagate; the
        // count taken before deleting is read only for the log line.
        int before = mDao.count();
        int deleted = mDao.deleteDuplicatedWidgets();
        boolean debugEnabled = AppLogger.debugEnabled;
        Log.i(TAG, "cleanupDuplicatedWidgets: total=" + before + ", deleted=" + deleted);
        return deleted;
    }

    @Override
    public void deleteById(long id) {
        // These forwarding methods add no checks of their own, so the DAO's behavior on missing
        // rows or empty lists applies unchanged.
        mDao.deleteById(id);
    }

    @Override
    public int deleteDuplicatedWidgets() {
        return mDao.deleteDuplicatedWidgets();
    }

    @Override
    public void deleteStack(int stackId) {
        mDao.deleteStack(stackId);
    }

    @Override
    public void deleteAll() {
        mDao.deleteAll();
    }

    @Override
    public long storeOne(WidgetInfoEntity insertWidgetData) {
        boolean debugEnabled = AppLogger.debugEnabled;
        // Logged before the insert, so the row's position and type are recorded even if the insert
        // throws; the id the DAO returns is logged afterwards.
        Log.i("MigrationDebug", "WidgetRepository.storeOne: productId=" + insertWidgetData.productId + ", cellX=" + insertWidgetData.cellX + ", cellY=" + insertWidgetData.cellY + ", itemType=" + insertWidgetData.itemType);
        long result = mDao.storeOne(insertWidgetData);
        Log.i("MigrationDebug", "WidgetRepository.storeOne: returned id=" + result);
        return result;
    }

    @Override
    public int updateOne(WidgetInfoEntity updateWidgetData) {
        return mDao.updateOne(updateWidgetData);
    }

    @Override
    public int updateMany(List<WidgetInfoEntity> widgetInfoEntities) {
        return mDao.updateMany(widgetInfoEntities);
    }

    @Override
    public WidgetInfoEntity getOneByAppWidgetId(int appWidgetId) {
        return mDao.getOneByAppWidgetId(appWidgetId);
    }

    @Override
    public List<WidgetInfoEntity> getAll() {
        List<WidgetInfoEntity> result = mDao.getAll();
        boolean debugEnabled = AppLogger.debugEnabled;
        // A null list is logged as 0 entities and is still returned as null.
        Log.i("MigrationDebug", "WidgetRepository.getAll: returned " + (result != null ? result.size() : 0) + " entities");
        return result;
    }

    @Override
    public List<WidgetInfoEntity> getManyByAppWidgetIds(List<Integer> widgetIds) {
        return mDao.getManyByAppWidgetIds(widgetIds);
    }

    @Override
    public List<WidgetInfoEntity> getAllWidgetWithStackId(int stackId) {
        return mDao.getAllWidgetWithStackId(stackId);
    }

    @Override
    public int getWidgetCount(int stackId) {
        return mDao.getWidgetCount(stackId);
    }


    @Override
    public int count() {
        return mDao.count();
    }

    @Override
    public void deleteByImplUniqueCode(String implUniqueCode) {
        mDao.deleteByImplUniqueCode(implUniqueCode);
    }
}
