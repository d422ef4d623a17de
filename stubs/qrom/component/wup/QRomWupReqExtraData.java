// Stand-in (stubs/): what a WUP request was sent with, written from this project's callers; not the vendor's library.
package qrom.component.wup;

/** Handed back with every answer or error: the request's time limit. */
public class QRomWupReqExtraData {
    public final int timeoutMs;

    public QRomWupReqExtraData(int timeoutMs) {
        this.timeoutMs = timeoutMs;
    }
}
