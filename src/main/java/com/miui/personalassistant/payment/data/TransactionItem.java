/*
 * Holds one payment record as a mutable value object. Amount, category, method and time each have
 * a separate Edit field, stored and read apart from the original. Several getters substitute
 * defaults for unset or out-of-range values, while equals, hashCode and toString work on the raw
 * fields. Builder fills a single instance through the setters and hands it back.
 */
package com.miui.personalassistant.payment.data;

import android.text.TextUtils;

import java.util.Arrays;

import com.miui.personalassistant.payment.utils.NumberFormatUtil;

public class TransactionItem {
    private long id;
    private double amount;
    private double amountEdit;
    private String currencyCode;
    private int category;
    private int categoryEdit;
    private int method;
    private int methodEdit;
    private String methodDesc;
    private long transactionTime;
    private long transactionTimeEdit;
    private int transactionType;
    private String transactionId;
    private String comment;
    private int createSource;
    private boolean deleted;
    private long deletedTime;

    /**
     * Leaves numbers at 0 and strings null; the getters then report category 1, method 10, amount
     * 0 and the default currency.
     */
    public TransactionItem() {
    }

    /**
     * Assigns all 17 fields as given, with no checks; the id is stored but plays no part in equals
     * or hashCode.
     */
    public TransactionItem(long id, double amount, double amountEdit, String currencyCode, int category, int categoryEdit,
                           int method, int methodEdit, String methodDesc, long transactionTime, long transactionTimeEdit,
                           int transactionType, String transactionId, String comment, int createSource, boolean deleted, long deletedTime) {
        this.id = id;
        this.amount = amount;
        this.amountEdit = amountEdit;
        this.currencyCode = currencyCode;
        this.category = category;
        this.categoryEdit = categoryEdit;
        this.method = method;
        this.methodEdit = methodEdit;
        this.methodDesc = methodDesc;
        this.transactionTime = transactionTime;
        this.transactionTimeEdit = transactionTimeEdit;
        this.transactionType = transactionType;
        this.transactionId = transactionId;
        this.comment = comment;
        this.createSource = createSource;
        this.deleted = deleted;
        this.deletedTime = deletedTime;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setAmountEdit(double amountEdit) {
        this.amountEdit = amountEdit;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setCategoryEdit(int categoryEdit) {
        this.categoryEdit = categoryEdit;
    }

    public void setMethod(int method) {
        this.method = method;
    }

    public void setMethodEdit(int methodEdit) {
        this.methodEdit = methodEdit;
    }

    public void setMethodDesc(String methodDesc) {
        this.methodDesc = methodDesc;
    }

    public void setTransactionTime(long transactionTime) {
        this.transactionTime = transactionTime;
    }

    public void setTransactionTimeEdit(long transactionTimeEdit) {
        this.transactionTimeEdit = transactionTimeEdit;
    }

    public void setTransactionType(int transactionType) {
        this.transactionType = transactionType;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setCreateSource(int createSource) {
        this.createSource = createSource;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public void setDeletedTime(long deletedTime) {
        this.deletedTime = deletedTime;
    }

    public long getId() {
        return id;
    }

    public double getAmount() {
        // Zero, negative and NaN amounts all read as 0, since NaN > 0 is false; for example, -5.5
        // yields 0.
        return amount > 0 ? amount : 0;
    }

    public double getAmountEdit() {
        return amountEdit > 0 ? amountEdit : 0;
    }

    /**
     * 交易金额，原币种，如0.00，12.00，123.00
     */
    public String getFormattedAmount() {
        // Non-positive amounts skip the formatter and return the literal string.
        return amount > 0 ? NumberFormatUtil.getFormattedAmount(amount) : "0.00";
    }

    public String getFormattedAmountEdit() {
        return amountEdit > 0 ? NumberFormatUtil.getFormattedAmount(amountEdit) : "0.00";
    }

    /**
     * 货币代码
     */
    public String getCurrencyCode() {
        // Null or empty codes fall back to NumberFormatUtil's default, while the raw field keeps
        // its value.
        return TextUtils.isEmpty(currencyCode) ? NumberFormatUtil.getDefaultCurrencyCode() : currencyCode;
    }

    public long getTransactionTime() {
        return transactionTime;
    }

    public long getTransactionTimeEdit() {
        return transactionTimeEdit;
    }

    /**
     * 交易类型
     */
    public int getCategoryCode() {
        // Unset (0) or negative categories read as 1; for example, -3 gives 1 and 7 gives 7.
        return category <= 0 ? 1 : category;
    }

    public int getCategoryEditCode() {
        return categoryEdit <= 0 ? 1 : categoryEdit;
    }

    /**
     * 备注
     */
    public String getComment() {
        // Null and empty both come back as an empty string, so callers never receive null here.
        return TextUtils.isEmpty(comment) ? "" : comment;
    }

    /**
     * 支付方式
     */
    public int getMethodCode() {
        // Unset or negative methods read as 10.
        return method <= 0 ? 10 : method;
    }

    public int getMethodEditCode() {
        return methodEdit <= 0 ? 10 : methodEdit;
    }

    /**
     * 支付方式描述，银行卡尾号等
     */

    public String getMethodDesc() {
        return TextUtils.isEmpty(methodDesc) ? "" : methodDesc;
    }

    /**
     * 是否是月账单
     */
    public int getTransactionType() {
        return transactionType;
    }

    /**
     * 月账单条目的Id
     */
    public String getTransactionId() {
        // Unlike comment and methodDesc, this is returned without substitution, so it may be null.
        return transactionId;
    }

    /**
     * 来源
     */
    public int getCreateSource() {
        return createSource;
    }

    /**
     * 是否已经被删除
     */
    public boolean isDeleted() {
        return deleted;
    }

    /**
     * 被删除的时间
     */
    public long getDeletedTime() {
        return deletedTime;
    }

    @Override
    public String toString() {
        // Prints the raw fields, so the getters' defaults do not show: an unset currency prints as
        // null and an unset category as 0.
        return "TransactionsItem{" +
                "id=" + id +
                ", amount=" + amount +
                ", amountEdit=" + amountEdit +
                ", currencyCode='" + currencyCode + '\'' +
                ", category=" + category +
                ", categoryEdit=" + categoryEdit +
                ", method=" + method +
                ", methodEdit=" + methodEdit +
                ", methodDesc='" + methodDesc + '\'' +
                ", transactionTime=" + transactionTime +
                ", transactionTimeEdit=" + transactionTimeEdit +
                ", transactionType=" + transactionType +
                ", transactionId='" + transactionId + '\'' +
                ", comment='" + comment + '\'' +
                ", createSource=" + createSource +
                ", deleted=" + deleted +
                ", deletedTime=" + deletedTime +
                '}';
    }

    /**
     * Compares every field except id, using raw values. Items with category 0 and -1 both report
     * code 1 yet are unequal. Double.compare treats NaN as equal to NaN and 0.0 as different from
     * -0.0.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TransactionItem item = (TransactionItem) o;

        if (Double.compare(item.amount, amount) != 0) return false;
        if (Double.compare(item.amountEdit, amountEdit) != 0) return false;
        if (category != item.category) return false;
        if (categoryEdit != item.categoryEdit) return false;
        if (method != item.method) return false;
        if (methodEdit != item.methodEdit) return false;
        if (transactionTime != item.transactionTime) return false;
        if (transactionTimeEdit != item.transactionTimeEdit) return false;
        if (transactionType != item.transactionType) return false;
        if (createSource != item.createSource) return false;
        if (deleted != item.deleted) return false;
        if (deletedTime != item.deletedTime) return false;
        if (currencyCode != null ? !currencyCode.equals(item.currencyCode) : item.currencyCode != null)
            return false;
        if (methodDesc != null ? !methodDesc.equals(item.methodDesc) : item.methodDesc != null)
            return false;
        if (transactionId != null ? !transactionId.equals(item.transactionId) : item.transactionId != null)
            return false;
        return comment != null ? comment.equals(item.comment) : item.comment == null;

    }

    @Override
    public int hashCode() {
        // Hashes the same fields as equals, also without id, so equal items share a hash. Boxed
        // Doubles hash by bit pattern, which matches Double.compare on NaN and -0.0.
        return Arrays.hashCode(new Object[]{amount, amountEdit, currencyCode, category, categoryEdit, method,
                methodEdit, methodDesc, transactionTime, transactionTimeEdit, transactionType, transactionId,
                comment, createSource, deleted, deletedTime});
    }

    /**
     * Fills one mutable item, and build returns that same instance. Setter calls after build
     * therefore still change the returned item, and a Builder reused across build calls yields one
     * shared object.
     */
    public static class Builder {
        public TransactionItem mTransactionsItem;

        public Builder() {
            mTransactionsItem = new TransactionItem();
        }

        public Builder setId(long id) {
            mTransactionsItem.setId(id);
            return this;
        }

        /**
         * Amount and currency are always set together; a null currency later reads as the default.
         */
        public Builder setAmount(double amount, String currencyCode) {
            mTransactionsItem.setAmount(amount);
            mTransactionsItem.setCurrencyCode(currencyCode);
            return this;
        }

        public Builder setAmountEdit(double amount) {
            mTransactionsItem.setAmountEdit(amount);
            return this;
        }

        public Builder setCategory(int category) {
            mTransactionsItem.setCategory(category);
            return this;
        }

        public Builder setCategoryEdit(int category) {
            mTransactionsItem.setCategoryEdit(category);
            return this;
        }

        public Builder setMethod(int method, String desc) {
            mTransactionsItem.setMethod(method);
            mTransactionsItem.setMethodDesc(desc);
            return this;
        }

        public Builder setMethodEdit(int method) {
            mTransactionsItem.setMethodEdit(method);
            return this;
        }

        public Builder setTransactionTimeEdit(long time) {
            mTransactionsItem.setTransactionTimeEdit(time);
            return this;
        }


        /**
         * Resets transactionType to 0 and transactionId to null, even if they were set before.
         */
        public Builder setTransactionState(long time) {
            setTransactionState(time, 0, null);
            return this;
        }

        /**
         * Also forces transactionType to 0.
         */
        public Builder setTransactionState(long time, String transactionId) {
            setTransactionState(time, 0, transactionId);
            return this;
        }

        /**
         * Every overload funnels here and overwrites all three fields.
         */
        public Builder setTransactionState(long time, int transactionType, String id) {
            mTransactionsItem.setTransactionTime(time);
            mTransactionsItem.setTransactionType(transactionType);
            mTransactionsItem.setTransactionId(id);
            return this;
        }

        public Builder setComment(String comment) {
            mTransactionsItem.setComment(comment);
            return this;
        }

        public Builder setCreateSource(int createSource) {
            mTransactionsItem.setCreateSource(createSource);
            return this;
        }

        /**
         * Sets the flag and the timestamp together; nothing ties them, so deleted false with a
         * nonzero time is accepted.
         */
        public Builder setDeleteState(boolean isDeleted, long deletedTime) {
            mTransactionsItem.setDeleted(isDeleted);
            mTransactionsItem.setDeletedTime(deletedTime);
            return this;
        }

        public TransactionItem build() {
            return mTransactionsItem;
        }
    }
}
