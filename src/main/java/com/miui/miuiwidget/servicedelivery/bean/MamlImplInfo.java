package com.miui.miuiwidget.servicedelivery.bean;

/**
 * How a service card is drawn by a MAML widget: which product, in which size ("4x2") and version,
 * and where its package is downloaded from. Filled by Gson from the service card server, or by the
 * local intent builders.
 */
public class MamlImplInfo {
    /** The version of a card whose package version is not known. */
    public static final int DEFAULT_VERSION = 0;

    public String productId;
    public String mamlSize;
    public String mamlTitle;
    public int mamlVersion;
    public String mamlDownloadUrl;
    public int mtzSizeInKb;

    public int getMtzSizeInKb() {
        return mtzSizeInKb;
    }
}
