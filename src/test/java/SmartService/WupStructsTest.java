/*
 * Puts six JCE structs into one WUP UniPacket under the keys s0 to s5, encodes it, decodes the
 * bytes into a fresh packet and checks that each struct comes back with equal contents. The
 * structs nest other structs, a map of token structs and a list of push messages. assertSame walks
 * all of these, so one wrong tag anywhere fails with the path to the field that differs.
 */
package SmartService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.qq.jce.wup.UniPacket;
import com.qq.taf.jce.JceStruct;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/** Every WUP job rests on each struct's writeTo and readFrom agreeing on the tags. */
public class WupStructsTest {

    @Test
    public void structsComeBackEqualThroughAUniPacket() {
        // Two keys, so the map's round trip covers more than a single entry, and the same map is
        // reused by two different request structs.
        Map<Integer, IDCenterTokenStruct> tokens = new HashMap<>();
        tokens.put(1, new IDCenterTokenStruct("token-1", "app-1", "open-1"));
        tokens.put(2, new IDCenterTokenStruct("token-2", "app-2", "open-2"));
        ArrayList<AIPushMsg> msgs = new ArrayList<>();
        msgs.add(new AIPushMsg("m1", "hello"));
        msgs.add(new AIPushMsg("m2", "world"));
        JceStruct[] sent = {
            new QBIdRequest(new IDCenterIdStruct("qq-7", 2), tokens, "sig", 3, "push-9", "extra"),
            new QBIdResponse(new IDCenterResponseHeader(0, "ok", 0), new IDCenterQBIdStruct("qb-42", "info"), 1, "13800000000"),
            new TokenVerifyRequest("id-5", "tok-5", 4, "wx-app"),
            new TokenVerifyResponse(new IDCenterResponseHeader(-3, "expired", 7), 1),
            new GetPushCardResponse(0, "", msgs),
            new BindPhoneNumberReq(new IDCenterIdStruct("wx-1", 1), tokens, "13900000000", "1234"),
        };
        UniPacket out = new UniPacket();
        // The decoding packet sets the same encoding, so strings are read back with the charset
        // they were written in.
        out.setEncodeName("UTF-8");
        out.setServantName("AISDKAccount");
        out.setFuncName("getQBId");
        for (int i = 0; i < sent.length; i++) {
            out.put("s" + i, sent[i]);
        }
        UniPacket in = new UniPacket();
        in.setEncodeName("UTF-8");
        // Decoding into a new packet means nothing read back can be the object that was put in.
        in.decode(out.encode());
        assertEquals("getQBId", in.getFuncName());
        for (int i = 0; i < sent.length; i++) {
            Object back = in.get("s" + i);
            assertNotNull("s" + i, back);
            // The simple class name starts the path, so a failure reads like
            // "QBIdResponse.field[1].field" down to the leaf that differs.
            assertSame(sent[i].getClass().getSimpleName(), sent[i], back);
        }
    }

    /**
     * Structs must match in class and then in every public non-static field; lists must match in
     * size and then element by element; maps must match in key set and then value by value;
     * anything else falls to equals.
     */
    private static void assertSame(String path, Object expected, Object actual) {
        if (expected instanceof JceStruct) {
            assertEquals(path, expected.getClass(), actual.getClass());
            for (Field f : expected.getClass().getFields()) {
                if (!Modifier.isStatic(f.getModifiers())) {
                    try {
                        assertSame(path + "." + f.getName(), f.get(expected), f.get(actual));
                    } catch (IllegalAccessException e) {
                        throw new AssertionError(e);
                    }
                }
            }
        } else if (expected instanceof List) {
            List<?> a = (List<?>) expected, b = (List<?>) actual;
            assertEquals(path, a.size(), b.size());
            for (int i = 0; i < a.size(); i++) {
                assertSame(path + "[" + i + "]", a.get(i), b.get(i));
            }
        } else if (expected instanceof Map) {
            Map<?, ?> a = (Map<?, ?>) expected, b = (Map<?, ?>) actual;
            // Key sets are compared first, so a missing or extra key fails before any value lookup
            // returns null.
            assertEquals(path, a.keySet(), b.keySet());
            for (Object k : a.keySet()) {
                assertSame(path + "[" + k + "]", a.get(k), b.get(k));
            }
        } else {
            assertEquals(path, expected, actual);
        }
    }
}
