// Stand-in for miuix's internal menu builder (d) as the popup adapters read it: a view of an androidx menu with its items as
// f_2 (all items f, action items j), its visible items, and change notification passed to the menu.
package miuix.appcompat.internal.view.menu;

import android.view.MenuItem;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class d_2 {
    private static final Map<androidx.appcompat.view.menu.MenuBuilder, d_2> VIEWS = new WeakHashMap<>();

    public final androidx.appcompat.view.menu.MenuBuilder menu;
    /** All items, in menu order. */
    public final ArrayList<f_2> f = new ArrayList<>();
    /** Action items, after flagActionItems. */
    public ArrayList<f_2> j = new ArrayList<>();
    private final Map<MenuItem, f_2> items = new IdentityHashMap<>();

    private d_2(androidx.appcompat.view.menu.MenuBuilder menu) {
        this.menu = menu;
    }

    /** The view of a menu (the same one each time, so values set on its items stay); null for none. */
    public static synchronized d_2 a(androidx.appcompat.view.menu.MenuBuilder menu) {
        if (menu == null) {
            return null;
        }
        d_2 view = VIEWS.get(menu);
        if (view == null) {
            view = new d_2(menu);
            VIEWS.put(menu, view);
        }
        view.sync();
        return view;
    }

    private void sync() {
        f.clear();
        for (int i = 0; i < menu.size(); i++) {
            f.add(wrap(menu.getItem(i)));
        }
    }

    f_2 wrap(MenuItem item) {
        f_2 wrapped = items.get(item);
        if (wrapped == null) {
            wrapped = new f_2(item, this);
            items.put(item, wrapped);
        }
        wrapped.sync();
        return wrapped;
    }

    private ArrayList<f_2> wrapAll(ArrayList<? extends MenuItem> list) {
        ArrayList<f_2> out = new ArrayList<>();
        if (list != null) {
            for (MenuItem item : list) {
                out.add(wrap(item));
            }
        }
        return out;
    }

    public MenuItem getItem(int index) {
        return wrap(menu.getItem(index));
    }

    public int size() {
        return menu.size();
    }

    public ArrayList<f_2> getVisibleItems() {
        return wrapAll(menu.getVisibleItems());
    }

    public void flagActionItems() {
        menu.flagActionItems();
        j = wrapAll(menu.getActionItems());
    }

    public void onItemsChanged(boolean structureChanged) {
        menu.onItemsChanged(structureChanged);
    }
}
