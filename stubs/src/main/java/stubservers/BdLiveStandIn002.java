/* Stand-in: a plain loopback BD-Live server for 002_bdj's BD-Live client (network.bd-live.server), not a real service. */
package stubservers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import bdstub.Record;

/**
 * Answers the form POSTs of the BD-Live protocol as 002_bdj sends and reads them: status line "OK", text/xml bodies
 * with a status element (1 = success) and the verb's fields, or status 0 and a message when a request is refused.
 * Handshake phase 1 (verb 501, protocol_version 1 with a numeric version and the disc content, organisation and disc
 * ids) opens a session with a fresh challenge, salt id, step (decimal, as the client parses them) and session id.
 * Phase 2 (verb 502) must name that session and the step after the server's, and carry a challenge digest (a SHA-1 in
 * hex); the key behind that digest is the one the disc hides, which this stand-in does not hold, so the digest's form
 * is all it checks. It then gives a fresh session id and session salt. Other verbs are refused. Each request is
 * recorded with its verb. Start: java stubservers.BdLiveStandIn002 [port] (default 127.0.0.1:18095).
 */
public class BdLiveStandIn002 {

  public static final int DEFAULT_PORT = 18095;

  private final HttpServer server;
  private final SecureRandom random = new SecureRandom();
  private final Map<String, Integer> steps = new HashMap<String, Integer>(); // session id -> server step

  private BdLiveStandIn002(HttpServer server) {
    this.server = server;
  }

  public static BdLiveStandIn002 start(int port) throws IOException {
    HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    final BdLiveStandIn002 standIn = new BdLiveStandIn002(server);
    server.createContext("/index.action", new HttpHandler() {
      public void handle(HttpExchange ex) throws IOException {
        standIn.answer(ex);
      }
    });
    server.start();
    return standIn;
  }

  private synchronized void answer(HttpExchange ex) throws IOException {
    Map<String, String> form = form(ex.getRequestBody());
    String verb = form.get("verbid");
    Record.add("bd-live server: verb " + verb + " " + form);
    String body;
    if (!"1".equals(form.get("protocol_version"))) {
      body = refused("protocol version " + form.get("protocol_version") + " not offered");
    } else if ("501".equals(verb)) {
      if (number(form.get("version")) < 0 || empty(form.get("disc_contentid")) || empty(form.get("bdj_orgid"))
          || empty(form.get("bdj_discid"))) {
        body = refused("version or disc ids missing");
      } else {
        String session = token();
        int step = random.nextInt(100);
        steps.put(session, Integer.valueOf(step));
        body = "<status>1</status><challenge>" + token() + "</challenge><saltid>" + random.nextInt(1000000)
            + "</saltid><step>" + step + "</step><sessionid>" + session + "</sessionid>";
      }
    } else if ("502".equals(verb)) {
      Integer step = steps.remove(form.get("sessionid"));
      String digest = form.get("challenge_digest");
      if (step == null || number(form.get("step")) != step.intValue() + 1 || digest == null
          || !digest.matches("[0-9a-f]{40}")) {
        body = refused("session, step or challenge digest refused");
      } else {
        body = "<status>1</status><sessionid>" + token() + "</sessionid><sessionsalt>" + token() + "</sessionsalt>";
      }
    } else {
      body = refused("verb " + verb + " not offered");
    }
    byte[] bytes = ("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?><response>" + body + "</response>").getBytes("ISO-8859-1");
    ex.getResponseHeaders().set("Content-Type", "text/xml;charset=UTF-8");
    ex.sendResponseHeaders(200, bytes.length);
    OutputStream out = ex.getResponseBody();
    out.write(bytes);
    out.close();
  }

  private static String refused(String message) {
    return "<status>0</status><message>" + message + "</message>";
  }

  /** The decimal number in value, or -1 if it is none. */
  private static int number(String value) {
    try {
      return value == null ? -1 : Integer.parseInt(value);
    } catch (NumberFormatException e) {
      return -1;
    }
  }

  private static boolean empty(String value) {
    return value == null || value.length() == 0 || "null".equals(value);
  }

  private String token() {
    return Long.toHexString(random.nextLong() & Long.MAX_VALUE);
  }

  /** The form fields of a request body, in their order. */
  private static Map<String, String> form(InputStream in) throws IOException {
    ByteArrayOutputStream body = new ByteArrayOutputStream();
    byte[] buf = new byte[4096];
    for (int n; (n = in.read(buf)) > 0;) {
      body.write(buf, 0, n);
    }
    Map<String, String> form = new LinkedHashMap<String, String>();
    String[] pairs = body.toString("ISO-8859-1").split("&");
    for (int i = 0; i < pairs.length; i++) {
      int eq = pairs[i].indexOf('=');
      if (eq > 0) {
        form.put(URLDecoder.decode(pairs[i].substring(0, eq), "UTF-8"), URLDecoder.decode(pairs[i].substring(eq + 1), "UTF-8"));
      }
    }
    return form;
  }

  public void stop() {
    server.stop(0);
  }

  public static void main(String[] args) throws IOException {
    int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
    start(port);
    System.out.println("[stand-in] BD-Live server on http://127.0.0.1:" + port + "/index.action");
  }
}
