/*
 * What the book screen is told: the book list or a load error, then the result of a selection.
 */
package com.sysalio.mobile.study.view;

import com.sysalio.mobile.study.bean.BookBean;

import java.util.List;

public interface BookView {
    void showBooks(List<BookBean> books);

    void showError(String message);

    void onSelectSuccess();

    void showFailure(String message);
}
