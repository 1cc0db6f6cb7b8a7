package com.miui.personalassistant.setting.view;

/**
 * The two flags decide which entries of the settings list are visible.
 */
public interface IPASettingView {

    /**
     * refresh setting list
     * @param hasFavorite
     *      true if has favorite
     * @param hasPayment
     *      true if has payment
     */
    void refreshSettingList(boolean hasFavorite, boolean hasPayment);
}
