/*
 * Callback through which an audio screen receives error messages.
 */
package com.sysalio.mobile.study.view;

public interface AudioView {
    void onError(String message);
}
