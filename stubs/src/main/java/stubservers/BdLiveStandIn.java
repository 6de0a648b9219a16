/* Stand-in: the disc's BD-Live server for 004_bdj (player handshake, application info, file download) on loopback; it serves the files of a folder it is given. */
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
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Answers form POSTs on any path, as 004's client reads them (text/xml;charset=UTF-8, reason "OK"):
 * verbid 501 opens a session (fresh challenge, salt id, step and session id); 502 checks the challenge digest
 * SHA1(SHA1(hex(step) + hex(saltid) + challenge) + hex(saltid)) and the step, and gives a new session id and session
 * salt; 101 (application info) and 303 (file, application/octet-stream, by fileid) check the session digest
 * SHA1(SHA1(hex(step) + salt + sessionid) + salt) and that the step grows by one. The application is the folder's
 * files (not its subfolders), in name order, offered as fileids file1..fileN, plus a manifest (fileid m0) that maps
 * each fileid to its file name; an empty folder offers no application. A refused request gets status 0 and a message.
 * Every request body is kept. Start: java stubservers.BdLiveStandIn port folder
 */
public class BdLiveStandIn implements HttpHandler {
    private static final String XML = "text/xml;charset=UTF-8";
    private static final String MANIFEST_ID = "m0";

    private final HttpServer server;
    private final File folder;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Session> sessions = Collections.synchronizedMap(new HashMap<String, Session>());
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    private static class Session {
        String challenge;
        int saltId;
        String salt;
        int step;
        String version;
    }

    private BdLiveStandIn(HttpServer server, File folder) {
        this.server = server;
        this.folder = folder;
    }

    /** Port 0 takes a free port. */
    public static BdLiveStandIn start(int port, File folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        BdLiveStandIn standIn = new BdLiveStandIn(server, folder);
        server.createContext("/", standIn);
        server.start();
        return standIn;
    }

    public static void main(String[] args) throws IOException {
        BdLiveStandIn standIn = start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("BD-Live stand-in on http://127.0.0.1:" + standIn.getPort() + "/bdlive serving " + args[1]);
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
        String body = new String(readAll(exchange.getRequestBody()), "ISO-8859-1");
        requests.add(body);
        Map<String, String> form = form(body);
        String verb = form.get("verbid");
        if ("501".equals(verb)) {
            Session s = new Session();
            s.challenge = token();
            s.saltId = random.nextInt(1000000);
            s.step = random.nextInt(100);
            s.version = form.get("version");
            String id = token();
            sessions.put(id, s);
            reply(exchange, "<status>1</status><challenge>" + s.challenge + "</challenge><saltid>" + s.saltId
                + "</saltid><step>" + s.step + "</step><sessionid>" + id + "</sessionid>");
            return;
        }
        String id = form.get("sessionid");
        Session s = id == null ? null : sessions.get(id);
        int step = -1;
        try {
            step = Integer.parseInt(form.get("step"));
        } catch (NumberFormatException e) {
            // refused below
        }
        boolean handshake = "502".equals(verb);
        String expected = s == null ? null : handshake
            ? digest(s.challenge, Integer.toHexString(s.saltId), step)
            : digest(id, s.salt, step);
        String given = form.get(handshake ? "challenge_digest" : "session_digest");
        if (s == null || (handshake == (s.salt != null)) || step != s.step + 1 || !expected.equals(given)) {
            reply(exchange, "<status>0</status><message>session, step or digest refused</message>");
            return;
        }
        s.step = step;
        if (handshake) {
            s.salt = token();
            String newId = token();
            sessions.remove(id);
            sessions.put(newId, s);
            reply(exchange, "<status>1</status><sessionid>" + newId + "</sessionid><sessionsalt>" + s.salt + "</sessionsalt>");
        } else if ("101".equals(verb)) {
            reply(exchange, appInfo(s.version));
        } else if ("303".equals(verb)) {
            byte[] file = file(form.get("fileid"));
            if (file == null) {
                reply(exchange, "<status>0</status><message>no such file</message>");
                return;
            }
            send(exchange, "application/octet-stream", file);
        } else {
            reply(exchange, "<status>0</status><message>unknown verb</message>");
        }
    }

    private String appInfo(String version) throws IOException {
        File[] files = files();
        StringBuilder xml = new StringBuilder("<status>1</status><version_no>" + version + "</version_no><description>"
            + folder.getName() + "</description><forced>0</forced>");
        long size = 0;
        StringBuilder infos = new StringBuilder();
        for (int i = 0; i < files.length; i++) {
            size += files[i].length();
            infos.append("<file>file").append(i + 1).append("</file>");
        }
        xml.append("<file_size>").append(size).append("</file_size>");
        if (files.length > 0) {
            xml.append("<file_infos><file_info>").append(infos).append("<file>" + MANIFEST_ID + "</file></file_info></file_infos>")
                .append("<manifest_fileid>" + MANIFEST_ID + "</manifest_fileid>");
        }
        return xml.toString();
    }

    /** The file with this id, or the manifest; null if there is none. */
    private byte[] file(String fileId) throws IOException {
        File[] files = files();
        if (MANIFEST_ID.equals(fileId)) {
            StringBuilder xml = new StringBuilder("<files>");
            for (int i = 0; i < files.length; i++) {
                xml.append("<file><fileid>file").append(i + 1).append("</fileid><filename>").append(files[i].getName())
                    .append("</filename></file>");
            }
            return xml.append("</files>").toString().getBytes("ISO-8859-1");
        }
        for (int i = 0; i < files.length; i++) {
            if (("file" + (i + 1)).equals(fileId)) {
                return Files.readAllBytes(files[i].toPath());
            }
        }
        return null;
    }

    private File[] files() {
        List<File> list = new ArrayList<File>();
        File[] all = folder.listFiles();
        if (all != null) {
            Arrays.sort(all);
            for (File f : all) {
                if (f.isFile()) {
                    list.add(f);
                }
            }
        }
        return list.toArray(new File[list.size()]);
    }

    /** SHA1(SHA1(hex(step) + cookie + value) + cookie), lower-case hex. */
    private static String digest(String value, String cookie, int step) {
        return sha1(sha1(Integer.toHexString(step) + cookie + value) + cookie);
    }

    /** The fields of a form body as sent (not URL-decoded; also 003's cinefile stand-in's forms). */
    static Map<String, String> form(String body) {
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : body.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                form.put(pair.substring(0, i), pair.substring(i + 1));
            }
        }
        return form;
    }

    /** SHA-1 of the text's ISO-8859-1 bytes, lower-case hex (also 003's cinefile stand-in's digest). */
    static String sha1(String text) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-1").digest(text.getBytes("ISO-8859-1"));
            StringBuilder hex = new StringBuilder();
            for (byte b : d) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private String token() {
        return Long.toHexString(random.nextLong() & Long.MAX_VALUE);
    }

    private static void reply(HttpExchange exchange, String content) throws IOException {
        send(exchange, XML, ("<r>" + content + "</r>").getBytes("ISO-8859-1"));
    }

    private static void send(HttpExchange exchange, String type, byte[] out) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, out.length == 0 ? -1 : out.length);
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
