/*
 * Profile screen callbacks: messages, a changed image, and the end of an update.
 */
package com.sysalio.mobile.study.view;

public interface ProfileView {
    void showMessage(String message);

    void onImageChanged(String imgData);

    void onUpdateFinished();
}
