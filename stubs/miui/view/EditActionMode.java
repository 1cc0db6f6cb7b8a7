// Stand-in for miui.view.EditActionMode: an action mode whose title buttons (button1, button2) are menu actions.
package miui.view;

import android.content.Context;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

public class EditActionMode extends ActionMode {
    private final Context mContext;
    private final ActionMode mBase;

    public EditActionMode(Context context, ActionMode base) {
        mContext = context;
        mBase = base;
    }

    /** Shows (or updates) the action with this id; the mode's callback gets its clicks. */
    public void setButton(int id, CharSequence text, int iconId) {
        Menu menu = mBase.getMenu();
        MenuItem item = menu.findItem(id);
        if (item == null) {
            item = menu.add(Menu.NONE, id, Menu.NONE, text);
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        item.setTitle(text);
        if (iconId != 0) {
            item.setIcon(iconId);
        }
        mBase.invalidate();
    }

    public void setButton(int id, CharSequence text) {
        setButton(id, text, 0);
    }

    public void setButton(int id, int textId) {
        setButton(id, mContext.getText(textId), 0);
    }

    @Override
    public void setTitle(CharSequence title) {
        mBase.setTitle(title);
    }

    @Override
    public void setTitle(int resId) {
        mBase.setTitle(resId);
    }

    @Override
    public void setSubtitle(CharSequence subtitle) {
        mBase.setSubtitle(subtitle);
    }

    @Override
    public void setSubtitle(int resId) {
        mBase.setSubtitle(resId);
    }

    @Override
    public void setCustomView(View view) {
        mBase.setCustomView(view);
    }

    @Override
    public void invalidate() {
        mBase.invalidate();
    }

    @Override
    public void finish() {
        mBase.finish();
    }

    @Override
    public Menu getMenu() {
        return mBase.getMenu();
    }

    @Override
    public CharSequence getTitle() {
        return mBase.getTitle();
    }

    @Override
    public CharSequence getSubtitle() {
        return mBase.getSubtitle();
    }

    @Override
    public View getCustomView() {
        return mBase.getCustomView();
    }

    @Override
    public MenuInflater getMenuInflater() {
        return mBase.getMenuInflater();
    }
}
