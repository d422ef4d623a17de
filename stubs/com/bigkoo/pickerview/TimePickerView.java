// Stand-in (stubs/): com.bigkoo.pickerview's date and time picker, written from this project's
// callers: a NumberPicker (Android's own) for each of year, month, day, hour, minute and second that
// setType shows, kept within setRangDate; returnData hands the chosen date on.
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.view.BasePickerView;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimePickerView extends BasePickerView {

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);

        void onTimeComfirm(Date date, View v);
    }

    /** Told whenever the user turns a wheel. */
    public interface OnTimeSelectChanged {
        void onTimeSelectChanged();
    }

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final OnTimeSelectListener listener;
    private final OnTimeSelectChanged changed;
    private final NumberPicker[] pickers = new NumberPicker[6];
    private final Calendar date;
    private final Calendar start;
    private final Calendar end;

    private TimePickerView(Builder b) {
        super(b.context, b.layoutRes, b.customListener, b.isDialog, b.outSideCancelable, b.decorView);
        listener = b.listener;
        changed = b.changed;
        date = b.date != null ? (Calendar) b.date.clone() : Calendar.getInstance();
        start = b.start;
        end = b.end;
        clamp();
        for (int i = 0; i < FIELDS.length; i++) {
            if (!b.type[i]) {
                continue;
            }
            final int field = FIELDS[i];
            final String label = b.labels[i] == null ? "" : b.labels[i];
            NumberPicker wheel = addWheel(b.contentSize);
            wheel.setFormatter(new NumberPicker.Formatter() {
                @Override
                public String format(int value) {
                    int shown = field == Calendar.MONTH ? value + 1 : value;
                    return (field == Calendar.YEAR ? String.valueOf(shown) : String.format(Locale.US, "%02d", shown)) + label;
                }
            });
            wheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    readWheels();
                    if (changed != null) {
                        changed.onTimeSelectChanged();
                    }
                }
            });
            pickers[i] = wheel;
            setRange(i);
            wheel.setWrapSelectorWheel(b.cyclic[i]);
        }
        showDate();
    }

    /** Shows the date (kept within the range) on the wheels. */
    public void setDate(Calendar date) {
        this.date.setTimeInMillis(date.getTimeInMillis());
        clamp();
        showDate();
    }

    /** Hands the chosen date to onTimeSelect. */
    public void returnData() {
        readWheels();
        if (listener != null) {
            listener.onTimeSelect(date.getTime(), clickView);
        }
    }

    /** As returnData(); with confirm, onTimeComfirm hears the date as well. */
    public void returnData(boolean confirm) {
        returnData();
        if (confirm && listener != null) {
            listener.onTimeComfirm(date.getTime(), clickView);
        }
    }

    /** Takes the shown fields from the wheels (a day past the month's end goes to its last day). */
    private void readWheels() {
        int day = date.get(Calendar.DAY_OF_MONTH);
        date.set(Calendar.DAY_OF_MONTH, 1);
        for (int i = 0; i < FIELDS.length; i++) {
            if (pickers[i] == null) {
                continue;
            }
            if (FIELDS[i] == Calendar.DAY_OF_MONTH) {
                day = pickers[i].getValue();
            } else {
                date.set(FIELDS[i], pickers[i].getValue());
            }
        }
        date.set(Calendar.DAY_OF_MONTH, Math.min(day, date.getActualMaximum(Calendar.DAY_OF_MONTH)));
        clamp();
        showDate();
    }

    private void clamp() {
        if (start != null && date.before(start)) {
            date.setTimeInMillis(start.getTimeInMillis());
        }
        if (end != null && date.after(end)) {
            date.setTimeInMillis(end.getTimeInMillis());
        }
    }

    private void showDate() {
        for (int i = 0; i < FIELDS.length; i++) {
            if (pickers[i] != null) {
                setRange(i);
                pickers[i].setValue(date.get(FIELDS[i]));
            }
        }
    }

    private void setRange(int i) {
        int field = FIELDS[i];
        int min = field == Calendar.DAY_OF_MONTH ? 1 : 0;
        // Month, hour, minute and second always span their full calendar range; only the year
        // follows setRangDate. A month outside the range can therefore be turned to, and clamp
        // then pulls the date back to the range's edge. The library instead narrows the month and
        // day wheels in the range's first and last years.
        int max = field == Calendar.DAY_OF_MONTH ? date.getActualMaximum(field) : date.getMaximum(field);
        if (field == Calendar.YEAR) {
            // With no range given, years run from 100 before to 100 after the shown date, whereas
            // the library's default wheel spans 1900 to 2100.
            min = start != null ? start.get(field) : date.get(field) - 100;
            max = end != null ? end.get(field) : date.get(field) + 100;
        }
        pickers[i].setMinValue(min);
        pickers[i].setMaxValue(max);
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private OnTimeSelectChanged changed;
        private int layoutRes;
        private CustomListener customListener;
        /**
         * Every wheel shows by default here, whereas the library's default shows only year, month
         * and day.
         */
        private boolean[] type = {true, true, true, true, true, true};
        private boolean[] cyclic = {false, false, false, false, false, false};
        private String[] labels = new String[6];
        private float contentSize;
        private Calendar date;
        private Calendar start;
        private Calendar end;
        private ViewGroup decorView;
        private boolean isDialog;
        private boolean outSideCancelable = true;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder(Context context, OnTimeSelectListener listener, OnTimeSelectChanged changed) {
            this(context, listener);
            this.changed = changed;
        }

        public Builder setLayoutRes(int res, CustomListener listener) {
            layoutRes = res;
            customListener = listener;
            return this;
        }

        /** Which of year, month, day, hour, minute, second have a wheel. */
        public Builder setType(boolean[] type) {
            this.type = type;
            return this;
        }

        public Builder isCyclic(boolean[] cyclic) {
            this.cyclic = cyclic;
            return this;
        }

        /** Text after each value of year, month, day, hour, minute, second. */
        public Builder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
            labels = new String[]{year, month, day, hours, mins, seconds};
            return this;
        }

        /** Whether only the centre item shows its label; NumberPicker labels every item. */
        public Builder isCenterLabel(boolean centerLabel) {
            // Ignored here, whereas the library, when told so, draws the label once on the centre
            // line and not beside every item.
            return this;
        }

        /** The colour of the centre lines; NumberPicker keeps the theme's. */
        public Builder setDividerColor(int color) {
            return this;
        }

        public Builder setContentSize(int sp) {
            contentSize = sp;
            return this;
        }

        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        public Builder setRangDate(Calendar start, Calendar end) {
            this.start = start;
            this.end = end;
            return this;
        }

        public Builder setDecorView(ViewGroup view) {
            decorView = view;
            return this;
        }

        public Builder isDialog(boolean dialog) {
            isDialog = dialog;
            return this;
        }

        public Builder setOutSideCancelable(boolean cancelable) {
            outSideCancelable = cancelable;
            return this;
        }

        /** The colour of the mask behind a picker; the stand-in draws none. */
        public Builder setBackgroundId(int color) {
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}
