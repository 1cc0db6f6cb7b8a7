/*
 * Room entity for one team, keyed by the numeric _id rather than the string teamId. It carries
 * league, category, logo, name variants, status and watch time fields. targets and leagues are
 * @Ignore and live only on the object, while leagueListJSON is a stored text column. getWatchTime
 * feeds sorting through IWatchTime.
 */
package com.miui.personalassistant.service.sports.entity.club;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.miui.personalassistant.service.sports.entity.club.fav.Target;

import java.util.List;

@Entity
public class Team implements IWatchTime {
    @PrimaryKey
    public long _id;
    public String index;
    public String teamId;
    public String sports;

    @ColumnInfo
    public String cateId;

    public String leagueId;
    public String name;
    public String category;
    public String subCategory;
    public String logoLink;
    public Integer watchStatus;
    public Integer showStatus;
    public Long watchTime;
    public String engName;
    public String fullName;
    public String engFullName;

    @Ignore
    public List<Target> targets;

    @Ignore
    public List<String> leagues;

    /**
     * Stored as a text column, unlike the ignored leagues list above it.
     */
    public String leagueListJSON;

    @Override
    public Long getWatchTime() {
        return watchTime;
    }

    @Override
    public String toString() {
        return "Team{" +
                "_id=" + _id +
                ", index='" + index + '\'' +
                ", teamId='" + teamId + '\'' +
                ", sports='" + sports + '\'' +
                ", cateId='" + cateId + '\'' +
                ", leagueId='" + leagueId + '\'' +
                ", name='" + name + '\'' +
                ", category='" + category + '\'' +
                ", subCategory='" + subCategory + '\'' +
                ", logoLink='" + logoLink + '\'' +
                ", watchStatus=" + watchStatus +
                ", showStatus=" + showStatus +
                ", watchTime=" + watchTime +
                ", targets=" + targets +
                ", leagues=" + leagues +
                ", leagueListJSON='" + leagueListJSON + '\'' +
                '}';
    }
}
