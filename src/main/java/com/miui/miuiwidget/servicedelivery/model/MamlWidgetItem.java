/*
 * Widget item for a MAML widget, keyed by productId and described by download URL, local resource
 * path, size, version, layout and grid span; the public constructor fixes type to
 * Type.MAML_WIDGET.
 */
package com.miui.miuiwidget.servicedelivery.model;

public final class MamlWidgetItem extends WidgetItem {

    public String productId = "";

    /**
     * 小部件的本地文件存放路径
     */
    public String resPath = "";

    /**
     * 小部件的关键信息
     */
    public int fileSizeKb;
    public String downloadUrl = "";
    /**
     * Defaults to the text "2x2" independently of spanX and spanY, which start at 0 until set.
     */
    public String layoutStyle = "2x2";
    public int versionCode;
    public int spanX;
    public int spanY;

    public MamlWidgetItem() {
        super(Type.MAML_WIDGET);
    }

    private MamlWidgetItem(int type) {
        super(type);
    }

    /**
     * Includes the inherited title but leaves out spanX, spanY and isFeedbackEnabled.
     */
    @Override
    public String toString() {
        return "MamlWidgetItem{" +
                "productId='" + productId + '\'' +
                ", implUniqueCode='" + implUniqueCode + '\'' +
                ", title='" + title + '\'' +
                ", resPath='" + resPath + '\'' +
                ", fileSizeKb=" + fileSizeKb +
                ", downloadUrl='" + downloadUrl + '\'' +
                ", layoutStyle='" + layoutStyle + '\'' +
                ", versionCode=" + versionCode +
                ", lightPreviewUrl='" + lightPreviewUrl + '\'' +
                ", darkPreviewUrl='" + darkPreviewUrl + '\'' +
                ", id='" + id + '\'' +
                ", widgetId=" + widgetId +
                ", type=" + type +
                '}';
    }
}
