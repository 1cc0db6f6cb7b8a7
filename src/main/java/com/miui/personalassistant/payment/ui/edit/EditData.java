/*
 * Holds the user-editable values of one payment record so they can be passed between components as
 * a Parcelable. The protected Parcel constructor, used by CREATOR, reads fields in exactly the
 * order writeToParcel writes them. EditLayoutContainer fills an instance from its widgets before
 * saving.
 */
package com.miui.personalassistant.payment.ui.edit;

import android.os.Parcel;
import android.os.Parcelable;

public class EditData implements Parcelable {
    private long recordId;
    private double amount;
    private String currencyCode;
    private int categoryCode;
    private int methodCode;
    private String methodDesc;
    private String comment;
    private long editTime;

    /**
     * A fresh instance has zero ids, codes, amount and time, and null strings. The editor treats
     * the empty currency code as a cue to fill in the default currency.
     */
    public EditData() {
    }

    /**
     * Reads must match writeToParcel field for field. Swapping the two int reads, for example,
     * would silently turn a category code of 3 into the method code, because both are plain ints.
     */
    protected EditData(Parcel in) {
        recordId = in.readLong();
        amount = in.readDouble();
        currencyCode = in.readString();
        categoryCode = in.readInt();
        methodCode = in.readInt();
        methodDesc = in.readString();
        comment = in.readString();
        editTime = in.readLong();
    }

    public static final Creator<EditData> CREATOR = new Creator<EditData>() {
        @Override
        public EditData createFromParcel(Parcel in) {
            return new EditData(in);
        }

        @Override
        public EditData[] newArray(int size) {
            return new EditData[size];
        }
    };

    public long getRecordId() {
        return recordId;
    }

    public void setRecordId(long recordId) {
        this.recordId = recordId;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public int getCategoryCode() {
        return categoryCode;
    }

    public void setCategoryCode(int categoryCode) {
        this.categoryCode = categoryCode;
    }

    public int getMethodCode() {
        return methodCode;
    }

    public void setMethodCode(int methodCode) {
        this.methodCode = methodCode;
    }

    public String getMethodDesc() {
        return methodDesc;
    }

    public void setMethodDesc(String methodDesc) {
        this.methodDesc = methodDesc;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public long getEditTime() {
        return editTime;
    }

    public void setEditTime(long editTime) {
        this.editTime = editTime;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(recordId);
        dest.writeDouble(amount);
        dest.writeString(currencyCode);
        dest.writeInt(categoryCode);
        dest.writeInt(methodCode);
        dest.writeString(methodDesc);
        dest.writeString(comment);
        dest.writeLong(editTime);
    }

}
