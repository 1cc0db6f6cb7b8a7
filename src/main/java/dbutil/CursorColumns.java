package dbutil;

import android.database.Cursor;

/**
 * Column lookups for the DAOs' cursor reads.
 */
public final class CursorColumns {

    private CursorColumns() {
    }

    /** The column's index, or -1 when the cursor has no such column. */
    public static int indexOf(Cursor cursor, String name) {
        return cursor.getColumnIndex(name);
    }
}
