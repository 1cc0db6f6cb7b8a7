package com.miui.personalassistant.payment.ui.monthly;

import com.miui.personalassistant.payment.ui.base.IPresenter;

/**
 * Loads monthly statements for a MonthViewInteraction view attached through subscribe.
 */
public interface MonthPresenter extends IPresenter<MonthViewInteraction> {

    /**
     * load default statement of the stayed month
     */
    void loadDefaultMonthStatement();

    /**
     * @param monthTime The month of the statement need to be shown
     *
     */
    void loadMonthStatement(long monthTime);
}
