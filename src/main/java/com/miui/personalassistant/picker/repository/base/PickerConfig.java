/*
 * Shared picker constants: a page size of 6, API version numbers, origin strings, implementation
 * type codes and span type codes. ImplType codes skip 3 and 4, and the span codes run 1 to 4 in
 * declaration order.
 */
package com.miui.personalassistant.picker.repository.base;

public class PickerConfig {

    public static final int PAGE_SIZE = 6;

    public static final int API_VERSION_1 = 1;
    public static final int API_VERSION_2 = 2;

    public static final class MaMl {
        public static final String FROM_ASSISTANT = "from_assistant";
        public static final String FROM_DESKTOP = "from_desktop";

    }

    public static final class ImplType {
        public static final int APP_WIDGET = 1;
        public static final int MAML = 2;
        public static final int SERVICE_DELIVERY = 5;
    }

    public static final class Span {
        public static final int SPAN_TYPE_22 = 1;
        public static final int SPAN_TYPE_42 = 2;
        public static final int SPAN_TYPE_41 = 3;
        public static final int SPAN_TYPE_44 = 4;
    }

}
