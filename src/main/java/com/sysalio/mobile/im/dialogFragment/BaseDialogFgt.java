package com.sysalio.mobile.im.dialogFragment;

import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.sysalio.mobile.R;

/**
 * <p>
 * base dialog fragment.
 * </p>
 */

public class BaseDialogFgt extends DialogFragment {

    /**
     * find view by id.
     * @param parentView the parent view.
     * @param id view id.
     * @param <T> view type, must be subtype of {@link View}.
     * @return the view to find.
     */
    @SuppressWarnings("unchecked")
    protected <T> T findView(@NonNull View parentView, @IdRes int id) {
        // The cast is unchecked. A wrong T fails with ClassCastException where the caller assigns
        // the result, not here.
        return (T) parentView.findViewById(id);
    }

    @Override
    public int getTheme() {
        // Every subclass uses this theme unless it overrides getTheme.
        return R.style.sim_card_mana_style;
    }
}
