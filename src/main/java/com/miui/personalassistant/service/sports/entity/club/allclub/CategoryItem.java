/*
 * Pairs a category label with the type key that selected club ids are compared against.
 */
package com.miui.personalassistant.service.sports.entity.club.allclub;

public class CategoryItem {
    public String category;
    public String type;      //分类的标识，方便查找

    public CategoryItem(String category, String type) {
        this.category = category;
        this.type = type;
    }
}
