/*
 * Callback that receives the reply entity after a favourite request has run.
 */
package com.miui.personalassistant.sports.model;

import com.miui.personalassistant.sports.entity.ContentFavEntity;

public interface OnFavChangedListener {
    void onFavChanged(ContentFavEntity success);
}
