/*
 * Binds the generic paging logic to Card items by creating a PickerHomeRequest for every page
 * fetch, and passes the page size straight through to PagingSource.
 */
package com.miui.personalassistant.picker.feature.paging;

import android.content.Context;

import com.miui.personalassistant.picker.core.bean.Card;
import com.miui.personalassistant.picker.repository.base.BasicPagingRequest;

import app.request.PickerHomeRequest;

public class PickerMainPagingSource extends PagingSource<Card> {

    public PickerMainPagingSource(Context context, int pageSize) {
        super(context, pageSize);
    }

    @Override
    public BasicPagingRequest createPagingRequest(Context context) {
        return new PickerHomeRequest(context);
    }

}
