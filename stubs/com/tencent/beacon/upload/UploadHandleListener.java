// Stand-in (stubs/): the analytics service's upload callback (com.tencent.beacon).
package com.tencent.beacon.upload;

public interface UploadHandleListener {

    /** An upload ended; result tells whether the events were taken. */
    void onUploadEnd(int requestKey, int responseKey, long sended, long recevied, boolean result, String exMsg);
}
