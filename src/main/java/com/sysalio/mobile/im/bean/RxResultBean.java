/*
 * Carries the outcome of an RxJava operation: a success flag and, when it failed, a value of type
 * T describing the failure.
 */
package com.sysalio.mobile.im.bean;

/**
 * rxjava 操作结果Bean
 */
public class RxResultBean<T> {

    public RxResultBean(boolean isSuccess, T exception) {
        this.isSuccess = isSuccess;
        this.exception = exception;
    }

    public boolean isSuccess;

    public T exception;  //如果执行失败，此值存放异常信息内容
}
