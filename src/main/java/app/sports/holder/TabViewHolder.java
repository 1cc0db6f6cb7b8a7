/*
 * RecyclerView holder that finds the R.id.tab TextView once at construction, so binding code
 * reuses tabView instead of searching the view again.
 */
package app.sports.holder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.personalassistant.R;

public final class TabViewHolder extends RecyclerView.ViewHolder {
    public final TextView tabView;

    public TabViewHolder(@NonNull View view) {
        super(view);
        this.tabView = view.findViewById(R.id.tab);
    }
}
