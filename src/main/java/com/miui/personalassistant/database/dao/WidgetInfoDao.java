package com.miui.personalassistant.database.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.miui.personalassistant.database.entity.WidgetInfoEntity;

import java.util.List;

@Dao
public interface WidgetInfoDao {
    @Query
    int count();

    @Query
    void deleteAll();

    @Query
    void deleteById(long id);

    @Query
    void deleteByImplUniqueCode(String implUniqueCode);

    /**
     * Returns the number of rows removed.
     */
    @Query
    int deleteDuplicatedWidgets();

    @Query
    void deleteStack(int stackId);

    @Query
    List<WidgetInfoEntity> getAll();

    @Query
    List<WidgetInfoEntity> getAllWidgetWithStackId(int stackId);

    @Query
    List<WidgetInfoEntity> getManyByAppWidgetIds(List<Integer> appWidgetIds);

    @Query
    WidgetInfoEntity getOneByAppWidgetId(int appWidgetId);

    @Query
    int getWidgetCount(int id);

    /**
     * Returns the row id of the inserted row.
     */
    @Insert
    long storeOne(WidgetInfoEntity widgetInfoEntity);

    /**
     * Returns how many rows were changed. Entities whose key matches no row are skipped.
     */
    @Update
    int updateMany(List<WidgetInfoEntity> list);

    @Update
    int updateOne(WidgetInfoEntity widgetInfoEntity);
}
