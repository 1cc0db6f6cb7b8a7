/*
 * Holds method-name keys shared between callers and dispatchers such as TransmissionProxy2.
 */
package com.miui.personalassistant.services;

public final class Constants {

    public static class Method {
        private Method() {}
        public static final String GET_NEW_CARD_CONFIG = "GET_NEW_CARD_CONFIG";
    }

}
