/*
 * Lets callers set the QR screen's custom button visibility, enabled state, text and click action.
 */
package com.tencent.ai.tvs.qrcode;

public interface QRCustomViewListener {
	public int customViewVisibility();
	public boolean customViewEnabled();
	public String customViewText();
	public void customViewListener();
}
