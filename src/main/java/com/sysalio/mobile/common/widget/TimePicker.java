/*
 * Shows six NumberPickers side by side: am/pm, hour and minute for the start time, then the same
 * three for the end time. initTime turns 24-hour values into wheel positions. Every change goes
 * through Wheel.report to the single listener, whether it comes from initTime or from the user
 * turning a wheel. The listener may be set before or after initTime, because setting it reports
 * the current values at once. setIsOpenMode only enables or disables the wheels and leaves their
 * values as they are.
 */
package com.sysalio.mobile.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.sysalio.mobile.R;

import java.util.Locale;

/**
 * Picks a start and an end time, each as am/pm, hour (1-12) and minute. Changes are reported as
 * 12-hour "hh:mm" text plus an am flag. In closed mode the wheels cannot be turned.
 */
public class TimePicker extends LinearLayout {
    private final Wheel start;
    private final Wheel end;
    /**
     * Shared by both wheels; report does nothing while it is null.
     */
    private OnTimeChangeListener mListener;

    public TimePicker(Context context) {
        this(context, null);
    }

    public TimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // Construction order fixes the layout order, because each Wheel adds its pickers to this
        // layout as it is built, so the start pickers come first from left to right.
        start = new Wheel(true);
        end = new Wheel(false);
    }

    /**
     * Hours are 0-23.
     */
    public void initTime(int startHour, int startMinute, int endHour, int endMinute) {
        // Example: initTime(0, 5, 13, 30) shows the start as am, 12, 05 and the end as pm, 1, 30.
        start.set(startHour, startMinute);
        end.set(endHour, endMinute);
    }

    /**
     * The listener is told the current times at once, so the caller's labels start filled.
     */
    public void setOnTimeChangeListener(OnTimeChangeListener listener) {
        mListener = listener;
        start.report();
        end.report();
    }

    public void setIsOpenMode(boolean isOpen) {
        start.setEnabled(isOpen);
        end.setEnabled(isOpen);
    }

    public interface OnTimeChangeListener {
        void onStartTimeChange(boolean is_am, String startTime);

        void onEndTimeChange(boolean is_am, String endTime);
    }

    /**
     * One time of day held in three pickers. The Wheel listens to its own pickers, so a change in
     * any of them reports the whole time.
     */
    private class Wheel implements NumberPicker.OnValueChangeListener {
        private final boolean isStart;
        private final NumberPicker amPm;
        private final NumberPicker hour;
        private final NumberPicker minute;

        Wheel(boolean isStart) {
            this.isStart = isStart;
            // Range 0..1, where 0 is am; the displayed values replace the digits with the
            // localized labels.
            amPm = add(0, 1, null);
            amPm.setDisplayedValues(new String[]{getContext().getString(R.string.ui_am),
                    getContext().getString(R.string.ui_pm)});
            hour = add(1, 12, null);
            minute = add(0, 59, new NumberPicker.Formatter() {
                @Override
                public String format(int value) {
                    // Locale.US keeps ASCII digits whatever the device locale is.
                    return String.format(Locale.US, "%02d", value);
                }
            });
        }

        private NumberPicker add(int min, int max, NumberPicker.Formatter formatter) {
            NumberPicker picker = new NumberPicker(getContext());
            picker.setMinValue(min);
            picker.setMaxValue(max);
            picker.setFormatter(formatter);
            picker.setOnValueChangedListener(this);
            // Blocking descendant focus stops the picker's inner text field from taking focus, so
            // values change only by scrolling.
            picker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
            // A width of 0 with weight 1 gives each of the six pickers an equal share of the row.
            addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            return picker;
        }

        void set(int hour24, int min) {
            // Hours 0-11 map to am (0) and hours 12-23 map to pm (1).
            amPm.setValue(hour24 < 12 ? 0 : 1);
            // Hours 0 and 12 both show as 12, and any other hour shows as hour mod 12; for
            // example, 15 shows as 3.
            hour.setValue(hour24 % 12 == 0 ? 12 : hour24 % 12);
            minute.setValue(min);
            // NumberPicker.setValue does not fire onValueChange, so the new time is reported here.
            report();
        }

        void setEnabled(boolean enabled) {
            amPm.setEnabled(enabled);
            hour.setEnabled(enabled);
            minute.setEnabled(enabled);
        }

        void report() {
            if (mListener == null) {
                return;
            }
            boolean isAm = amPm.getValue() == 0;
            // Example: hour 9 and minute 5 give "09:05", with isAm read separately from the am/pm
            // picker.
            String time = String.format(Locale.US, "%02d:%02d", hour.getValue(), minute.getValue());
            if (isStart) {
                mListener.onStartTimeChange(isAm, time);
            } else {
                mListener.onEndTimeChange(isAm, time);
            }
        }

        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            // The time is read back from all three pickers instead of using newVal, so one handler
            // serves am/pm, hour and minute.
            report();
        }
    }
}
