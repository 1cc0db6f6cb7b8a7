package widget;

/** Told when the widget view it wraps has drawn an update, so it can animate or refresh around it. */
public interface WidgetAnimTarget {
    void onMIUIUpdate();
}
