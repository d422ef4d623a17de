/*
 * Declares an empty public class in this package with no members.
 */
package com.sysalio.mobile.device.util;

public class b {
}
