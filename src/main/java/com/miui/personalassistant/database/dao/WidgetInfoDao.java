/*
 * Declares the Room queries over the t_entity_widget_info table: counting, lookups by row id, app
 * widget id, stack and item type, targeted and bulk deletes, a duplicate cleanup, and plain insert
 * and update calls that Room generates code for.
 */
package com.miui.personalassistant.database.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.miui.personalassistant.database.entity.WidgetInfoEntity;

import java.util.List;

@Dao
public interface WidgetInfoDao {
    @Query("select count(*) from t_entity_widget_info")
    int count();

    @Query("delete from t_entity_widget_info")
    void deleteAll();

    @Query("delete from t_entity_widget_info where t_entity_widget_info.id=:id")
    void deleteById(long id);

    @Query("delete from t_entity_widget_info where t_entity_widget_info.implUniqueCode=:implUniqueCode")
    void deleteByImplUniqueCode(String implUniqueCode);

    /**
     * Keeps the smallest id in each group of rows that share the listed columns and deletes the
     * rest, returning the number removed. The ifnull calls make a NULL and an empty implUniqueCode
     * or productId count as equal. Two rows with ids 3 and 9 that differ only by NULL versus ''
     * productId leave just row 3.
     */
    @Query("delete from t_entity_widget_info where id not in (select min(id) from t_entity_widget_info group by ifnull(implUniqueCode,''), ifnull(productId,''), cellX, cellY, spanX, spanY, itemType, stackId, orderInStack)")
    int deleteDuplicatedWidgets();

    @Query("delete from t_entity_widget_info where t_entity_widget_info.stackId=:stackId")
    void deleteStack(int stackId);

    @Query("select * from t_entity_widget_info")
    List<WidgetInfoEntity> getAll();

    @Query("select * from t_entity_widget_info where t_entity_widget_info.stackId=:stackId")
    List<WidgetInfoEntity> getAllWidgetWithStackId(int stackId);

    /**
     * An empty id list makes the IN clause match nothing, giving an empty list.
     */
    @Query("select * from t_entity_widget_info where t_entity_widget_info.appWidgetId in (:appWidgetIds)")
    List<WidgetInfoEntity> getManyByAppWidgetIds(List<Integer> appWidgetIds);

    @Query("select * from t_entity_widget_info where t_entity_widget_info.appWidgetId = :appWidgetId")
    WidgetInfoEntity getOneByAppWidgetId(int appWidgetId);

    /**
     * Counts rows whose itemType equals the argument, despite the parameter name.
     */
    @Query("select count(*) from  t_entity_widget_info where t_entity_widget_info.itemType=:id")
    int getWidgetCount(int id);

    /**
     * Room returns the new row id of the inserted entity.
     */
    @Insert
    long storeOne(WidgetInfoEntity widgetInfoEntity);

    /**
     * Rows are matched by the entity's primary key. The return value counts rows actually changed,
     * so entities with no stored row add nothing to it.
     */
    @Update
    int updateMany(List<WidgetInfoEntity> list);

    @Update
    int updateOne(WidgetInfoEntity widgetInfoEntity);
}
