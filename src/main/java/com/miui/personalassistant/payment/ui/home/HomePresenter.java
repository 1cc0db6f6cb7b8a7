/*
 * Requests the home screen's totals, records and deletions; results go to the attached
 * HomeViewInteraction view.
 */
package com.miui.personalassistant.payment.ui.home;

import com.miui.personalassistant.payment.ui.base.IPresenter;

import java.util.List;

public interface HomePresenter extends IPresenter<HomeViewInteraction> {

    /**
     * 分页加载记录
     *
     * @param page     当前页
     * @param pageSize 分页大小
     */
    void loadRecords(int page, int pageSize);

    void loadAllRecords();

    void loadTodayTotal();

    void loadCurrentMonthTotal();

    void deleteRecords(List<Long> recordNos);
}
