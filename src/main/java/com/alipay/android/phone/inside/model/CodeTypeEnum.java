/*
 * Names the two kinds of scanned code, QR code and barcode, each with the string returned by
 * getCodeName.
 */
package com.alipay.android.phone.inside.model;

/**
 * 扫到的码值类型
 */
public enum CodeTypeEnum {

    /** 二维码 */
    QRCODE("qrCode"),

    /** 条形码 */
    BARCODE("barCode"),;

    private String codeName;

    CodeTypeEnum(String codeName) {
        this.codeName = codeName;
    }

    public String getCodeName() {
        return codeName;
    }
}
