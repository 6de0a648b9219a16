/* Stand-in: the Runner asset service that 006_b2b calls; loopback only, assets, shares and uploads in memory. */
package stubservers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Answers under /runner: the password-grant token, previews, video, downloads, shares, deliveries
 * and the part-wise upload (start, parts, complete). Token calls need the bearer token it gave out,
 * the others the Basic user and password.
 */
public class RunnerStandIn {

    private final String user;
    private final String password;
    private final List<String> tokens = new ArrayList<String>();
    private final Map<Long, String> assets = new LinkedHashMap<Long, String>();
    private final List<Object> shares = new ArrayList<Object>();
    private final Map<String, Map<Integer, byte[]>> uploads = new LinkedHashMap<String, Map<Integer, byte[]>>();
    private String base = "http://127.0.0.1";
    private long nextAssetId = 1000;

    public RunnerStandIn(String user, String password) {
        this.user = user;
        this.password = password;
        assets.put(101L, "trailer-101.mov");
        assets.put(102L, "poster-102.jpg");
        assets.put(103L, "still-103.jpg");
    }

    public void register(HttpServer server) {
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/runner";
        server.createContext("/runner/", this::handle);
    }

    /** The shares received so far, as their JSON objects. */
    public synchronized List<Object> shares() {
        return new ArrayList<Object>(shares);
    }

