/*
 * Part of the stand-in server (see StubServer): the plain in-memory store the area modules share,
 * so that a user registered by one endpoint can sign in, pay or save through another.
 */
package stubserver;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class Store {
    /** uid -> user fields (uid, name, phone, email, password, token, realname, ...). */
    public static final Map<String, Map<String, Object>> users = new ConcurrentHashMap<>();
    /** login name, phone or email -> uid. */
    public static final Map<String, String> logins = new ConcurrentHashMap<>();
    /** access token -> uid. */
    public static final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** phone or email -> the last verification code sent to it. */
    public static final Map<String, String> codes = new ConcurrentHashMap<>();
    /** order number -> order fields. */
    public static final Map<String, Map<String, Object>> orders = new ConcurrentHashMap<>();
    /** product id -> product fields: "price" (fen, a Long) and "name"; the game's catalogue, as a test seeds it. */
    public static final Map<String, Map<String, Object>> products = new ConcurrentHashMap<>();
    /** anything else an area keeps, by its own keys. */
    public static final Map<String, Object> misc = new ConcurrentHashMap<>();

    private static final AtomicLong ids = new AtomicLong(10000);

    private Store() {
    }

    /** A new number, unique for this server's life (uids, order numbers, codes' suffixes). */
    public static long nextId() {
        return ids.incrementAndGet();
    }
}
