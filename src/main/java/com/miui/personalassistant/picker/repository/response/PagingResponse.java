/*
 * Generic container for one page of results and whether another page follows.
 */
package com.miui.personalassistant.picker.repository.response;

import java.util.List;

public class PagingResponse<T> {

    /**
     * 是否还有下一页，取值 true/false
     */
    public boolean hasNext;

    /**
     * 查询结果条数
     */
    public int pageSize;

    /**
     * 模板列表
     */
    public List<T> pageList;

}
