/*
 * Single-method callback handed the ContentFav object whose state changed.
 */
package com.miui.personalassistant.service.sports.page.adapter.holder;

import com.miui.personalassistant.service.sports.entity.club.fav.ContentFav;

public interface OnFavChangedListener {

    /**
     * 收藏状态改变时回调
     *
     * @param contentFav 状态改变的收藏
     */
    void onFavChanged(ContentFav contentFav);
}
