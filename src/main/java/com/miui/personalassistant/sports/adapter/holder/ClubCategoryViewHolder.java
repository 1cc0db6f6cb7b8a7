/*
 * Holds the text view of a category header row and shows the item's category text; a null item or
 * null text returns early and leaves the view as it was.
 */
package com.miui.personalassistant.sports.adapter.holder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.personalassistant.R;
import com.miui.personalassistant.sports.entity.CategoryItem;

public class ClubCategoryViewHolder extends RecyclerView.ViewHolder {

    private TextView mCategory;

    public ClubCategoryViewHolder(@NonNull View itemView) {
        super(itemView);
        mCategory = itemView.findViewById(R.id.category);
    }

    public void bind(CategoryItem categoryItem) {
        if (categoryItem == null || categoryItem.category == null) {
            return;
        }
        mCategory.setText(categoryItem.category);
    }
}
