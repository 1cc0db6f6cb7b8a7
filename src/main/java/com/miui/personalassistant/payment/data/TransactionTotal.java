/*
 * Carries an aggregate of transaction amounts for one date: the total in CNY, its formatted text,
 * and per-currency and per-category maps. Setting the total refreshes the formatted string.
 * Setting the category map rebuilds a list of CategoryTotal entries sorted by descending amount.
 * The factory gives a zero-total instance with the maps left null.
 */
package com.miui.personalassistant.payment.data;

import com.miui.personalassistant.payment.utils.NumberFormatUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TransactionTotal {
    public static int TYPE_DAY_TOTAL = 1;
    public static int TYPE_MONTH_TOTAl = 2;

    private long date;
    private int totalType;
    private double amountCNYTotal;//总额，换算成人民币

    private String formattedAmountTotal;//总额，换算成人民币,如0.00，12.00，123.00
    /**
     * 各币种的总额，key为货币代码，value为总额
     */
    private Map<String, Double> currencyTotal;
    /**
     * 各类型的总额，key为交易类型，value为总额
     */
    private Map<Integer, Double> categoryTotal;
    /**
     * Derived from categoryTotal by setCategoryTotal; it is null until that setter runs and an
     * empty list for a null or empty map.
     */
    private List<CategoryTotal> categoryTotalList;

    /**
     * totalType stays 0, and both maps and the list stay null. Going through setAmountCNYTotal
     * also fills the formatted text instead of leaving it null.
     */
    public static final TransactionTotal createEmptyTransactionsTotal(long time) {
        TransactionTotal total = new TransactionTotal();
        total.setDate(time);
        total.setAmountCNYTotal(0.0D);
        return total;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public int getTotalType() {
        return totalType;
    }

    public void setTotalType(int totalType) {
        this.totalType = totalType;
    }

    public double getAmountCNYTotal() {
        return amountCNYTotal;
    }

    public String getFormattedAmountTotal() {
        return formattedAmountTotal;
    }

    public void setAmountCNYTotal(double amountCNYTotal) {
        this.amountCNYTotal = amountCNYTotal;
        // Formats eagerly, so getFormattedAmountTotal does no work; this is the only place either
        // field is written, so the two stay in step.
        this.formattedAmountTotal = NumberFormatUtil.getFormattedAmount(amountCNYTotal);
    }

    public Map<String, Double> getCurrencyTotal() {
        return currencyTotal;
    }

    public void setCurrencyTotal(Map<String, Double> currencyTotal) {
        this.currencyTotal = currencyTotal;
    }

    public Map<Integer, Double> getCategoryTotal() {
        return categoryTotal;
    }

    public void setCategoryTotal(Map<Integer, Double> categoryTotal) {
        this.categoryTotal = categoryTotal;
        if (categoryTotal == null || categoryTotal.size() == 0) {
            // Collections.EMPTY_LIST is immutable, so callers must not add to the returned list in
            // this case.
            this.categoryTotalList = Collections.EMPTY_LIST;
        } else {
            categoryTotalList = new ArrayList<>(categoryTotal.size());
            Set<Integer> keys = categoryTotal.keySet();
            for (Integer key : keys) {
                // A null value for a key fails when it is unboxed into the double parameter.
                categoryTotalList.add(new CategoryTotal(key, categoryTotal.get(key)));
            }
            // Sorts descending by amount: {1=5.0, 2=12.0} becomes [(2, 12.0), (1, 5.0)]. The sort
            // is stable, so ties keep the map's iteration order.
            Collections.sort(categoryTotalList, new Comparator<CategoryTotal>() {
                @Override
                public int compare(CategoryTotal lhs, CategoryTotal rhs) {
                    // rhs is passed first to reverse the natural order; Double.compare places NaN
                    // above every number, so NaN entries sort first.
                    return Double.compare(rhs.amountCNYTotal, lhs.amountCNYTotal);
                }
            });
        }
    }

    public List<CategoryTotal> getCategoryTotalList() {
        return categoryTotalList;
    }

    /**
     * Compares every field, including the derived string and list, which match whenever the
     * setters built them from equal inputs.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TransactionTotal total = (TransactionTotal) o;

        if (date != total.date) return false;
        if (totalType != total.totalType) return false;
        if (Double.compare(total.amountCNYTotal, amountCNYTotal) != 0) return false;
        if (formattedAmountTotal != null ? !formattedAmountTotal.equals(total.formattedAmountTotal) : total.formattedAmountTotal != null)
            return false;
        if (currencyTotal != null ? !currencyTotal.equals(total.currencyTotal) : total.currencyTotal != null)
            return false;
        if (categoryTotal != null ? !categoryTotal.equals(total.categoryTotal) : total.categoryTotal != null)
            return false;
        return categoryTotalList != null ? categoryTotalList.equals(total.categoryTotalList) : total.categoryTotalList == null;

    }

    /**
     * One row of the sorted category list; equality uses the category and the amount, with
     * Double.compare semantics.
     */
    public static class CategoryTotal {
        private int category;
        private double amountCNYTotal;

        public CategoryTotal(int category, double amountCNYTotal) {
            this.category = category;
            this.amountCNYTotal = amountCNYTotal;
        }

        public int getCategory() {
            return category;
        }

        public double getAmountCNYTotal() {
            return amountCNYTotal;
        }

        public String getFormattedAmountTotal() {
            // Formats on each call instead of storing the text.
            return NumberFormatUtil.getFormattedAmount(amountCNYTotal);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            CategoryTotal that = (CategoryTotal) o;
            if (category != that.category) return false;
            return Double.compare(that.amountCNYTotal, amountCNYTotal) == 0;

        }
    }
}
