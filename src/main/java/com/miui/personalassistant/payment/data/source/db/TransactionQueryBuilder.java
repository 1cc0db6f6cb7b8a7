/*
 * Gives QueryBuilder named, chainable filters for the transactions table, each turning one
 * argument into one column condition and returning this. Numbers are appended unquoted, and
 * strings go through the quoting whereEqual overload. The category filters use different columns:
 * the IN filters read category_edit, while the NOT IN filter reads category.
 */
package com.miui.personalassistant.payment.data.source.db;

public class TransactionQueryBuilder extends QueryBuilder {

    public TransactionQueryBuilder equalToId(long id) {
        whereEqual("_id", id);
        return this;
    }

    public TransactionQueryBuilder equalToAmount(double amount) {
        whereEqual("amount", amount);
        return this;
    }

    public TransactionQueryBuilder equalToCurrencyCode(String currencyCode) {
        whereEqual("currency_code", currencyCode);
        return this;
    }

    /**
     * Goes through inCategoies, so it produces category_edit IN (n) rather than an equality on
     * category.
     */
    public TransactionQueryBuilder equalToCategory(int category) {
        inCategoies(new int[]{category});
        return this;
    }

    /**
     * Each int is rendered as text for whereInOrNotIn, and an empty array adds no condition.
     */
    public TransactionQueryBuilder inCategoies(int[] categories) {
        String[] values = new String[categories.length];
        for (int i = 0; i < values.length; i++) {
            values[i] = String.valueOf(categories[i]);
        }
        whereInOrNotIn(false, "category_edit", values);
        return this;
    }

    public TransactionQueryBuilder notInCategoies(int[] categories) {
        String[] values = new String[categories.length];
        for (int i = 0; i < values.length; i++) {
            values[i] = String.valueOf(categories[i]);
        }
        whereInOrNotIn(true, "category", values);
        return this;
    }

    public TransactionQueryBuilder equalToMethodCode(int methodCode) {
        whereEqual("method_code", methodCode);
        return this;
    }

    public TransactionQueryBuilder equalToTransactionTime(long time) {
        whereEqual("transaction_time", time);
        return this;
    }

    /**
     * Strict >, unlike greaterThanOrEqualToTransactionTime.
     */
    public TransactionQueryBuilder greaterThanTransactionTime(long startTime) {
        whereGreaterThanOrEqual(false, "transaction_time", String.valueOf(startTime));
        return this;
    }

    public TransactionQueryBuilder greaterThanOrEqualToTransactionTime(long startTime) {
        whereGreaterThanOrEqual(true, "transaction_time", String.valueOf(startTime));
        return this;
    }

    public TransactionQueryBuilder greaterThanOrEqualToTransactionTimeEdit(long startTime) {
        whereGreaterThanOrEqual(true, "transaction_time_edit", String.valueOf(startTime));
        return this;
    }

    /**
     * It shares whereLessThanOrEqual, but isEqual false makes the test a strict <.
     */
    public TransactionQueryBuilder lessThanTransactionTime(long endTime) {
        whereLessThanOrEqual(false, "transaction_time", String.valueOf(endTime));
        return this;
    }

    public TransactionQueryBuilder lessThanTransactionTimeEdit(long endTime) {
        whereLessThanOrEqual(false, "transaction_time_edit", String.valueOf(endTime));
        return this;
    }

    public TransactionQueryBuilder lessThanOrEqualToTransactionTime(long endTime) {
        whereLessThanOrEqual(true, "transaction_time", String.valueOf(endTime));
        return this;
    }

    public TransactionQueryBuilder equalToTranactionType(int transactionType) {
        whereEqual("transaction_type", transactionType);
        return this;
    }

    public TransactionQueryBuilder equalToTransactionId(String transactionId) {
        whereEqual("transaction_id", transactionId);
        return this;
    }

    public TransactionQueryBuilder equalToCreateSource(int createSource) {
        whereEqual("create_source", createSource);
        return this;
    }

    /**
     * Booleans become 1 or 0, matching the upgrade code, which reads deleted == 1 as deleted.
     */
    public TransactionQueryBuilder equalToDeleted(boolean isDeleted) {
        whereEqual("deleted", isDeleted ? 1L : 0L);
        return this;
    }
}
