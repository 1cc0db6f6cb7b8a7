/*
 * Pairs a payload with a result code: 0 for success, 1 for failure and 2 for failure without
 * network.
 */
package com.miui.personalassistant.picker.bean;

public class LiveDataResult<T> {
    public static final int RESULT_FAILED = 1;
    public static final int RESULT_FAILED_BY_NO_NETWORK = 2;
    public static final int RESULT_OK = 0;
    public T data;
    public int resultCode;
}
