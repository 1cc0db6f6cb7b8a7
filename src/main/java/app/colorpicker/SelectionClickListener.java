/*
 * Handles a click on an item view of a MultiImageSelectAdapter. It locates the clicked item by the
 * view's child index in the flow layout, then updates the selection. In single mode it clears the
 * previous selection and selects the clicked item; in multi mode it toggles the clicked item.
 * Afterwards it posts an array with one flag per item to the adapter's selectedState LiveData.
 */
package app.colorpicker;

import androidx.lifecycle.MutableLiveData;
import android.view.View;


import java.util.ArrayList;
import java.util.List;

public final class SelectionClickListener implements View.OnClickListener {

    public final MultiImageSelectAdapter list;

    public SelectionClickListener(MultiImageSelectAdapter selector) {
        this.list = selector;
    }

    @Override
    public final void onClick(View view) {
        MultiImageSelectAdapter selector = this.list;
        // The child index is used directly as the position in the item list, so view order in the
        // flow layout must match item order.
        int indexOfChild = selector.getFlowLayout().indexOfChild(view);
        List itemMessages = selector.getItems();
        boolean single = selector.getSingle();
        int i = 0;
        if (single) {
            int selectedIndex = selector.getSelectedIndex();
            // Clicking the item that is already selected in single mode returns early, and no new
            // state is posted.
            if (indexOfChild == selectedIndex) {
                return;
            }
            // A negative selectedIndex means nothing is selected yet, so there is nothing to
            // clear.
            if (selectedIndex >= 0) {
                MultiImageSelectAdapter.ImageItem message = (MultiImageSelectAdapter.ImageItem) itemMessages.get(selectedIndex);
                boolean hasChangeStatus = message.getSelected();
                // The result is 1 only if the previous item is still selected, for example true
                // gives 1^0=1, so that item is cleared and refreshed.
                int selected = 1 ^ (hasChangeStatus ? 0 : 1);
                if (selected != 0) {
                    message.setSelected(false);
                }
                if (selected != 0) {
                    selector.notifyItemChanged(selector.getSelectedIndex());
                }
            }
            MultiImageSelectAdapter.ImageItem message3 = (MultiImageSelectAdapter.ImageItem) itemMessages.get(indexOfChild);
            boolean hasChangeStatuss = message3.getSelected();
            // The result is 1 when the clicked item is not selected yet, for example false gives
            // 1^0=1, which marks it selected and notifies the adapter.
            int changed = 1 ^ (hasChangeStatuss ? 1 : 0);
            if (changed != 0) {
                message3.setSelected(true);
            }
            if (changed != 0) {
                selector.notifyItemChanged(indexOfChild);
            }
            selector.setSelectedIndex(indexOfChild);
        } else {
            // Both lookups return the same item, so its selection is inverted; the item is
            // refreshed whether or not it changed.
            MultiImageSelectAdapter.ImageItem message5 = (MultiImageSelectAdapter.ImageItem) itemMessages.get(indexOfChild);
            MultiImageSelectAdapter.ImageItem message2 = (MultiImageSelectAdapter.ImageItem) itemMessages.get(indexOfChild);
            boolean selected2 = !message2.getSelected();
            if (selected2 != message5.getSelected()) {
                message5.setSelected(selected2);
            }
            selector.notifyItemChanged(indexOfChild);
        }
        // Publish one flag per item: 1.0 for selected items, 0.0 for the rest
        MutableLiveData selectedState = selector.getSelectedState();
        int size = itemMessages.size();
        // The array is sized by item count, but flags are set using each item's getIndex, so every
        // getIndex must lie within 0 to size-1.
        double[] flags = new double[size];
        for (int k = 0; k < size; k++) {
            flags[k] = 0.0;
        }
        ArrayList selectedItems = new ArrayList<>();
        int itemCount = itemMessages.size();
        int j = 0;
        while (j < itemCount) {
            Object item = itemMessages.get(j);
            j++;
            if (((MultiImageSelectAdapter.ImageItem) item).getSelected()) {
                selectedItems.add(item);
            }
        }
        ArrayList results = new ArrayList<>(selectedItems.size());
        int selectedCount = selectedItems.size();
        while (i < selectedCount) {
            Object item = selectedItems.get(i);
            i++;
            flags[((MultiImageSelectAdapter.ImageItem) item).getIndex()] = 1.0;
            results.add(kotlin.Unit.INSTANCE);
        }
        // postValue delivers the array to observers on the main thread.
        selectedState.postValue(flags);
    }
}
