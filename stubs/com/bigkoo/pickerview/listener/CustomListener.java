// Stand-in (stubs/): com.bigkoo.pickerview's hook for a picker's own layout, written from this project's callers.
package com.bigkoo.pickerview.listener;

import android.view.View;

/**
 * Called once with the root of the layout given to setLayoutRes, so the caller can find its
 * buttons and boxes in it.
 */
public interface CustomListener {
    void customLayout(View v);
}
