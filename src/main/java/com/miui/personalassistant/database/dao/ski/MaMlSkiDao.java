/*
 * Room DAO for the ski_max_rank table: it inserts a score-rank bean, finds one by uniqueId, and
 * updates one; MaMlSkiDao_Impl carries out these calls.
 */
package com.miui.personalassistant.database.dao.ski;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.miui.personalassistant.service.ski.bean.SkiScoreRankDbBean;

@Dao
public interface MaMlSkiDao {

    @Insert
    void insert(SkiScoreRankDbBean skiScoreMaxRankDbBean);

    @Query("SELECT * FROM ski_max_rank WHERE uniqueId = ?")
    SkiScoreRankDbBean query(String uniqueId);

    @Update
    void update(SkiScoreRankDbBean skiScoreMaxRankDbBean);
}
