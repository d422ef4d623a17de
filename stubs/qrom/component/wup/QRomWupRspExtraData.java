// Stand-in (stubs/): what came with a WUP answer, written from this project's callers; not the vendor's library.
package qrom.component.wup;

/** How long the server took, in milliseconds. */
public class QRomWupRspExtraData {
    public final long costMs;

    public QRomWupRspExtraData(long costMs) {
        this.costMs = costMs;
    }
}
