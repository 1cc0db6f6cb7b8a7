/*
 * Room entity row for one ski score ranking record: a score and rank with a rank type, tagged with
 * a location from country down to street.
 */
package com.miui.personalassistant.service.ski.bean;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public class SkiScoreRankDbBean {
    public String city;
    public String country;
    public String district;
    /**
     * id is the primary key, so no two stored rows can share it.
     */
    @PrimaryKey
    public int id;
    public String province;
    public int rank;
    public int rankType;
    public int score;
    public String street;
    public String uniqueId;

    @Override
    public String toString() {
        // String fields are printed in single quotes, so a null one appears as 'null'.
        return "SkiScoreRankDbBean{id=" + this.id + ", uniqueId='" + this.uniqueId + '\'' + ", score=" + this.score + ", rank=" + this.rank + ", rankType=" + this.rankType + ", country='" + this.country + '\'' + ", province='" + this.province + '\'' + ", city='" + this.city + '\'' + ", district='" + this.district + '\'' + ", street='" + this.street + '\'' + '}';
    }
}
