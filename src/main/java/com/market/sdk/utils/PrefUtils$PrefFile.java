package com.market.sdk.utils;

public enum PrefUtils$PrefFile {
    DEFAULT("com.xiaomi.market.sdk_pref", false);

    public final String fileName;
    public boolean isMultiProcess;

    PrefUtils$PrefFile(String fileName, boolean isMultiProcess) {
        this.fileName = fileName;
        this.isMultiProcess = isMultiProcess;
    }
}
