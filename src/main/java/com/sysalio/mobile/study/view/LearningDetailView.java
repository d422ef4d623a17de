/*
 * Receives a loaded learning detail, or an error message instead.
 */
package com.sysalio.mobile.study.view;

import com.sysalio.mobile.study.bean.LearningDetailBean;

public interface LearningDetailView {
    void onDetailLoaded(LearningDetailBean learningDetailBean);

    void onError(String error);
}
