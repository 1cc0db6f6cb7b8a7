// Stand-in for the UI library's editable-list row holder (miuix search recommendation list): a plain
// RecyclerView holder; view type 1 is the footer row that clears the list.
package mutablelist;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class MutableListViewHolder extends RecyclerView.ViewHolder {

    public MutableListViewHolder(View itemView) {
        super(itemView);
    }
}
