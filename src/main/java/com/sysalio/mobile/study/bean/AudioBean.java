/*
 * Empty class with no fields or methods, so its instances carry no data.
 */
package com.sysalio.mobile.study.bean;

public class AudioBean {
}
