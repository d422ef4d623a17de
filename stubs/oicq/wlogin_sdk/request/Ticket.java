// Stand-in (stubs/): a wtlogin ticket, written from this project's callers; not the vendor's library.
package oicq.wlogin_sdk.request;

import java.util.HashMap;
import java.util.Map;

public class Ticket {
    public byte[] _sig = new byte[0];
    /** Seconds since 1970 when the ticket was issued. */
    public long _create_time;
    /** Per-domain keys. */
    public Map<String, byte[]> _pskey_map = new HashMap<String, byte[]>();
}
