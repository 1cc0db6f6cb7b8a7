/*
 * Adds chainable filters for total rows on the date, month_date, category and currency_code
 * columns. Timestamps are passed through DateUtil first, and the day or month value it derives is
 * what gets compared.
 */
package com.miui.personalassistant.payment.data.source.db;

import com.miui.personalassistant.payment.utils.DateUtil;

public class TotalQueryBuilder extends QueryBuilder {

    public TotalQueryBuilder equalToDay(long time) {
        whereEqual("date", DateUtil.getDaySubstituteTime(time));
        return this;
    }

    public TotalQueryBuilder equalToMonth(long time) {
        whereEqual("month_date", DateUtil.getMonthSubstituteTime(time));
        return this;
    }

    public TotalQueryBuilder equalToCategory(int category) {
        whereEqual("category", category);
        return this;
    }

    public TotalQueryBuilder equalToCurrency(String currencyCode) {
        whereEqual("currency_code", currencyCode);
        return this;
    }
}
