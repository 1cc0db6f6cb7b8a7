/*
 * Holds a sub-category's sports value, display name and id, all set by the constructor.
 */
package com.miui.personalassistant.service.sports.entity.club.allclub;

public class SubCategoryItem {
    public String sports;
    public String name;
    public String id;

    public SubCategoryItem(String sports, String name, String id) {
        this.sports = sports;
        this.name = name;
        this.id = id;
    }
}
