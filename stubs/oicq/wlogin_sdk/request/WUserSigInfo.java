// Stand-in (stubs/): wtlogin's signatures of one login, written from this project's callers; not the vendor's library.
package oicq.wlogin_sdk.request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Signatures and keys by sig type, and the web domains keys were asked for. */
public class WUserSigInfo {
    public List<String> _domains = new ArrayList<String>();
    final Map<Integer, byte[]> sigs = new HashMap<Integer, byte[]>();
    final Map<Integer, byte[]> keys = new HashMap<Integer, byte[]>();
    final Map<String, byte[]> pskeys = new HashMap<String, byte[]>();
}
