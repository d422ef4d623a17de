/*
 * Single-method callback for a permission request that returns a boolean.
 */
package com.sysalio.mobile.ocr.camera;

public interface PermissionCallback {
	boolean onRequestPermission();
}
