/*
 * Single callback that receives every request outcome, success or failure, as a ResponseWrapper.
 */
package com.miui.personalassistant.picker.repository.base;

public interface RequestCallback<T> {

    void onResponse(ResponseWrapper<T> response);

}
