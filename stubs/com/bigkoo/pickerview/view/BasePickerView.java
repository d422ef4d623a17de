// Stand-in (stubs/): what the pickers of com.bigkoo.pickerview share, written from this project's
// callers: the caller's layout (setLayoutRes) is the picker's root, the wheels (Android's own
// NumberPickers) go at its top, and the whole shows in a dialog or inside a container view.
package com.bigkoo.pickerview.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.CustomListener;

public abstract class BasePickerView {
    protected final Context context;
    protected final ViewGroup root;
    /** The row the wheels go in, the first child of root. */
    protected final LinearLayout wheels;
    /** The view given to show(View, boolean); handed back with each selection. */
    protected View clickView;
    private final boolean isDialog;
    private final boolean outSideCancelable;
    private final ViewGroup decorView;
    private boolean keyBackCancelable = true;
    private Dialog dialog;

    protected BasePickerView(Context context, int layoutRes, CustomListener customListener, boolean isDialog,
                             boolean outSideCancelable, ViewGroup decorView) {
        this.context = context;
        this.isDialog = isDialog;
        this.outSideCancelable = outSideCancelable;
        this.decorView = decorView;
        if (layoutRes != 0) {
            root = (ViewGroup) LayoutInflater.from(context).inflate(layoutRes, null);
        } else {
            LinearLayout column = new LinearLayout(context);
            column.setOrientation(LinearLayout.VERTICAL);
            root = column;
        }
        wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        wheels.setGravity(Gravity.CENTER);
        root.addView(wheels, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        root.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode != KeyEvent.KEYCODE_BACK || !isShowing()) {
                    return false;
                }
                if (event.getAction() == KeyEvent.ACTION_UP && keyBackCancelable) {
                    dismiss();
                }
                return true;
            }
        });
        if (customListener != null) {
            customListener.customLayout(root);
        }
    }

    public void show(View v, boolean withAnim) {
        clickView = v;
        show(withAnim);
    }

    /** Shows the picker: in a dialog, or at the end of the decor view (the screen's content when none). */
    public void show(boolean withAnim) {
        if (isShowing()) {
            return;
        }
        if (root.getParent() != null) {
            ((ViewGroup) root.getParent()).removeView(root);
        }
        if (isDialog) {
            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(root);
            dialog.setCancelable(keyBackCancelable);
            dialog.setCanceledOnTouchOutside(outSideCancelable);
            dialog.show();
        } else {
            ViewGroup parent = decorView != null ? decorView
                    : (ViewGroup) ((Activity) context).findViewById(android.R.id.content);
            parent.addView(root);
            root.setFocusableInTouchMode(true);
            root.requestFocus();
        }
    }

    public boolean isShowing() {
        return isDialog ? dialog != null && dialog.isShowing() : root.getParent() != null;
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        } else if (root.getParent() != null) {
            ((ViewGroup) root.getParent()).removeView(root);
        }
    }

    public void setKeyBackCancelable(boolean cancelable) {
        keyBackCancelable = cancelable;
        if (dialog != null) {
            dialog.setCancelable(cancelable);
        }
    }

    /** A wheel in the row, weighted so the wheels share its width. */
    protected NumberPicker addWheel(float textSizeSp) {
        NumberPicker wheel = new NumberPicker(context);
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        if (textSizeSp > 0 && Build.VERSION.SDK_INT >= 29) {
            wheel.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSizeSp,
                    context.getResources().getDisplayMetrics()));
        }
        wheels.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }
}