    private void handle(HttpExchange ex) throws IOException {
        synchronized (this) {
            try {
                route(ex, ex.getRequestURI().getPath().substring("/runner".length()));
            } catch (RuntimeException | Error e) {
                Http.json(ex, 400, error("bad request: " + e));
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void route(HttpExchange ex, String path) throws IOException {
        if (path.equals("/oauth/token")) {
            Map<String, Object> in = Http.MAPPER.readValue(Http.body(ex), Map.class);
            if (!"password".equals(in.get("grant_type")) || !user.equals(in.get("username"))
                    || !password.equals(in.get("password"))) {
                Http.json(ex, 401, error("invalid_grant"));
                return;
            }
            String token = UUID.randomUUID().toString();
            tokens.add(token);
            Map<String, Object> r = new LinkedHashMap<String, Object>();
            r.put("access_token", token);
            r.put("token_type", "bearer");
            Http.json(ex, 200, r);
            return;
        }
        boolean basic = path.startsWith("/assets/stream") || path.startsWith("/uploads");
        if (basic ? !basicOk(ex) : !bearerOk(ex)) {
            Http.json(ex, 401, error("unauthorized"));
            return;
        }
        Map<String, String> q = Http.query(ex);
        if (path.equals("/assets/preview") || path.equals("/assets/stream")) {
            Long id = Long.valueOf(q.get("id"));
            if (!assets.containsKey(id)) {
                Http.json(ex, 404, error("asset not found"));
                return;
            }
            boolean preview = path.equals("/assets/preview");
            Http.json(ex, 200, one(preview ? "thumbnail_url" : "preview_url",
                    base + "/files/" + id + (preview ? "/thumbnail.jpg" : "/preview.m3u8")));
        } else if (path.equals("/assets/previews")) {
            List<Object> ids = ids(ex, Http.MAPPER.readValue(Http.body(ex), Map.class), "ids");
            if (ids == null) {
                return;
            }
            List<Object> out = new ArrayList<Object>();
            for (Object id : ids) {
                Map<String, Object> item = one("id", id);
                item.put("thumbnail_url", assets.containsKey(Long.valueOf(id.toString()))
                        ? base + "/files/" + id + "/thumbnail.jpg" : null);
                out.add(item);
            }
            Http.json(ex, 200, one("thumbnails", out));
        } else if (path.matches("/assets/\\d+/download")) {
            Long id = Long.valueOf(path.split("/")[2]);
            if (!assets.containsKey(id)) {
                Http.json(ex, 404, error("asset not found"));
                return;
            }
            Http.json(ex, 200, one("download_url", base + "/files/" + id + "/" + assets.get(id)));
        } else if (path.equals("/aspera/download")) {
            List<Object> ids = knownAssets(ex, Http.MAPPER.readValue(Http.body(ex), Map.class));
            if (ids == null) {
                return;
            }
            Map<String, Object> spec = one("remote_host", "127.0.0.1");
            spec.put("paths", ids);
            Http.json(ex, 200, one("transfer_spec", spec));
        } else if (path.equals("/shares")) {
            Map<String, Object> in = Http.MAPPER.readValue(Http.body(ex), Map.class);
            Map<String, Object> share = (Map<String, Object>) in.get("share");
            if (share == null || share.get("recipients") == null || ((List<Object>) share.get("recipients")).isEmpty()) {
                Http.json(ex, 422, error("recipients can't be blank"));
                return;
            }
            share.put("id", shares.size() + 1);
            shares.add(share);
            Http.json(ex, 201, one("share", share));
        } else if (path.equals("/deliveries")) {
            Map<String, Object> in = Http.MAPPER.readValue(Http.body(ex), Map.class);
            List<Object> ids = knownAssets(ex, in);
            if (ids == null) {
                return;
            }
            if (in.get("destination_ip") == null || in.get("destination_ip").toString().isEmpty()) {
                Http.json(ex, 422, error("destination_ip can't be blank"));
                return;
            }
            Map<String, Object> r = one("delivery_id", UUID.randomUUID().toString());
            r.put("status", "queued");
            r.put("destination_ip", in.get("destination_ip"));
            List<Object> items = new ArrayList<Object>();
            for (Object id : ids) {
                Map<String, Object> item = one("id", id);
                item.put("name", assets.get(Long.valueOf(id.toString())));
                items.add(item);
            }
            r.put("asset_items", items);
            Http.json(ex, 201, r);
        } else if (path.equals("/uploads")) {
            String id = UUID.randomUUID().toString();
            uploads.put(id, new LinkedHashMap<Integer, byte[]>());
            Map<String, Object> r = one("upload_id", id);
            r.put("file_name", q.get("file_name"));
            Http.json(ex, 201, r);
        } else if (path.matches("/uploads/[^/]+/parts/\\d+")) {
            Map<Integer, byte[]> parts = uploads.get(path.split("/")[2]);
            if (parts == null) {
                Http.json(ex, 404, error("upload not found"));
                return;
            }
            byte[] bytes = Http.body(ex);
            int n = Integer.parseInt(path.split("/")[4]);
            parts.put(n, bytes);
            Http.json(ex, 200, one("etag", Integer.toHexString(java.util.Arrays.hashCode(bytes))));
        } else if (path.matches("/uploads/[^/]+/complete")) {
            Map<Integer, byte[]> parts = uploads.remove(path.split("/")[2]);
            Map<String, Object> in = Http.MAPPER.readValue(Http.body(ex), Map.class);
            if (parts == null || ((List<Object>) in.get("parts")).size() != parts.size()) {
                Http.json(ex, 422, error("parts missing"));
                return;
            }
            long size = 0;
            for (byte[] b : parts.values()) {
                size += b.length;
            }
            long assetId = nextAssetId++;
            assets.put(assetId, q.get("file_name"));
            Map<String, Object> item = one("id", assetId);
            item.put("name", q.get("file_name"));
            item.put("size", size);
            List<Object> items = new ArrayList<Object>();
            items.add(item);
            Http.json(ex, 201, one("asset_items", items));
        } else {
            Http.json(ex, 404, error("no such path"));
        }
    }

    /** The id list under key, or null after answering 422 when it is missing or empty. */
    @SuppressWarnings("unchecked")
    private static List<Object> ids(HttpExchange ex, Map<String, Object> in, String key) throws IOException {
        Object ids = in.get(key);
        if (!(ids instanceof List) || ((List<Object>) ids).isEmpty()) {
            Http.json(ex, 422, error(key + " can't be blank"));
            return null;
        }
        return (List<Object>) ids;
    }

    /** The asset_item_ids, or null after answering 422 (none given) or 404 (an id that is no asset). */
    private List<Object> knownAssets(HttpExchange ex, Map<String, Object> in) throws IOException {
        List<Object> ids = ids(ex, in, "asset_item_ids");
        if (ids == null) {
            return null;
        }
        for (Object id : ids) {
            if (!String.valueOf(id).matches("\\d{1,18}") || !assets.containsKey(Long.valueOf(id.toString()))) {
                Http.json(ex, 404, error("asset not found: " + id));
                return null;
            }
        }
        return ids;
    }

    private boolean bearerOk(HttpExchange ex) {
        String h = ex.getRequestHeaders().getFirst("Authorization");
        return h != null && h.startsWith("Bearer ") && tokens.contains(h.substring(7));
    }

    private boolean basicOk(HttpExchange ex) throws IOException {
        String h = ex.getRequestHeaders().getFirst("Authorization");
        String expected = Base64.getEncoder().encodeToString((user + ":" + password).getBytes("UTF-8"));
        return h != null && h.equals("Basic " + expected);
    }

    private static Map<String, Object> one(String key, Object value) {
        Map<String, Object> r = new LinkedHashMap<String, Object>();
        r.put(key, value);
        return r;
    }

    private static Map<String, Object> error(String message) {
        return one("error", message);
    }
}
