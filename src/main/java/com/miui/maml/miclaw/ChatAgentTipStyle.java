/*
 * Optional tip appearance settings, where boxed types let each field stay null to mean unset.
 */
package com.miui.maml.miclaw;

public class ChatAgentTipStyle {
    public String backgroundColor;
    public String textColor;
    public Float textSize;
    public Float cornerRadius;
    public Float paddingHorizontal;
    public Float paddingVertical;
    public Boolean singleLine;
    public Float maxWidth;
    public String gravity;
    public Integer xOffset;
    public Integer yOffset;

    /**
     * True once any of the eleven fields is non-null; a fresh instance, with every field null,
     * returns false.
     */
    public boolean hasStyle() {
        return backgroundColor != null || textColor != null || textSize != null ||
               cornerRadius != null || paddingHorizontal != null || paddingVertical != null ||
               singleLine != null || maxWidth != null || gravity != null ||
               xOffset != null || yOffset != null;
    }
}
