/* Stand-in: the cinefile service of 003_com (token handshake, cinefile metadata, font styles) on loopback; it serves the cinefiles and font styles it is given. */
package stubservers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers 003's form POSTs as its client reads them (XML, fields as children of the root).
 * <p>
 * Token service, any path: verbid 501 (protocol_version 1, version, disc_contentid, bdj_orgid, bdj_discid) opens a
 * session with a fresh challenge, salt id (1..10), session id and step. 502 must name that session with the next step
 * and a challenge digest of 40 hex digits; the digest's value is not checked, since its salt is one of the strings
 * 003 hides and this stand-in has none of them. It answers with a fresh session salt and password salt. 10001 must name
 * the session with the next step, an app_id and the session digest SHA1(SHA1(hex(step) + sessionsalt + sessionid) +
 * sessionsalt); it answers with a fresh token (app_key), or extended_status 1 when refused. A refused 501/502 gets
 * status 0 and a message.
 * <p>
 * Metadata and font styles: a path ending in /meta or /style, after "/TOKEN" (a token this server gave, used with
 * 003's token service) or after nothing (003's addresses without the token service). The body must carry disc, org,
 * app and lang; with a token, org must be the organisation that opened its session; else HTTP 400. /meta answers the
 * cinefile whose language element is lang, or code -115 (no update) when ver and ts are that cinefile's version and
 * date; an unknown language gets code -130 with the first cinefile's language as default_language. /style answers the
 * font styles for a known language. Every request is kept as "path body".
 * Start: java stubservers.CinefileStandIn port cinefile.xml fontstyle.xml [more cinefile.xml, one per language]
 */
public class CinefileStandIn implements HttpHandler {
    private static final String DECLARATION = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
    private static final String XML = "text/xml;charset=UTF-8";

    private final HttpServer server;
    /** The cinefiles by their language, the first one the default. */
    private final Map<String, String> cinefiles = new LinkedHashMap<String, String>();
    private final String fontstyle;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Session> sessions = Collections.synchronizedMap(new HashMap<String, Session>());
    private final Map<String, Session> tokens = Collections.synchronizedMap(new HashMap<String, Session>());
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    private static class Session {
        String orgId;
        String challenge;
        long step;
        String sessionSalt;
    }

    private CinefileStandIn(HttpServer server, String[] cinefiles, String fontstyle) {
        this.server = server;
        for (String cinefile : cinefiles) {
            this.cinefiles.put(element(cinefile, "language"), cinefile);
        }
        this.fontstyle = fontstyle;
    }

    /** Port 0 takes a free port. */
    public static CinefileStandIn start(int port, String cinefile, String fontstyle) throws IOException {
        return start(port, new String[] {cinefile}, fontstyle);
    }

