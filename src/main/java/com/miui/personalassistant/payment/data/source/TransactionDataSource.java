/*
 * Declares the storage contract for payment transactions: writing, editing and deleting single
 * items or batches, and reading them by id, page, amount and time range, or month and category. It
 * also covers derived totals, such as one day's or one month's spending per currency, each month's
 * overall amount, and a monthly statement. Items are addressed by a long id.
 */
package com.miui.personalassistant.payment.data.source;

import com.miui.personalassistant.payment.data.TransactionItem;
import com.miui.personalassistant.payment.data.TransactionTotal;

import java.util.List;

public interface TransactionDataSource {
//    插入一条记录
    long saveTransactionItem(TransactionItem transactionItem);
//    清除某个记录
    boolean deleteTransactionItem(long timeID);

//   批量删除记录
    boolean deleteTransactionItems(List<Long> timeIDs);

//   删除全部账单
    boolean deleteAllTransactionItems();

//    返回最新一条数据项
    TransactionItem queryNewestTransactionItem();
// 返回某项数据
    TransactionItem queryTransactionItem(long timeID);
// 返回根据传入的金额以及一定时间内的所有数据
    List<TransactionItem> queryTransactionItems(double amount, long startTime, long endTime);
// 返回分页的多行数据
    List<TransactionItem> queryTransactionItems(int limit, int offset);
// 返回某月内所属类别的数据
    List<TransactionItem> queryMonthTransactionByCategory(long time, int[] category);
//    更新花销项的条目
    boolean updateTransactionItem(long timeID, int category, String comment);

//    获取某天的总花销以及币种
    TransactionTotal queryDayTransactionTotal(long time);

//    获取某月的总花销以及币种
    TransactionTotal queryMonthTransactionTotal(long time);

//    根据各个月，以月键做区分的总花费
    List<TransactionTotal> queryAllMonthAmountTotal();
//    某月的月报
    TransactionTotal queryMonthStatement(long time);

}
