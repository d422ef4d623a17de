// Stand-in (stubs/): com.bigkoo.pickerview's option picker, written from this project's callers:
// up to three lists on Android's NumberPickers (WheelOptions); returnData hands the positions on.
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.view.BasePickerView;
import com.bigkoo.pickerview.view.WheelOptions;

import java.util.List;

public class OptionsPickerView extends BasePickerView {

    /** The positions of the three wheels; -1 for a wheel that has no list. */
    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    private final OnOptionsSelectListener selectListener;
    private final WheelOptions wheelOptions;
    private int[] selected = {0, 0, 0};

    private OptionsPickerView(Builder b) {
        super(b.context, b.layoutRes, b.customListener, b.isDialog, b.outSideCancelable, b.decorView);
        selectListener = b.selectListener;
        wheelOptions = new WheelOptions(this, b.changed);
        wheelOptions.setLook(b.cyclic, b.smallFont, b.contentTextSize);
    }

    public void setNPicker(List<?> options1Items, List<?> options2Items, List<?> options3Items) {
        wheelOptions.setPicker(options1Items, options2Items, options3Items);
        wheelOptions.setCurrentItems(selected);
    }

    public void setSelectOptions(int option1, int option2) {
        setSelectOptions(option1, option2, 0);
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        selected = new int[]{option1, option2, option3};
        wheelOptions.setCurrentItems(selected);
    }

    /** Hands the wheels' positions to the select listener. */
    public void returnData() {
        int[] items = wheelOptions.getCurrentItems();
        if (selectListener != null) {
            selectListener.onOptionsSelect(items[0], items[1], items[2], clickView);
        }
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener selectListener;
        private final WheelOptions.OnItemSelectChanged changed;
        private int layoutRes;
        private CustomListener customListener;
        private boolean isDialog;
        private boolean outSideCancelable = true;
        private ViewGroup decorView;
        private float contentTextSize;
        private boolean[] cyclic = {false, false, false};
        private boolean[] smallFont = {false, false, false};

        public Builder(Context context, OnOptionsSelectListener listener, WheelOptions.OnItemSelectChanged changed) {
            this.context = context;
            this.selectListener = listener;
            this.changed = changed;
        }

        public Builder setLayoutRes(int res, CustomListener listener) {
            layoutRes = res;
            customListener = listener;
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
            // The colour is dropped here, whereas the library's builder keeps it for the dim
            // backdrop behind the picker.
            return this;
        }

        public Builder setContentTextSize(int sp) {
            contentTextSize = sp;
            return this;
        }

        /** The colour of the items off the centre line; NumberPicker draws all items alike. */
        public Builder setTextColorOut(int color) {
            // Ignored here, whereas the library paints the items off the centre line in this
            // colour.
            return this;
        }

        public Builder setDecorView(ViewGroup view) {
            decorView = view;
            return this;
        }

        public Builder setSmallFont(boolean small1, boolean small2, boolean small3) {
            smallFont = new boolean[]{small1, small2, small3};
            return this;
        }

        public Builder setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
            cyclic = new boolean[]{cyclic1, cyclic2, cyclic3};
            return this;
        }

        public OptionsPickerView build() {
            return new OptionsPickerView(this);
        }
    }
}
