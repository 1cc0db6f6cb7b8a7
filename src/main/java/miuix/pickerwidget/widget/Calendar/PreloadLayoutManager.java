package miuix.pickerwidget.widget.Calendar;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public final class PreloadLayoutManager extends SmoothLinearLayoutManager {
    public final CalendarDatePicker picker;

    public PreloadLayoutManager(CalendarDatePicker picker, Context context) {
        super(context, HORIZONTAL, false);
        this.picker = picker;
    }

    @Override
    public final void calculateExtraLayoutSpace(@NonNull RecyclerView.State state, @NonNull int[] extraLayoutSpace) {
        // One page width of extra layout on each side keeps the neighbouring months laid out
        // before a scroll. Example: 1080px gives 1080 on both sides. Before the first measure this
        // is 0.
        int width = picker.recyclerView.getMeasuredWidth();
        // extraLayoutSpace[0] is the space for the view on the left side of the current page
        extraLayoutSpace[0] = width;
        // extraLayoutSpace[1] is the space for the view on the right side of the current page
        extraLayoutSpace[1] = width;
    }
}
