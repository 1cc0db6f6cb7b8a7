/*
 * Base data holder for widget entries; each subclass passes its Type constant to the constructor,
 * so the int type field tells the kinds apart. Fields start with id, lightPreviewUrl and
 * darkPreviewUrl empty and isFeedbackEnabled true, and isDataHasDiff compares only a chosen subset
 * of fields.
 */
package com.miui.miuiwidget.servicedelivery.model;

import java.util.Objects;

public class WidgetItem {

    /**
     * 小部件的唯一标识 ID
     */
    public String id;
    public String implUniqueCode;
    public int widgetId;
    public int type;
    public String title;
    public String lightPreviewUrl = "";
    public String darkPreviewUrl = "";
    public String intentExtra;
    public boolean isFeedbackEnabled = true;

    /**
     * Sets id to the empty string so it is not null right after construction; implUniqueCode,
     * title and intentExtra stay null.
     */
    public WidgetItem(int type) {
        this.type = type;
        id = "";
    }

    /**
     * Returns true when other is the same class with equal type, feedback flag, implUniqueCode and
     * both preview URLs. The id, widgetId, title and intentExtra fields are not compared, and null
     * gives false.
     */
    public boolean isDataHasDiff(Object other) {
        if (this == other) return true;
        // The getClass check means an AppWidgetItem and a MamlWidgetItem never match even with
        // equal fields, and a subclass never matches a plain WidgetItem.
        if (other == null || getClass() != other.getClass()) return false;
        WidgetItem that = (WidgetItem) other;
        return type == that.type && isFeedbackEnabled == that.isFeedbackEnabled && Objects.equals(implUniqueCode, that.implUniqueCode) && Objects.equals(lightPreviewUrl, that.lightPreviewUrl) && Objects.equals(darkPreviewUrl, that.darkPreviewUrl);
    }

    @Override
    public String toString() {
        return "WidgetItem{" +
                "id='" + id + '\'' +
                ", implUniqueCode='" + implUniqueCode + '\'' +
                ", widgetId=" + widgetId +
                ", type=" + type +
                ", isFeedbackEnabled=" + isFeedbackEnabled +
                '}';
    }

    /**
     * AppWidgetItem and MamlWidgetItem pass APP_WIDGET and MAML_WIDGET; UNKNOWN is 0, the value an
     * unset int holds.
     */
    public static final class Type {
        private Type() {
        }

        public static final int UNKNOWN = 0;
        public static final int APP_WIDGET = 1;
        public static final int MAML_WIDGET = 2;
        public static final int PENDING_WIDGET = 3;
        public static final int STACK_WIDGET = 4;
        public static final int DELIVERY_WIDGET = 5;
    }
}
