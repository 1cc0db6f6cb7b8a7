package com.xiaomi.ai.api.intent;

/**
 * A constant expression: code in other classes holds the value it was built against until rebuilt.
 */
public class Versions {

    /**
     * The version of the intent spec.
     */
    public static final String SPEC_VERSION = "0.0.642";
}
