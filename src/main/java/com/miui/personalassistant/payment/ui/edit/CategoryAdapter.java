/*
 * Feeds the category grid of the editor dialog. The count and each position's category code come
 * from CategoryHelper, and each cell shows that code's icon and name. Recycled cells keep their
 * child views in a ViewHolder stored as the view's tag, so findViewById runs only when a cell is
 * first inflated.
 */
package com.miui.personalassistant.payment.ui.edit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.miui.personalassistant.R;
import com.miui.personalassistant.payment.utils.CategoryHelper;

public class CategoryAdapter extends BaseAdapter {
    private Context mContext;

    public CategoryAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return CategoryHelper.getCategoryCount();
    }

    @Override
    public Integer getItem(int position) {
        // Returns the category code itself. The grid click handler in EditLayoutContainer passes
        // it straight to the category widget.
        return CategoryHelper.getCategoryByIndex(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it is not tied to a particular category if the list
        // order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView;

        ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();
            itemView = LayoutInflater.from(mContext).inflate(
                    R.layout.payment_category_editor_dialog_item_view,
                    null);
            vh.mIcon = (ImageView) itemView.findViewById(R.id.icon);
            vh.mName = (TextView) itemView.findViewById(R.id.name);
            itemView.setTag(vh);
        } else {
            itemView = convertView;
            vh = (ViewHolder) itemView.getTag();
        }
        int category = getItem(position);
        vh.mIcon.setImageResource(CategoryHelper.getCategoryIconResId(category));
        vh.mName.setText(CategoryHelper.getCategoryString(mContext, category));
        return itemView;
    }

    private static class ViewHolder {
        private ImageView mIcon;
        private TextView mName;
    }

}
