package com.miui.personalassistant.service.sports.page.adapter;

/**
 * Called with the type of the chosen category.
 */
public interface OnClubSelectedListener {

    /**
     * 俱乐部分类被选中时回调
     *
     * @param clubId 选中的分类
     */
    void onClubSelected(String clubId);
}