    /** Serves one cinefile per language; port 0 takes a free port. */
    public static CinefileStandIn start(int port, String[] cinefiles, String fontstyle) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        CinefileStandIn standIn = new CinefileStandIn(server, cinefiles, fontstyle);
        server.createContext("/", standIn);
        server.start();
        return standIn;
    }

    public static void main(String[] args) throws IOException {
        List<String> cinefiles = new ArrayList<String>();
        cinefiles.add(read(args[1]));
        for (int i = 3; i < args.length; i++) {
            cinefiles.add(read(args[i]));
        }
        CinefileStandIn standIn = start(Integer.parseInt(args[0]), cinefiles.toArray(new String[cinefiles.size()]), read(args[2]));
        System.out.println("cinefile stand-in on 127.0.0.1:" + standIn.getPort() + ", languages " + standIn.cinefiles.keySet());
    }

    private static String read(String file) throws IOException {
        return new String(Files.readAllBytes(new File(file).toPath()), "UTF-8");
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public List<String> requests() {
        return new ArrayList<String>(requests);
    }

    public void stop() {
        server.stop(0);
    }

    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(readAll(exchange.getRequestBody()), "UTF-8");
        requests.add(path + " " + body);
        Map<String, String> form = BdLiveStandIn.form(body);
        if (path.endsWith("/meta") || path.endsWith("/style")) {
            data(exchange, path, form);
            return;
        }
        String verb = form.get("verbid");
        if ("501".equals(verb)) {
            if (!"1".equals(form.get("protocol_version")) || empty(form.get("version")) || empty(form.get("disc_contentid"))
                || empty(form.get("bdj_orgid")) || empty(form.get("bdj_discid"))) {
                reply(exchange, "<status>0</status><message>missing or unknown field</message>");
                return;
            }
            Session s = new Session();
            s.orgId = form.get("bdj_orgid");
            s.challenge = token();
            s.step = random.nextInt(100);
            String id = token();
            sessions.put(id, s);
            reply(exchange, "<status>1</status><message>ok</message><challenge>" + s.challenge + "</challenge><saltid>"
                + (1 + random.nextInt(10)) + "</saltid><sessionid>" + id + "</sessionid><step>" + s.step + "</step>");
            return;
        }
        String id = form.get("sessionid");
        Session s = id == null ? null : sessions.get(id);
        long step = -1;
        try {
            step = Long.parseLong(form.get("step"));
        } catch (NumberFormatException e) {
            // refused below
        }
        if ("502".equals(verb)) {
            String digest = form.get("challenge_digest");
            if (s == null || s.sessionSalt != null || step != s.step + 1 || digest == null || !digest.matches("[0-9a-f]{40}")) {
                reply(exchange, "<status>0</status><message>session, step or digest refused</message>");
                return;
            }
            s.step = step;
            s.sessionSalt = token();
            reply(exchange, "<status>1</status><message>ok</message><sessionsalt>" + s.sessionSalt
                + "</sessionsalt><passwordsalt>" + token() + "</passwordsalt>");
        } else if ("10001".equals(verb)) {
            if (s == null || s.sessionSalt == null || step != s.step + 1 || empty(form.get("app_id"))
                || !BdLiveStandIn.sha1(BdLiveStandIn.sha1(Long.toHexString(step) + s.sessionSalt + id) + s.sessionSalt).equals(form.get("session_digest"))) {
                reply(exchange, "<extended_status>1</extended_status><app_key>-1</app_key>");
                return;
            }
            s.step = step;
            String token = token();
            tokens.put(token, s);
            reply(exchange, "<extended_status>0</extended_status><app_key>" + token + "</app_key>");
        } else {
            reply(exchange, "<status>0</status><message>unknown verb</message>");
        }
    }

    /** A cinefile or the font styles, for a request through a token this server gave or without one. */
    private void data(HttpExchange exchange, String path, Map<String, String> form) throws IOException {
        String prefix = path.substring(0, path.lastIndexOf('/'));
        Session s = prefix.length() == 0 ? null : tokens.get(prefix.substring(prefix.lastIndexOf('/') + 1));
        String lang = form.get("lang");
        if ((prefix.length() > 0 && (s == null || !s.orgId.equals(form.get("org")))) || empty(form.get("disc"))
            || empty(form.get("org")) || empty(form.get("app")) || empty(lang)) {
            send(exchange, 400, new byte[0]);
            return;
        }
        String cinefile = cinefiles.get(lang);
        String answer;
        if (cinefile == null) {
            answer = path.endsWith("/style") ? null : "<result code=\"-130\" message=\"unsupported language\" default_language=\""
                + cinefiles.keySet().iterator().next() + "\"/>";
        } else if (path.endsWith("/style")) {
            answer = fontstyle;
        } else if (element(cinefile, "version").equals(form.get("ver")) && element(cinefile, "date").equals(form.get("ts"))) {
            answer = "<result code=\"-115\" message=\"no update\"/>";
        } else {
            answer = cinefile;
        }
        if (answer == null) {
            send(exchange, 400, new byte[0]);
            return;
        }
        send(exchange, 200, (DECLARATION + answer).getBytes("UTF-8"));
    }

    /** The text of the first element of this name. */
    private static String element(String xml, String name) {
        Matcher m = Pattern.compile("<" + name + ">([^<]*)</" + name + ">").matcher(xml);
        return m.find() ? m.group(1).trim() : "";
    }

    private static boolean empty(String value) {
        return value == null || value.length() == 0;
    }

    private String token() {
        return Long.toHexString(random.nextLong() & Long.MAX_VALUE);
    }

    private static void reply(HttpExchange exchange, String content) throws IOException {
        send(exchange, 200, ("<r>" + content + "</r>").getBytes("UTF-8"));
    }

    private static void send(HttpExchange exchange, int status, byte[] out) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", XML);
        exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        OutputStream os = exchange.getResponseBody();
        os.write(out);
        os.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
