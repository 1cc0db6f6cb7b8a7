/*
 * Serves as one Predicate class for two filters selected by type: type 0 asks OperationCardManager
 * whether target, a HashSet, holds the candidate card, and any other type matches a candidate
 * Stock to the target Stock.
 */
package com.miui.personalassistant.homepage.operation;

import android.text.TextUtils;

import com.miui.personalassistant.database.entity.stock.Stock;

import java.util.HashSet;
import java.util.function.Predicate;

public final class FilterPredicate implements Predicate {
    public final int type;
    public final Object target;

    public FilterPredicate(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final boolean test(Object candidate) {
        switch (type) {
            case 0:
                return OperationCardManager.containsCard((HashSet) target, (InsertingCard) candidate);
            default:
                Stock s = (Stock)candidate;
                // A match needs both symbol and market equal; TextUtils.equals treats two nulls as
                // equal.
                return TextUtils.equals(s.getSymbol(), ((Stock)target).getSymbol()) && TextUtils.equals(s.getMarket(), ((Stock) target).getMarket());
        }
    }
}
