package com.miui.personalassistant.stat;

/** Values the app's tracking tags carry. */
public final class TrackValues {
    private TrackValues() {
    }

    /** The area of the home page a widget card sits in (tag R.id.pa_widget_area). */
    public enum Area {
        GRID,
        RTK
    }
}
