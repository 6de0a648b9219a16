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
import java.util.LinkedHashMap;
import java.util.Map;

import bdstub.Record;

/**
 * Answers the form POSTs of the BD-Live protocol as 002_bdj reads them: status line "OK", text/xml bodies with a
 * status element (1 = success) and the verb's fields. Handshake phase 1 (verb 501) gives a challenge, salt id, step
 * and session id; phase 2 (verb 502) a session id and session salt. Each request is recorded with its verb. Other
 * verbs get status 0 and a message. Start: java stubservers.BdLiveStandIn002 [port] (default 127.0.0.1:18095).
 */
public class BdLiveStandIn002 {

  public static final int DEFAULT_PORT = 18095;

  private final HttpServer server;
  private int sessions = 0;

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
    if ("501".equals(verb)) {
      sessions++;
      body = "<status>1</status><challenge>c0ffee" + sessions + "</challenge><saltid>7</saltid><step>41</step>"
          + "<sessionid>session" + sessions + "</sessionid>";
    } else if ("502".equals(verb)) {
      body = "<status>1</status><sessionid>" + form.get("sessionid") + "</sessionid><sessionsalt>5a17</sessionsalt>";
    } else {
      body = "<status>0</status><message>verb " + verb + " not offered</message>";
    }
    byte[] bytes = ("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?><response>" + body + "</response>").getBytes("ISO-8859-1");
    ex.getResponseHeaders().set("Content-Type", "text/xml;charset=UTF-8");
    ex.sendResponseHeaders(200, bytes.length);
    OutputStream out = ex.getResponseBody();
    out.write(bytes);
    out.close();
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
