// Stand-in for miuix's internal menu item (f): a MenuItem of a d_2 menu view, with the values the popup adapters read as
// fields: id (a), group (b), title (e), subtitle (h), intent (i), owning menu (p), submenu (q). Calls go to the menu's item.
package miuix.appcompat.internal.view.menu;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.ActionProvider;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

public class f_2 implements MenuItem {
    public final MenuItem item;
    public int a;
    public int b;
    public CharSequence e;
    /** Subtitle shown under the title; kept here, the menu item has none. */
    public CharSequence h;
    public Intent i;
    public final d_2 p;
    public d_2 q;

    f_2(MenuItem item, d_2 owner) {
        this.item = item;
        this.p = owner;
    }

    void sync() {
        a = item.getItemId();
        b = item.getGroupId();
        e = item.getTitle();
        i = item.getIntent();
        SubMenu sub = item.getSubMenu();
        q = sub instanceof androidx.appcompat.view.menu.MenuBuilder ? d_2.a((androidx.appcompat.view.menu.MenuBuilder) sub) : null;
    }

    @Override public int getItemId() { return item.getItemId(); }
    @Override public int getGroupId() { return item.getGroupId(); }
    @Override public int getOrder() { return item.getOrder(); }
    @Override public MenuItem setTitle(CharSequence title) { item.setTitle(title); e = title; return this; }
    @Override public MenuItem setTitle(int title) { item.setTitle(title); e = item.getTitle(); return this; }
    @Override public CharSequence getTitle() { return item.getTitle(); }
    @Override public MenuItem setTitleCondensed(CharSequence title) { item.setTitleCondensed(title); return this; }
    @Override public CharSequence getTitleCondensed() { return item.getTitleCondensed(); }
    @Override public MenuItem setIcon(Drawable icon) { item.setIcon(icon); return this; }
    @Override public MenuItem setIcon(int iconRes) { item.setIcon(iconRes); return this; }
    @Override public Drawable getIcon() { return item.getIcon(); }
    @Override public MenuItem setIntent(Intent intent) { item.setIntent(intent); i = intent; return this; }
    @Override public Intent getIntent() { return item.getIntent(); }
    @Override public MenuItem setShortcut(char numericChar, char alphaChar) { item.setShortcut(numericChar, alphaChar); return this; }
    @Override public MenuItem setNumericShortcut(char numericChar) { item.setNumericShortcut(numericChar); return this; }
    @Override public char getNumericShortcut() { return item.getNumericShortcut(); }
    @Override public MenuItem setAlphabeticShortcut(char alphaChar) { item.setAlphabeticShortcut(alphaChar); return this; }
    @Override public char getAlphabeticShortcut() { return item.getAlphabeticShortcut(); }
    @Override public MenuItem setCheckable(boolean checkable) { item.setCheckable(checkable); return this; }
    @Override public boolean isCheckable() { return item.isCheckable(); }
    @Override public MenuItem setChecked(boolean checked) { item.setChecked(checked); return this; }
    @Override public boolean isChecked() { return item.isChecked(); }
    @Override public MenuItem setVisible(boolean visible) { item.setVisible(visible); return this; }
    @Override public boolean isVisible() { return item.isVisible(); }
    @Override public MenuItem setEnabled(boolean enabled) { item.setEnabled(enabled); return this; }
    @Override public boolean isEnabled() { return item.isEnabled(); }
    @Override public boolean hasSubMenu() { return item.hasSubMenu(); }
    @Override public SubMenu getSubMenu() { return item.getSubMenu(); }
    @Override public MenuItem setOnMenuItemClickListener(OnMenuItemClickListener listener) { item.setOnMenuItemClickListener(listener); return this; }
    @Override public ContextMenu.ContextMenuInfo getMenuInfo() { return item.getMenuInfo(); }
    @Override public void setShowAsAction(int actionEnum) { item.setShowAsAction(actionEnum); }
    @Override public MenuItem setShowAsActionFlags(int actionEnum) { item.setShowAsActionFlags(actionEnum); return this; }
    @Override public MenuItem setActionView(View view) { item.setActionView(view); return this; }
    @Override public MenuItem setActionView(int resId) { item.setActionView(resId); return this; }
    @Override public View getActionView() { return item.getActionView(); }
    @Override public MenuItem setActionProvider(ActionProvider actionProvider) { item.setActionProvider(actionProvider); return this; }
    @Override public ActionProvider getActionProvider() { return item.getActionProvider(); }
    @Override public boolean expandActionView() { return item.expandActionView(); }
    @Override public boolean collapseActionView() { return item.collapseActionView(); }
    @Override public boolean isActionViewExpanded() { return item.isActionViewExpanded(); }
    @Override public MenuItem setOnActionExpandListener(OnActionExpandListener listener) { item.setOnActionExpandListener(listener); return this; }
}
