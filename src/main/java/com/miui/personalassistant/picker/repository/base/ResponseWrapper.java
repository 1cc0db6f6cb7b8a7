/*
 * Carries one request outcome: the data constructor marks success, the code-and-message
 * constructor marks failure. pagingInfo is filled in later by PagingSource; isCache is set by
 * neither constructor.
 */
package com.miui.personalassistant.picker.repository.base;

import com.miui.personalassistant.picker.feature.paging.PagingInfo;

public class ResponseWrapper<T> {

    public T data;

    public PagingInfo pagingInfo;

    public int errorCode;
    public String errorMsg;

    public boolean isSuccessful;
    public boolean isCache;

    public ResponseWrapper(T data) {
        this.isSuccessful = true;
        this.data = data;
    }

    public ResponseWrapper(int code, String msg) {
        this.isSuccessful = false;
        this.errorCode = code;
        this.errorMsg = msg;
    }

}
