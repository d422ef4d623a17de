// Stand-in (stubs/): the option wheels of com.bigkoo.pickerview, written from this project's
// callers: up to three lists, each on one of Android's NumberPickers.
package com.bigkoo.pickerview.view;

import android.widget.NumberPicker;

import java.util.List;

public class WheelOptions {

    /** Told whenever the user turns a wheel. */
    public interface OnItemSelectChanged {
        void onItemChanged();
    }

    private final BasePickerView picker;
    private final OnItemSelectChanged changed;
    private final NumberPicker[] wheels = new NumberPicker[3];
    private boolean[] cyclic = {false, false, false};
    private boolean[] smallFont = {false, false, false};
    private float textSize;

    public WheelOptions(BasePickerView picker, OnItemSelectChanged changed) {
        this.picker = picker;
        this.changed = changed;
    }

    public void setLook(boolean[] cyclic, boolean[] smallFont, float textSize) {
        this.cyclic = cyclic;
        this.smallFont = smallFont;
        this.textSize = textSize;
    }

    /** One wheel per non-empty list, in order; a null list has no wheel. */
    public void setPicker(List<?>... lists) {
        picker.wheels.removeAllViews();
        for (int i = 0; i < wheels.length; i++) {
            wheels[i] = null;
            if (lists[i] == null || lists[i].isEmpty()) {
                continue;
            }
            String[] values = new String[lists[i].size()];
            for (int j = 0; j < values.length; j++) {
                values[j] = String.valueOf(lists[i].get(j));
            }
            NumberPicker wheel = picker.addWheel(smallFont[i] ? textSize * 0.8f : textSize);
            wheel.setMinValue(0);
            wheel.setMaxValue(values.length - 1);
            wheel.setDisplayedValues(values);
            wheel.setWrapSelectorWheel(cyclic[i]);
            wheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker p, int oldVal, int newVal) {
                    if (changed != null) {
                        changed.onItemChanged();
                    }
                }
            });
            wheels[i] = wheel;
        }
    }

    /** Positions outside a list go to its nearest end. */
    public void setCurrentItems(int... items) {
        for (int i = 0; i < wheels.length && i < items.length; i++) {
            if (wheels[i] != null) {
                wheels[i].setValue(Math.max(0, Math.min(wheels[i].getMaxValue(), items[i])));
            }
        }
    }

    /** The three positions; -1 where there is no wheel. */
    public int[] getCurrentItems() {
        int[] items = new int[3];
        for (int i = 0; i < wheels.length; i++) {
            items[i] = wheels[i] == null ? -1 : wheels[i].getValue();
        }
        return items;
    }
}
