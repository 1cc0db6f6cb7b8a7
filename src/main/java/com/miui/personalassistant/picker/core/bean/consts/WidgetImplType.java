/*
 * Codes how a widget is implemented; 1, 2, 3 and 5 are defined, 4 is not.
 */
package com.miui.personalassistant.picker.core.bean.consts;

public interface WidgetImplType {
    int APP_WIDGET = 1;
    int MAML_BOUND_APP = 2;
    int MAML_OTHER = 3;
    int SERVICE_DELIVERY = 5;
}
