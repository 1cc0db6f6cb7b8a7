// Stand-in for miuix.internal.widget.PopupImpl: the popup window that shows a PopupMenu's items as a
// list below its anchor. g(menu) sets the items; a tapped item goes to the menu's item click
// listener and closes the popup.
package miuix.internal.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import miuix.appcompat.internal.view.menu.MenuBuilder;
import miuix.appcompat.widget.PopupMenu;

public class PopupImpl extends android.widget.PopupWindow {
    public final PopupMenu popupMenu;
    public final ListView listView;
    public final List<MenuItem> items = new ArrayList<>();

    public PopupImpl(PopupMenu popupMenu, Context context) {
        super(context);
        this.popupMenu = popupMenu;
        this.listView = new ListView(context);
        setContentView(listView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        setFocusable(true);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            MenuItem item = items.get(position);
            PopupMenu.OnMenuItemClickListener listener = this.popupMenu.menuItemClickListener;
            if (listener != null) {
                listener.onMenuItemClick(item);
            }
            dismiss();
        });
    }

    /** Shows the visible items of the menu. */
    public void g(MenuBuilder menu) {
        items.clear();
        List<CharSequence> titles = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.isVisible()) {
                items.add(item);
                titles.add(item.getTitle());
            }
        }
        listView.setAdapter(new ArrayAdapter<>(listView.getContext(), android.R.layout.simple_list_item_1, titles));
    }
}
