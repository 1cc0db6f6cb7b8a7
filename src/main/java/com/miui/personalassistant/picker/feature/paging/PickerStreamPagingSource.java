/*
 * Paging source for the picker stream: it passes the context and page size straight to
 * PagingSource and returns a new PickerStreamRequest, built from the given context, as its paging
 * request.
 */
package com.miui.personalassistant.picker.feature.paging;

import android.content.Context;

import core.common.assistant.picker.data.remote.PickerStreamRequest;

import com.miui.personalassistant.picker.repository.base.BasicPagingRequest;

public class PickerStreamPagingSource extends PagingSource {
    public PickerStreamPagingSource(Context context, int pageSize) {
        super(context, pageSize);
    }

    @Override
    public BasicPagingRequest createPagingRequest(Context context) {
        return new PickerStreamRequest(context);
    }
}
