/*
 * Holds one widget_id_record row, plus the column names and type codes that WidgetIdRecordDao uses
 * for its schema and queries. toCovertContentValues maps all four fields to their columns for an
 * insert, and toString lists them for logging.
 */
package com.miui.miuiwidget.servicedelivery.database;

import android.content.ContentValues;

public class WidgetIdRecordEntity {
    public static final int APP_WIDGET_TYPE = 1;
    public static final int MAML_TYPE = 2;
    public static final String COL_WIDGET_ID = "widget_id";
    public static final String COL_WIDGET_SIGN = "widget_sign";
    public static final String COL_TYPE = "type";
    public static final String COL_STATUS = "status";
    /**
     * Status codes stored in the status column. The DAO filters on whatever status value its
     * caller passes in.
     */
    public static int STATUS_DEFAULT = 0;
    public static int STATUS_USING = 1;
    int widgetId;
    int type;
    String widgetSign;
    int status;

    public WidgetIdRecordEntity(int widgetId, int type, String widgetSign, int status) {
        this.widgetId = widgetId;
        this.type = type;
        this.widgetSign = widgetSign;
        this.status = status;
    }

    public ContentValues toCovertContentValues() {
        ContentValues cv = new ContentValues();
        cv.put(COL_WIDGET_ID, widgetId);
        cv.put(COL_TYPE, type);
        // A null widgetSign is stored as SQL NULL, which is allowed because widget_sign is the
        // only column without NOT NULL.
        cv.put(COL_WIDGET_SIGN, widgetSign);
        cv.put(COL_STATUS, status);
        return cv;
    }

    @Override
    public String toString() {
        return "WidgetIdRecordEntity{" +
                "widgetId=" + widgetId +
                ", type=" + type +
                ", widgetSign='" + widgetSign + '\'' +
                ", status=" + status +
                '}';
    }
}
