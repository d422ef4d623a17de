/*
 * Generic server reply: a success flag, a typed payload and a message.
 */
package com.sysalio.mobile.version;

public class HttpResult<T> {
    public boolean success;
    public T data;
    public String message;
}
