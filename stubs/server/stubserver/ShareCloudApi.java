/*
 * Part of the stand-in server (see StubServer): the share config the share panel is built from,
 * its channel icons, and the cloud save service (register, config, list, upload, download, delete)
 * that keeps each player's archives in memory.
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public final class ShareCloudApi {
    /** Hosts the cloud save client uses (unnamed.CloudConfig.hosts). */
    static final String[] CLOUD_HOSTS = {"api.gamesdk.example", "game.gamesdk.example"};
    /** Space each player has for archives; an upload past it is refused with code 4201. */
    static final long QUOTA = 5L * 1024 * 1024;

    /** gameId:userId of the registered players. */
    static final Set<String> registered = Collections.newSetFromMap(new ConcurrentHashMap<>());
    /** gameId:userId -> the player's archives, oldest first. */
    static final Map<String, List<Archive>> archives = new ConcurrentHashMap<>();
    /** download ticket -> archive. */
    static final Map<String, Archive> tickets = new ConcurrentHashMap<>();

    static final class Archive {
        String id, name, desc, md5, gameVersion;
        long time, size;
        byte[] data;
    }

    private ShareCloudApi() {
    }

    public static void register(StubServer s) {
        Store.misc.put("cloud.registered", registered);
        Store.misc.put("cloud.archives", archives);
        s.route("/api/client/share", ShareCloudApi::shareConfig);
        s.prefix("/share/icon/", ShareCloudApi::icon);
        for (String host : CLOUD_HOSTS) {
            s.route(host + "/config/getConfig", ShareCloudApi::config);
            s.route(host + "/account/registerAccount", ShareCloudApi::registerAccount);
            s.route(host + "/storage/listStorage", ShareCloudApi::list);
            s.route(host + "/storage/uploadStorage", ShareCloudApi::upload);
            s.route(host + "/storage/downloadStorage", ShareCloudApi::download);
            s.route(host + "/storage/deleteStorage", ShareCloudApi::delete);
            s.prefix(host + "/storage/file/", ShareCloudApi::file);
        }
    }

    // ---------------- share ----------------

    /** The share panel config for the asking game; the request must carry its sign. */
    static StubServer.Resp shareConfig(StubServer.Req req) {
        if (isEmpty(req.param("sign"))) {
            return StubServer.Resp.json("{\"code\":-10003,\"message\":\"sign missing\"}");
        }
        String appId = isEmpty(req.param("app_id")) ? "0" : req.param("app_id");
        String base = "https://" + req.host + "/share/icon/";
        StringBuilder b = new StringBuilder("{\"code\":0,\"message\":\"success\"");
        b.append(",\"share_title\":\"分享到\",\"share_cancel_content\":\"取消\"");
        b.append(",\"channel_seq\":\"bili,wechat,friendcircle,qq,qqzone,weibo\"");
        b.append(channel("bili_content", "bili-" + appId, base + "dt.png", "动态"));
        b.append(channel("wechat_content", "wx-" + appId, base + "wechat.png", "微信"));
        b.append(channel("friendcircle_content", "wx-" + appId, base + "wxcircle.png", "朋友圈"));
        b.append(channel("qq_content", "qq-" + appId, base + "qq.png", "QQ"));
        b.append(channel("qqzone_content", "qq-" + appId, base + "qzone.png", "QQ空间"));
        b.append(channel("weibo_content", "wb-" + appId, base + "sina.png", "微博"));
        return StubServer.Resp.json(b.append('}').toString());
    }

    static String channel(String key, String appId, String icon, String name) {
        return ",\"" + key + "\":{\"channel_app_id\":\"" + appId + "\",\"channel_icon\":\"" + icon + "\",\"channel_name\":\"" + name + "\"}";
    }

    /** A plain square icon, coloured by its name. */
    static StubServer.Resp icon(StubServer.Req req) throws Exception {
        String name = req.path.substring(req.path.lastIndexOf('/') + 1);
        int rgb = name.hashCode() & 0xFFFFFF;
        StubServer.Resp r = new StubServer.Resp();
        r.contentType = "image/png";
        r.body = png(44, (rgb >> 16) & 0xFF, (rgb >> 8) & 0xFF, rgb & 0xFF);
        return r;
    }

    static byte[] png(int size, int r, int g, int b) throws Exception {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < size; y++) {
            raw.write(0);
            for (int x = 0; x < size; x++) {
                raw.write(r);
                raw.write(g);
                raw.write(b);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished()) {
            z.write(buf, 0, deflater.deflate(buf));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        int32(ihdr, size);
        int32(ihdr, size);
        ihdr.write(new byte[]{8, 2, 0, 0, 0});
        chunk(out, "IHDR", ihdr.toByteArray());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        int32(out, data.length);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(t, 0, 4);
        out.write(data, 0, data.length);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        int32(out, (int) crc.getValue());
    }

    static void int32(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }

    // ---------------- cloud saves ----------------

    static StubServer.Resp ok(String data) {
        return StubServer.Resp.json("{\"code\":0,\"message\":\"success\",\"data\":" + data + "}");
    }

    static StubServer.Resp error(int code, String message) {
        return StubServer.Resp.json("{\"code\":" + code + ",\"message\":\"" + message + "\"}");
    }

    static StubServer.Resp config(StubServer.Req req) {
        return ok("{\"quota\":" + QUOTA + ",\"pageSize\":1}");
    }

    /** The player's token must be one the account service handed out for that uid. */
    static StubServer.Resp registerAccount(StubServer.Req req) throws Exception {
        Map<String, String> f = fields(req);
        if (isEmpty(f.get("gameId")) || isEmpty(f.get("userId")) || isEmpty(f.get("accessToken"))) {
            return error(4000, "missing parameter");
        }
        if (!f.get("userId").equals(Store.tokens.get(f.get("accessToken")))) {
            return error(4003, "invalid accessToken");
        }
        registered.add(f.get("gameId") + ":" + f.get("userId"));
        return ok("{}");
    }

    /** The registered player's key, or null when the request's credentials do not hold. */
    static String player(Map<String, String> f) {
        String key = f.get("gameId") + ":" + f.get("userId");
        if (isEmpty(f.get("userId")) || !f.get("userId").equals(Store.tokens.get(f.get("accessToken"))) || !registered.contains(key)) {
            return null;
        }
        return key;
    }

    static StubServer.Resp list(StubServer.Req req) throws Exception {
        Map<String, String> f = fields(req);
        String player = player(f);
        if (player == null) {
            return error(4003, "not registered or invalid accessToken");
        }
        List<Archive> mine = new ArrayList<>(archives.getOrDefault(player, Collections.emptyList()));
        Collections.reverse(mine);
        int pageSize = Math.max(1, parseInt(f.get("pageSize"), 10));
        int pageNo = Math.max(1, parseInt(f.get("pageNo"), 1));
        StringBuilder b = new StringBuilder("{\"total\":" + mine.size() + ",\"list\":[");
        for (int i = (pageNo - 1) * pageSize, n = 0; i < mine.size() && n < pageSize; i++, n++) {
            b.append(n == 0 ? "" : ",").append(json(mine.get(i), null));
        }
        return ok(b.append("]}").toString());
    }

    /** Checks the file against the sent size and MD5 and the player's space, then keeps it. */
    static StubServer.Resp upload(StubServer.Req req) throws Exception {
        return upload(req, rawBody(req));
    }

    static StubServer.Resp upload(StubServer.Req req, byte[] raw) throws Exception {
        Map<String, byte[]> parts = new LinkedHashMap<>();
        Map<String, String> f = fields(req, raw, parts);
        String player = player(f);
        if (player == null) {
            return error(4003, "not registered or invalid accessToken");
        }
        byte[] data = parts.get("multipartFile");
        if (data == null || isEmpty(f.get("archiveName"))) {
            return error(4000, "missing archive file");
        }
        if (data.length != parseLong(f.get("archiveSize"), -1) || !md5(data).equalsIgnoreCase(String.valueOf(f.get("archiveMd5")))) {
            return error(4002, "archive size or md5 does not match");
        }
        List<Archive> mine = archives.computeIfAbsent(player, k -> Collections.synchronizedList(new ArrayList<>()));
        long used = 0;
        for (Archive a : mine) {
            used += a.size;
        }
        if (used + data.length > QUOTA) {
            return error(4201, "no enough cloud space");
        }
        Archive a = new Archive();
        a.id = String.valueOf(Store.nextId());
        a.name = f.get("archiveName");
        a.desc = f.get("archiveDesc");
        a.time = parseLong(f.get("archiveTime"), 0);
        a.size = data.length;
        a.md5 = md5(data);
        a.gameVersion = f.get("gameVersion");
        a.data = data;
        mine.add(a);
        return ok(json(a, null));
    }

    static Archive find(String player, Map<String, String> f) {
        for (Archive a : archives.getOrDefault(player, Collections.emptyList())) {
            if (a.id.equals(f.get("archiveId")) && (isEmpty(f.get("archiveName")) || a.name.equals(f.get("archiveName")))) {
                return a;
            }
        }
        return null;
    }

    /** Answers where to fetch the archive: a one-time address on the same host. */
    static StubServer.Resp download(StubServer.Req req) throws Exception {
        Map<String, String> f = fields(req);
        String player = player(f);
        if (player == null) {
            return error(4003, "not registered or invalid accessToken");
        }
        Archive a = find(player, f);
        if (a == null) {
            return error(4004, "archive not found");
        }
        String ticket = java.util.UUID.randomUUID().toString().replace("-", "");
        tickets.put(ticket, a);
        return ok(json(a, "https://" + req.host + "/storage/file/" + ticket));
    }

    static StubServer.Resp file(StubServer.Req req) {
        Archive a = tickets.remove(req.path.substring(req.path.lastIndexOf('/') + 1));
        if (a == null) {
            return StubServer.Resp.status(404, "no such file");
        }
        StubServer.Resp r = new StubServer.Resp();
        r.contentType = "application/zip";
        r.body = a.data;
        return r;
    }

    static StubServer.Resp delete(StubServer.Req req) throws Exception {
        Map<String, String> f = fields(req);
        String player = player(f);
        if (player == null) {
            return error(4003, "not registered or invalid accessToken");
        }
        Archive a = find(player, f);
        if (a == null) {
            return error(4004, "archive not found");
        }
        archives.get(player).remove(a);
        return ok("{}");
    }

    static String json(Archive a, String downloadUrl) {
        return "{\"archiveId\":\"" + a.id + "\",\"archiveName\":\"" + esc(a.name) + "\",\"archiveDesc\":\"" + esc(a.desc)
                + "\",\"archiveTime\":" + a.time + ",\"archiveSize\":" + a.size + ",\"archiveMd5\":\"" + a.md5 + "\""
                + (downloadUrl == null ? "" : ",\"downloadUrl\":\"" + downloadUrl + "\"") + "}";
    }

    // ---------------- multipart ----------------

    static Map<String, String> fields(StubServer.Req req) throws Exception {
        return fields(req, rawBody(req), new LinkedHashMap<>());
    }

    /**
     * Reads a multipart/form-data body: text parts into the returned map, every part's bytes into
     * parts. A non-multipart request gives its plain parameters.
     */
    static Map<String, String> fields(StubServer.Req req, byte[] body, Map<String, byte[]> parts) throws Exception {
        Map<String, String> out = new LinkedHashMap<>();
        String type = req.headers.getOrDefault("content-type", "");
        int at = type.indexOf("boundary=");
        if (at < 0) {
            out.putAll(req.query);
            out.putAll(req.form);
            return out;
        }
        String boundary = type.substring(at + 9).replace("\"", "").split(";")[0].trim();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delimiter, headerEnd + 4);
            if (headerEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            int nameAt = headers.indexOf("name=\"");
            if (nameAt >= 0) {
                String name = headers.substring(nameAt + 6, headers.indexOf('"', nameAt + 6));
                int end = next - 2; // the CRLF before the delimiter
                byte[] value = java.util.Arrays.copyOfRange(body, headerEnd + 4, Math.max(headerEnd + 4, end));
                parts.put(name, value);
                if (!headers.contains("filename=")) {
                    out.put(name, new String(value, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
        return out;
    }

    /** The request body's bytes. */
    static byte[] rawBody(StubServer.Req req) {
        return req.raw;
    }

    static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    static String md5(byte[] data) throws Exception {
        StringBuilder b = new StringBuilder();
        for (byte x : MessageDigest.getInstance("MD5").digest(data)) {
            b.append(String.format("%02x", x));
        }
        return b.toString();
    }

    static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    static int parseInt(String s, int def) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return def;
        }
    }

    static long parseLong(String s, long def) {
        try {
            return Long.parseLong(s);
        } catch (Exception e) {
            return def;
        }
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("\\", "\\\\").replace("\"", "\\\"");
    }
}
