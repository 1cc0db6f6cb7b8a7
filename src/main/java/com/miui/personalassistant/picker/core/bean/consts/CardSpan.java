/*
 * Codes card grid sizes: the plain span types use codes 1 to 9, the pad span types start at 100,
 * and -1 marks an invalid span.
 */
package com.miui.personalassistant.picker.core.bean.consts;

public interface CardSpan {
    int PAD_SPAN_TYPE_11 = 100;
    int PAD_SPAN_TYPE_12 = 101;
    int PAD_SPAN_TYPE_21 = 102;
    int PAD_SPAN_TYPE_22 = 103;
    int PAD_SPAN_TYPE_42 = 104;
    int SPAN_INVALID = -1;
    int SPAN_TYPE_11 = 9;
    int SPAN_TYPE_12 = 5;
    int SPAN_TYPE_21 = 6;
    int SPAN_TYPE_22 = 1;
    int SPAN_TYPE_23 = 7;
    int SPAN_TYPE_41 = 3;
    int SPAN_TYPE_42 = 2;
    int SPAN_TYPE_44 = 4;
    int SPAN_TYPE_84 = 8;
}
