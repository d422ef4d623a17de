package com.sysalio.mobile.study.view;

/**
 * The learning-record screen; it asks nothing of its presenter yet.
 */
public interface RecordView {
}
