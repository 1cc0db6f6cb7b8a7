/*
 * Accumulates a SQL WHERE clause as text, plus separate group-by, limit and offset values that
 * callers pass on to a query. Each where method appends one condition and joins it to earlier ones
 * with AND, in call order and without parentheses, so only a conjunction can be expressed. Values
 * are appended as given, and only the String overload of whereEqual quotes its value. Example:
 * whereEqual("deleted", 0L) then whereEqual("amount", 12.5) builds deleted=0 AND amount=12.5.
 */
package com.miui.personalassistant.payment.data.source.db;

import android.text.TextUtils;

public class QueryBuilder {

    /**
     * An empty buffer means no condition yet, which is how each where method decides whether to
     * prepend AND.
     */
    private StringBuilder mQueryBuilder = new StringBuilder();
    private String mLimit = null;
    private String mOffset = null;
    private String mGroupBy = null;

    public void whereIsNull(String key) {
        if (mQueryBuilder.length() > 0) {
            mQueryBuilder.append(" AND ");
        }
        mQueryBuilder.append(key);
        mQueryBuilder.append(" IS NULL");
    }


    public void whereEqual(String key, long value) {
        if (mQueryBuilder.length() > 0) {
            mQueryBuilder.append(" AND ");
        }
        mQueryBuilder.append(key);
        mQueryBuilder.append("=");
        mQueryBuilder.append(value);
    }

    public void whereEqual(String key, double value) {
        if (mQueryBuilder.length() > 0) {
            mQueryBuilder.append(" AND ");
        }
        mQueryBuilder.append(key);
        mQueryBuilder.append("=");
        mQueryBuilder.append(value);
    }

    /**
     * Produces key="value"; for example, ("currency_code", "CNY") gives currency_code="CNY".
     */
    public void whereEqual(String key, String value) {
        if (mQueryBuilder.length() > 0) {
            mQueryBuilder.append(" AND ");
        }
        mQueryBuilder.append(key);
        mQueryBuilder.append("=\"");
        mQueryBuilder.append(value);
        mQueryBuilder.append("\"");
    }

    /**
     * isEqual picks >= or >; the value is appended unquoted, so callers pass numbers already
     * rendered as text.
     */
    public void whereGreaterThanOrEqual(final boolean isEqual, final String key, final String value) {
        if (mQueryBuilder.length() > 0) {
            mQueryBuilder.append(" AND ");
        }
        mQueryBuilder.append(key);
        if (isEqual) {
            mQueryBuilder.append(">=");
        } else {
            mQueryBuilder.append(">");
        }
        mQueryBuilder.append(value);
    }

    public void whereLessThanOrEqual(final boolean isEqual, final String key, final String value) {
        if (mQueryBuilder.length() > 0) {
            mQueryBuilder.append(" AND ");
        }
        mQueryBuilder.append(key);
        if (isEqual) {
            mQueryBuilder.append("<=");
        } else {
            mQueryBuilder.append("<");
        }
        mQueryBuilder.append(value);
    }

    /**
     * Null or empty values add nothing, so no empty IN () is produced. Example: (false,
     * "category_edit", {"1","3"}) appends category_edit IN (1,3).
     */
    public void whereInOrNotIn(final boolean isNotIn, final String key, final String[] values) {
        if (values == null || values.length < 1) {
            return;
        }

        if (mQueryBuilder.length() > 0) {
            mQueryBuilder.append(" AND ");
        }
        mQueryBuilder.append(key);
        if (isNotIn) {
            mQueryBuilder.append(" NOT IN (");
        } else {
            mQueryBuilder.append(" IN (");
        }
        mQueryBuilder.append(values[0]);
        for (int i = 1; i < values.length; i++) {
            mQueryBuilder.append(",");
            mQueryBuilder.append(values[i]);
        }

        mQueryBuilder.append(")");
    }

    public void setGroupBy(String groupBy) {
        mGroupBy = groupBy;
    }

    public String getGroupBy() {
        return mGroupBy;
    }

    /**
     * Zero or a negative number clears the limit, so setLimit(0) means no limit; setOffset below
     * follows the same rule.
     */
    public void setLimit(long num) {
        if (num > 0) {
            mLimit = String.valueOf(num);
        } else {
            mLimit = null;
        }
    }

    public void setOffset(long num) {
        if (num > 0) {
            mOffset = String.valueOf(num);
        } else {
            mOffset = null;
        }
    }

    /**
     * Returns null when no limit is set, even if an offset is set. With setLimit(20) and
     * setOffset(40) the result is "40,20", which SQLite reads as offset 40, count 20.
     */
    public String getLimitAndOffset() {
        if (TextUtils.isEmpty(mLimit)) {
            return null;
        } else {
            StringBuilder builder = new StringBuilder();
            builder.append(mLimit);

            if (!TextUtils.isEmpty(mOffset)) {
                builder.insert(0, mOffset + ",");
            }

            return builder.toString();
        }
    }

    /**
     * Returns only the condition text, without WHERE, and an empty string when nothing was added.
     */
    public String buildQuery() {
        return mQueryBuilder.toString();
    }

}
