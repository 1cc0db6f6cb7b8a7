package miuix.preference;

/**
 * Stands in for the attribute id arrays of miuix's preference library (not served by a
 * registry); only the arrays this project's preferences read, each written from its reads. The
 * slots a preference does not read hold no attribute.
 */
public final class PreferenceStyleable {
    /** 0 divider shown, 1 card style, 2 item clickable, 3 position in its group, 4 margins on. */
    public static final int[] BASE_PREFERENCE = {R.attr.dividerVisible, R.attr.cardStyle,
            R.attr.itemClickable, R.attr.position, R.attr.marginEnabled};

    /** 0 comment text, 1 card style, 2 item clickable, 4 margins on. */
    public static final int[] COMMENT_PREFERENCE = {R.attr.comment, R.attr.cardStyle, R.attr.itemClickable, 0,
            R.attr.marginEnabled};

    /** 0 title, 1 date picker shown, 2 time picker shown. */
    public static final int[] DATE_PICKER_PANEL_PREFERENCE = {R.attr.titleText, R.attr.datePickerVisible,
            R.attr.timePickerVisible};

    /** 1 circular paging, 2 layout, 3 page layouts, 4 page summaries, 5 page titles. */
    public static final int[] GALLERY_PREFERENCE = {0, R.attr.circular, R.attr.galleryLayout, R.attr.pageLayouts,
            R.attr.pageSummaries, R.attr.pageTitles};

    /** 0 the selected values. */
    public static final int[] MULTI_CHOICE_PREFERENCE = {R.attr.value};

    /** 0 entries, 1 entry values, 2 empty selection allowed, 3 entry summaries. */
    public static final int[] CHOICE_CATEGORY_PREFERENCE = {android.R.attr.entries, android.R.attr.entryValues,
            R.attr.allowEmpty, R.attr.summaries};

    private PreferenceStyleable() {
    }
}
