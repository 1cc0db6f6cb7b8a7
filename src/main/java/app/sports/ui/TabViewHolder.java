/*
 * RecyclerView row holder that finds the tab TextView once at construction, so binding code can
 * reuse it without repeating the lookup.
 */
package app.sports.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.personalassistant.R;

public final class TabViewHolder extends RecyclerView.ViewHolder {
    public final TextView tabView;

    public TabViewHolder(@NonNull View view) {
        super(view);
        this.tabView = (TextView) view.findViewById(R.id.tab);
    }
}
