package com.miui.personalassistant.payment.utils;

import com.miui.personalassistant.payment.data.TransactionItem;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A series of sort methods
 */
public class SortUtils {
    /**
     * sort {@link TransactionItem} by time
     *
     * @param list         list to be sorted
     * @param isDescending true, sort list by time descending
     */
    public static final void sortRecordsItemModelsByTime(List<TransactionItem> list, final boolean isDescending) {
        if (list == null) {
            return;
        }
        // Returns -1/0/1 from comparisons rather than subtracting, so large times cannot overflow.
        // Collections.sort is stable, so equal times keep their prior order in both directions. A
        // null element throws NullPointerException.
        Collections.sort(list, new Comparator<TransactionItem>() {
            @Override
            public int compare(TransactionItem lhs, TransactionItem rhs) {
                int result = 0;
                if (lhs.getTransactionTime() < rhs.getTransactionTime()) {
                    result = -1;
                } else if (lhs.getTransactionTime() > rhs.getTransactionTime()) {
                    result = 1;
                }
                return isDescending ? -result : result;
            }
        });
    }

    /**
     * sort {@link TransactionItem} by money
     *
     * @param list         list to be sorted
     * @param isDescending true, sort list by money descending
     */
    public static final void sortRecordsItemModelsByMoney(List<TransactionItem> list, final boolean isDescending) {
        if (list == null) {
            return;
        }
        // Ordered the same way as the time sort: comparison-based, with ties keeping their input
        // order.
        Collections.sort(list, new Comparator<TransactionItem>() {
            @Override
            public int compare(TransactionItem lhs, TransactionItem rhs) {
                int result = 0;
                if (lhs.getAmount() < rhs.getAmount()) {
                    result = -1;
                } else if (lhs.getAmount() > rhs.getAmount()) {
                    result = 1;
                }
                return isDescending ? -result : result;
            }
        });
    }
}
