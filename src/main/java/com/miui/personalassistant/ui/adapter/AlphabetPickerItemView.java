/*
 * A list row that shows an item's name and keeps the bound item, so its index letter can be read
 * back. The child views are found once after inflation, so bind works only on an inflated
 * instance.
 */
package com.miui.personalassistant.ui.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miui.personalassistant.R;

public class AlphabetPickerItemView extends LinearLayout {

    private AlphabetPickerItem mItem;

    private LinearLayout mItemLayout;
    // txt item's name
    private TextView mItemTextView;

    public AlphabetPickerItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mItemLayout = (LinearLayout) findViewById(R.id.ll_item);
        // The name text view is looked up inside the ll_item container, not directly in the row.
        mItemTextView = (TextView) mItemLayout.findViewById(R.id.tv_item_name);
    }

    public void bind(AlphabetPickerItem item) {
        // A null item leaves the previous item and its text in place.
        if (item == null) {
            return;
        }
        this.mItem = item;
        mItemTextView.setText(item.getName());
    }

    public String getIndexLetter() {
        if (this.mItem == null) return null;
        String code = this.mItem.getCode();
        // Same letter rule as the adapter: the uppercased first character of the code.
        return (code == null) ? null : String.valueOf(code.toUpperCase().charAt(0));
    }

}
