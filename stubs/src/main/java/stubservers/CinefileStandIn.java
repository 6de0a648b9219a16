/* Stand-in: the cinefile service of 003_com (token handshake, cinefile metadata, font styles) on loopback; it checks no digest. */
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
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Answers 003's POSTs: on any path, form field verbid 501/502/10001 gets the handshake and token replies; a path ending
 * in /meta gets the cinefile, one ending in /style the font styles (both after an XML declaration). Every request is
 * kept as "path body". Start: java stubservers.CinefileStandIn port cinefile.xml fontstyle.xml
 */
public class CinefileStandIn implements HttpHandler {
    private static final String DECLARATION = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";

    private final HttpServer server;
    private final String cinefile;
    private final String fontstyle;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    private CinefileStandIn(HttpServer server, String cinefile, String fontstyle) {
        this.server = server;
        this.cinefile = cinefile;
        this.fontstyle = fontstyle;
    }

    /** Port 0 takes a free port. */
    public static CinefileStandIn start(int port, String cinefile, String fontstyle) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        CinefileStandIn standIn = new CinefileStandIn(server, cinefile, fontstyle);
        server.createContext("/", standIn);
        server.start();
        return standIn;
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), read(args[1]), read(args[2]));
        System.out.println("cinefile stand-in on 127.0.0.1:" + args[0]);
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
        String verb = field(body, "verbid");
        String reply = null;
        if (path.endsWith("/meta")) {
            reply = DECLARATION + cinefile;
        } else if (path.endsWith("/style")) {
            reply = DECLARATION + fontstyle;
        } else if ("501".equals(verb)) {
            reply = "<r><status>1</status><message>ok</message><challenge>c0</challenge><saltid>1</saltid>"
                + "<sessionid>s0</sessionid><step>0</step></r>";
        } else if ("502".equals(verb)) {
            reply = "<r><status>1</status><message>ok</message><sessionsalt>x</sessionsalt><passwordsalt>y</passwordsalt></r>";
        } else if ("10001".equals(verb)) {
            reply = "<r><extended_status>0</extended_status><app_key>TOKEN</app_key></r>";
        }
        byte[] out = reply == null ? new byte[0] : reply.getBytes("UTF-8");
        exchange.sendResponseHeaders(reply == null ? 400 : 200, out.length == 0 ? -1 : out.length);
        OutputStream os = exchange.getResponseBody();
        os.write(out);
        os.close();
    }

    private static String field(String body, String name) {
        for (String pair : body.split("&")) {
            if (pair.startsWith(name + "=")) {
                return pair.substring(name.length() + 1);
            }
        }
        return null;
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
