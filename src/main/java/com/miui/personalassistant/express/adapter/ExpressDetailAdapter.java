/*
 * Supplies the rows of a tracking-detail list, one per DetailEntry, inflating the detail row
 * layout and binding each entry together with the shared ExpressInfo. BaseDataAdapter drives
 * newView and bindView, and bindView passes whatever setExpressInfo last stored, which is null
 * until it is called.
 */
package com.miui.personalassistant.express.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.miui.internal.R;
import com.miui.personalassistant.express.bean.DetailEntry;
import com.miui.personalassistant.express.bean.ExpressInfo;
import com.miui.personalassistant.express.view.ExpressDetailListItem;

public class ExpressDetailAdapter extends BaseDataAdapter<DetailEntry> {

    private ExpressInfo mExpress;

    public ExpressDetailAdapter(Context context) {
        super(context);
    }

    public void setExpressInfo(ExpressInfo express) {
        this.mExpress = express;
    }

    @Override
    public View newView(Context context, DetailEntry cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.app_express_layout_detail_list_item, parent, false);
    }

    @Override
    public void bindView(View view, int cursorPosition, DetailEntry cursor) {
        ExpressDetailListItem item = (ExpressDetailListItem) view;
        // The inflated root must be an ExpressDetailListItem for this cast.
        item.bind(cursor, mExpress);
    }

}
