package miuix.pickerwidget.widget.Calendar;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.miui.personalassistant.R;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The month-page date picker: a tapped day cell becomes the picker's date.
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarPickerJobTest {

    @Test
    public void tappedDayBecomesThePickersDateWithNoDateListener() {
        Application app = RuntimeEnvironment.getApplication();
        CalendarDatePicker picker = new CalendarDatePicker(app);
        picker.setDate(new GregorianCalendar(2024, 0, 10).getTimeInMillis(), false);
        CalendarGridLayout page = new CalendarGridLayout(app, null);
        View cell = LayoutInflater.from(app).inflate(R.layout.miuix_appcompat_calendar_grid_child_layout, page, false);
        page.addView(cell);
        ((TextView) cell.findViewById(R.id.calendar_date_picker_date)).setText("20");
        MonthsPagerAdapter adapter = new MonthsPagerAdapter(app, picker.calendarView.getMinDate(),
                picker.calendarView.getMaxDate(), new DayClickHandler(picker));
        adapter.new PageViewHolder(page);

        cell.performClick();

        Calendar shown = Calendar.getInstance();
        shown.setTimeInMillis(picker.calendarView.getDate());
        assertEquals(20, shown.get(Calendar.DAY_OF_MONTH));
    }
}
