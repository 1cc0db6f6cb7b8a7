/*
 * Pairs one page of loaded data with a flag saying whether paging has reached its end.
 */
package com.miui.personalassistant.picker.bean;

/**
 * @description 分页数据结果包装
 */
public class PagingLiveDataResult<T> {
    public boolean isTheEnd;
    public T data;

    public PagingLiveDataResult(boolean isTheEnd, T data) {
        this.isTheEnd = isTheEnd;
        this.data = data;
    }
}
