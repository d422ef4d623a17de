/*
 * Receives login results from the QR screen; LOGIN_TYPE 0 is the only opType that screen passes.
 */
package com.tencent.ai.tvs.qrcode;

import com.tencent.ai.tvs.comm.CommOpInfo;
import com.tencent.ai.tvs.env.ELoginPlatform;

public interface QRStateListener {
	int LOGIN_TYPE = 0;

	void onSuccess(ELoginPlatform platform, int opType, CommOpInfo commOpInfo);

	void onError(int opType, CommOpInfo commOpInfo);

	void onCancel(int opType, CommOpInfo commOpInfo);
}
