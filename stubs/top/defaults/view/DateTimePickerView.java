// Stand-in for DateTimePickerView (top.defaults.view), which no registry serves: a row of
// number wheels (android.widget.NumberPicker) for the parts of a date and time. The type picks
// the parts: 0 year-month-day, 1 year-month-day-hour, 2 year-month-day-hour-minute,
// 3 hour-minute. Every change of the selection, setSelectedDate included, is reported.
package top.defaults.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class DateTimePickerView extends LinearLayout {
    public interface OnSelectedDateChangedListener {
        void onSelectedDateChanged(Calendar date);
    }

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE};
    private static final int[][] TYPE_PARTS = {{0, 1, 2}, {0, 1, 2, 3}, {0, 1, 2, 3, 4}, {3, 4}};

    private final NumberPicker[] wheels = new NumberPicker[FIELDS.length];
    private Calendar selected = new GregorianCalendar();
    private OnSelectedDateChangedListener listener;
    private boolean updating;

    public DateTimePickerView(Context context) {
        this(context, null);
    }

    public DateTimePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < FIELDS.length; i++) {
            final int part = i;
            NumberPicker wheel = new NumberPicker(context);
            wheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    if (updating) return;
                    Calendar date = (Calendar) selected.clone();
                    if (part == 2) {
                        date.set(Calendar.DAY_OF_MONTH, newVal);
                    } else {
                        date.set(Calendar.DAY_OF_MONTH, 1);
                        date.set(FIELDS[part], part == 1 ? newVal - 1 : newVal);
                        date.set(Calendar.DAY_OF_MONTH, Math.min(selected.get(Calendar.DAY_OF_MONTH),
                                date.getActualMaximum(Calendar.DAY_OF_MONTH)));
                    }
                    select(date);
                }
            });
            wheels[i] = wheel;
            addView(wheel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        setType(0);
    }

    public void setType(int type) {
        int[] parts = TYPE_PARTS[Math.max(0, Math.min(type, TYPE_PARTS.length - 1))];
        for (NumberPicker wheel : wheels) wheel.setVisibility(GONE);
        for (int part : parts) wheels[part].setVisibility(VISIBLE);
    }

    public void setOnSelectedDateChangedListener(OnSelectedDateChangedListener listener) {
        this.listener = listener;
    }

    public void setSelectedDate(Calendar date) {
        select((Calendar) date.clone());
    }

    public Calendar getSelectedDate() {
        return (Calendar) selected.clone();
    }

    private void select(Calendar date) {
        selected = date;
        updating = true;
        int year = date.get(Calendar.YEAR);
        setRange(wheels[0], year - 100, year + 100, year);
        setRange(wheels[1], 1, 12, date.get(Calendar.MONTH) + 1);
        setRange(wheels[2], 1, date.getActualMaximum(Calendar.DAY_OF_MONTH), date.get(Calendar.DAY_OF_MONTH));
        setRange(wheels[3], 0, 23, date.get(Calendar.HOUR_OF_DAY));
        setRange(wheels[4], 0, 59, date.get(Calendar.MINUTE));
        updating = false;
        if (listener != null) listener.onSelectedDateChanged((Calendar) date.clone());
    }

    private static void setRange(NumberPicker wheel, int min, int max, int value) {
        wheel.setMaxValue(max);
        wheel.setMinValue(min);
        wheel.setValue(value);
    }
}
