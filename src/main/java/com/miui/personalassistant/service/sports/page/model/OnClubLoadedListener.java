/*
 * Callback given the loaded club categories in a raw, untyped ArrayList.
 */
package com.miui.personalassistant.service.sports.page.model;

import java.util.ArrayList;

public interface OnClubLoadedListener {

    /**
     * 俱乐部分类加载完成后回调
     *
     * @param clubCategories 俱乐部的分类
     */
    void onClubLoaded(ArrayList clubCategories);
}
