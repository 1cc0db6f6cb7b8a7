/*
 * Room entity for one league, keyed by a non-null string id, holding follow and display status,
 * picture, watch time and category fields. teamList and targets are marked @Ignore, so Room does
 * not store them and they exist only on the object. watchTime is exposed through IWatchTime for
 * sorting, and toString prints every field, including both ignored lists.
 */
package com.miui.personalassistant.service.sports.entity.club;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.miui.personalassistant.service.sports.entity.club.fav.Target;

import java.util.List;

@Entity
public class League implements IWatchTime {
    @PrimaryKey
    @NonNull
    public String id = "";

    public String name;
    public Integer watchStatus;
    public Integer showStatus;
    public String leaguePic;
    public Long watchTime;
    public String category;
    public String subCategory;

    @Ignore
    public List<Team> teamList;

    @Ignore
    public List<Target> targets;

    public String sports;

    @ColumnInfo
    public String cateId;

    @Override
    public Long getWatchTime() {
        return watchTime;
    }

    @Override
    public String toString() {
        return "League{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", watchStatus=" + watchStatus +
                ", showStatus=" + showStatus +
                ", leaguePic='" + leaguePic + '\'' +
                ", watchTime=" + watchTime +
                ", category='" + category + '\'' +
                ", subCategory='" + subCategory + '\'' +
                ", teamList=" + teamList +
                ", sports='" + sports + '\'' +
                ", cateId='" + cateId + '\'' +
                ", targets=" + targets +
                '}';
    }
}
