package com.miui.personalassistant.picker.feature.paging;

/**
 * May fire on every scroll event past the threshold, not just once.
 */
public interface PagingListener {

    /**
     * on next paging begin
     */
    void onPagingTrigger();

}
