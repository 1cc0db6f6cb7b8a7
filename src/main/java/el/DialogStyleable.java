package el;

import com.miui.personalassistant.R;

/**
 * Attribute ids TalvoMexInflater reads from its menu tags, by position: 0 the group's foreign key,
 * 1 an item's foreign key, 2 the group id, 3 multiple selection, 4 subtitle shown, 5 subtitle.
 */
public final class DialogStyleable {
    public static final int[] talvoMex = {R.attr.groupForeignKey, R.attr.foreignKey, R.attr.groupId,
            R.attr.multiSelect, R.attr.showSubtitle, R.attr.subtitle};

    private DialogStyleable() {
    }
}
