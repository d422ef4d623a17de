/*
 * Receives one page of reports from ReportPresenter, or its failure message.
 */
package com.sysalio.mobile.study.view;

import com.sysalio.mobile.study.bean.ReportBean;

public interface ReportView {
    void showReport(ReportBean reportBean);

    void showError(String msg);
}
