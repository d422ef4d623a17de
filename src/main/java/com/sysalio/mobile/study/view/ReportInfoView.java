/*
 * Receives one plan's report from ReportInfoPresenter, or its failure message.
 */
package com.sysalio.mobile.study.view;

import com.sysalio.mobile.study.bean.ReportInfoBean;

public interface ReportInfoView {
    void showReportInfo(ReportInfoBean reportInfo);

    void showError(String message);
}
