package com.miui.personalassistant.payment.ui.monthly;

import com.miui.personalassistant.payment.data.TransactionTotal;
import com.miui.personalassistant.payment.ui.base.IViewInteraction;

import java.util.List;

/**
 * @Description: define the operation of MonthStatementLayout, which also is the operation of
 * MonthPresenter's callback
 */

public interface MonthViewInteraction extends IViewInteraction{

    void bindStatementHeader(long date, TransactionTotal total);

    /**
     * MonthStatementLayout receives the first parameter as focusYear and uses it as the column
     * chart's scroll position.
     */
    void bindStatementColumnChart(int columnType, double maxAmount, List<TransactionTotal> dataList);

    void bindStatementCategoryDetail(long date, TransactionTotal transactionTotal);

}
