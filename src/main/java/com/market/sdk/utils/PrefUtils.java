package com.market.sdk.utils;

public final class PrefUtils {

    public enum PrefFile {
        DEFAULT("com.xiaomi.market.sdk_pref", false);

        public final String fileName;
        public boolean isMultiProcess;

        PrefFile(String fileName, boolean isMultiProcess) {
            this.fileName = fileName;
            this.isMultiProcess = isMultiProcess;
        }
    }
}
