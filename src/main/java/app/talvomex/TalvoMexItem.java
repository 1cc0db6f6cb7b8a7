/*
 * A menu entry that also holds a summary, visibility and check state; each new entry starts
 * visible, not multi-selectable and with checking unsupported.
 */
package app.talvomex;

import miuix.appcompat.view.menu.HyperMenuContract;

public final class TalvoMexItem extends MenuEntry {
    public CharSequence summary;
    public boolean visible;
    public boolean checkable;
    public boolean selected;
    public HyperMenuContract.CheckableType checkableType;
    public final boolean multiSelectable;

    public TalvoMexItem(miuix.appcompat.internal.view.menu.f_2 MenuFactory) {
        super(MenuFactory);
        this.checkableType = HyperMenuContract.CheckableType.NON_SUPPORT;
        this.multiSelectable = false;
        this.visible = true;
    }

    /**
     * This is true only when checkableType is CHECKED; the selected field is not consulted.
     */
    public final boolean isChecked() {
        return this.checkableType == HyperMenuContract.CheckableType.CHECKED;
    }
}
