import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import com.draratro.spe.bdj.utility.Settings;
import com.sun.net.httpserver.HttpServer;

public class BdLiveCheckTest {
  private final List<String> requests = new ArrayList<String>();

  /** Stand-in for the title's BD-Live server, on loopback: answers the two handshake phases. */
  private HttpServer server() throws Exception {
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/bdlive", exchange -> {
      InputStream in = exchange.getRequestBody();
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      for (int b = in.read(); b >= 0; b = in.read()) {
        bytes.write(b);
      }
      String body = new String(bytes.toByteArray(), "ISO-8859-1");
      requests.add(body);
      String xml = body.contains("verbid=501")
          ? "<r><status>1</status><challenge>c0ffee</challenge><saltid>123</saltid><step>5</step><sessionid>S1</sessionid></r>"
          : "<r><status>1</status><sessionid>S2</sessionid><sessionsalt>T2</sessionsalt></r>";
      exchange.getResponseHeaders().set("Content-Type", "text/xml;charset=UTF-8");
      exchange.sendResponseHeaders(200, xml.length());
      OutputStream out = exchange.getResponseBody();
      out.write(xml.getBytes("ISO-8859-1"));
      out.close();
    });
    server.start();
    return server;
  }

  @Test
  public void startChecksServerWithBothHandshakePhases() throws Exception {
    HttpServer server = server();
    System.setProperty("bluray.vfs.root", Disc.copy("BDMV/JAR/00000/network.xml",
        "<network><bd-live><enabled>true</enabled><server>http://127.0.0.1:" + server.getAddress().getPort()
        + "/bdlive</server><timeout>3000</timeout></bd-live></network>\n").getPath());
    Disc.startToMainMenu();
    server.stop(0);

    assertEquals(requests.toString(), 2, requests.size());
    assertTrue(requests.get(0).startsWith("protocol_version=1&verbid=501&version=1&"));
    assertTrue(requests.get(1).contains("verbid=502") && requests.get(1).contains("sessionid=S1&step=6"));
    assertTrue(Settings.serverReady);
  }
}
