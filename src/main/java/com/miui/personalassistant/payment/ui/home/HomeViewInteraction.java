/*
 * Callbacks the home presenter uses to push loaded records, today's and this month's totals, and
 * delete outcomes into the view.
 */
package com.miui.personalassistant.payment.ui.home;

import com.miui.personalassistant.payment.data.TransactionItem;
import com.miui.personalassistant.payment.data.TransactionTotal;
import com.miui.personalassistant.payment.ui.base.IViewInteraction;

import java.util.List;

public interface HomeViewInteraction extends IViewInteraction {

    void setRecords(List<TransactionItem> items);

    void setTodayTotal(TransactionTotal total);

    void setCurrentMonthTotal(TransactionTotal item);

    void onDeleteResult(boolean result);
}
