package sports.adapter;

import android.text.TextUtils;
import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.personalassistant.service.sports.entity.club.allclub.SubCategoryItem;

/**
 * Picks the initially selected sub-category view. Each check below returns early when there is
 * nothing to select yet.
 */
public final class SelectedItemInitializer implements Runnable {
    public final SubCategoryAdapter owner;

    public SelectedItemInitializer(SubCategoryAdapter owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (owner.getItems() == null || owner.getItems().isEmpty()) {
            Log.w("d", "initSelectedItem failed, mItems == null || mItems.isEmpty()");
            return;
        }

        if (owner.getRecyclerView() == null) {
            Log.w("d", "initSelectedItem failed, mRecyclerView == null");
            return;
        }

        // getChildAt needs laid-out children. With none attached there is no view to select.
        if (owner.getRecyclerView().getChildCount() == 0) {
            Log.w("d", "initSelectedItem failed, mRecyclerView children count is 0");
            return;
        }

        if (owner.getSelectedId() != null) {
            // The item index is looked up as an adapter position. A match is only usable when the
            // row at that position is currently laid out.
            for (int i = 0; i < owner.getItems().size(); i++) {
                SubCategoryItem item = owner.getItems().get(i);
                if (TextUtils.equals(item.id, owner.getSelectedId())) {
                    RecyclerView.ViewHolder holder = owner.getRecyclerView().findViewHolderForAdapterPosition(i);
                    if (holder != null) {
                        owner.selectSubCategory(holder.itemView);
                        return;
                    }
                    break;
                }
            }

            // Falls back to the first child when selectedId matches no item, is null, or its row is not laid out.
            owner.selectSubCategory(owner.getRecyclerView().getChildAt(0));
            return;
        }

        owner.selectSubCategory(owner.getRecyclerView().getChildAt(0));
    }
}
