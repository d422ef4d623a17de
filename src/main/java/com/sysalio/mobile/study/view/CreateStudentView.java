/*
 * Result of creating a student: success, or failure with a message.
 */
package com.sysalio.mobile.study.view;

public interface CreateStudentView {
    void onSuccess();

    void onFailure(String message);
}
