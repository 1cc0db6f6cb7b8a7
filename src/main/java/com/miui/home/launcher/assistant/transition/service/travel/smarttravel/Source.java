package com.miui.home.launcher.assistant.transition.service.travel.smarttravel;

/**
 * Who supplied a travel entry; the travel card shows desc as a notice when supplier is 1.
 */
public class Source {
    private int supplier;
    private String desc;

    public int getSupplier() {
        return supplier;
    }

    public void setSupplier(int supplier) {
        this.supplier = supplier;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
