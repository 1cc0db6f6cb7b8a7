/*
 * Configures the popup menu adapter to show icons, start collapsed and allow single selection
 * only, then stores the inflater, entries and item map it receives. Each time the row for position
 * 0 is built, it is tagged with the head item id and kept in headView.
 */
package app.talvomex;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.miui.personalassistant.R;

import java.util.ArrayList;
import java.util.HashMap;

public final class TalvoMexAdapter extends HyperPopupMenuAdapter {
    public View headView;
    public final HashMap itemMap;

    public TalvoMexAdapter(@NonNull LayoutInflater inflater, @NonNull ArrayList entries, @NonNull HashMap itemMap) {
        super(0);
        this.showIcons = true;
        this.expandedState = false;
        this.multiSelect = false;
        this.inflater = inflater;
        this.entries = entries;
        this.itemMap = itemMap;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        if (position == 0) {
            view.setId(R.id.tag_secondary_popup_menu_item_head);
            // This is replaced on every call for position 0, so it holds the most recently built
            // head row; it stays null until position 0 is first requested.
            this.headView = view;
        }
        return view;
    }
}
