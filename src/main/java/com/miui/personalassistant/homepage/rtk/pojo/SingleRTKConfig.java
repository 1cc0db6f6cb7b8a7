/*
 * Mutable holder for one widget entry: int fraction and widget id, a style code, text fields for
 * score, prediction, event code, icon URL and implementation code, and an attached HomeWidget
 * card. Fields are read and written only through unchecked getters and setters, so unset ints stay
 * 0 and unset references stay null; toString prints every field for logging.
 */
package com.miui.personalassistant.homepage.rtk.pojo;

import app.widget.HomeWidget;

public class SingleRTKConfig {
    /**
     * Value 1 for the style field; since style starts at 0, a new instance matches this only after
     * setStyle(1).
     */
    public static final int STYLE_2_2 = 1;
    private int fraction;
    private int widgetId;
    private String implUniqueCode;
    private int style;
    /**
     * Score and prediction are kept as text, so this class never parses or compares them.
     */
    private String score;
    private String predict;
    private String eventCode;
    private String iconUrl;
    /**
     * The setter stores the reference as passed, so later changes to that widget show through
     * getWidgetCard.
     */
    private HomeWidget widgetCard;

    public String getEventCode() {
        return eventCode;
    }

    public int getFraction() {
        return fraction;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getImplUniqueCode() {
        return implUniqueCode;
    }

    public String getPredict() {
        return predict;
    }

    public String getScore() {
        return score;
    }

    public int getStyle() {
        return style;
    }

    public HomeWidget getWidgetCard() {
        return widgetCard;
    }

    public int getWidgetId() {
        return widgetId;
    }

    public void setEventCode(String eventCode) {
        this.eventCode = eventCode;
    }

    public void setFraction(int fraction) {
        this.fraction = fraction;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setImplUniqueCode(String implUniqueCode) {
        this.implUniqueCode = implUniqueCode;
    }

    public void setPredict(String predict) {
        this.predict = predict;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public void setWidgetCard(HomeWidget widgetCard) {
        this.widgetCard = widgetCard;
    }

    public void setWidgetId(int widgetId) {
        this.widgetId = widgetId;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes, so a null one prints as 'null'.
        return "SingleRTKConfig{" +
                "fraction=" + fraction +
                ", widgetId=" + widgetId +
                ", implUniqueCode='" + implUniqueCode + '\'' +
                ", style=" + style +
                ", score='" + score + '\'' +
                ", predict='" + predict + '\'' +
                ", eventCode='" + eventCode + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                ", widgetCard=" + widgetCard +
                '}';
    }
}
