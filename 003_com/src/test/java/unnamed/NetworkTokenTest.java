/*
 * Boots the part from a copy of the disc whose settings point the cinefile fetch at a local HTTP
 * server, then checks what that server received and which error box took the focus. The server is
 * created before the disc copy because its port goes into the settings, and it is stopped once
 * after all tests. A second test parses a small document and checks that tag search reaches nested
 * elements.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stubservers.CinefileStandIn;

import com.draratro.dadc.file.helpers.ErrorHandler;
import com.draratro.spe.bdj.parser.dom.ElementNode;

/**
 * Fetching the cinefile through the token service: the handshake's second step needs a hidden salt, which is not
 * decoded, so it fails through the part's own error path and the server-down popup shows.
 */
public class NetworkTokenTest {
    private static CinefileStandIn server;

    @BeforeClass
    public static void startPlayer() throws Exception {
        // The port actually used is read back with getPort for the URL; the disc's own cinefile
        // and stylesheet are what the server serves.
        server = CinefileStandIn.start(0, Part.disc("cinefile.xml"), Part.disc("fontstyle.xml"));
        String url = "http://127.0.0.1:" + server.getPort();
        Part.networkDisc("netdisc-token", "<uselocaldata>false</uselocaldata><server_token>" + url + "/t/</server_token>"
            + "<adress_metadata>/meta</adress_metadata><adress_stylesheet>/style</adress_stylesheet>");
        Part.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void handshakeStopsAtTheHiddenSaltAndTheServerDownPopupShows() {
        // Exactly one request arrived, the first handshake step with verb 501, so no later step
        // was sent.
        assertEquals(1, server.requests().size());
        assertTrue(server.requests().get(0).startsWith("/t/ protocol_version=1&verbid=501&"));
        // 106 is the code ErrorHandler holds after this failed fetch, and the server-down box then
        // has the focus.
        assertEquals(106, ErrorHandler.errorCode);
        assertEquals("menuPopupWindowErrorServerDown", Part.focus());
    }

    @Test
    public void tagSearchFindsElementsNestedUnderOtherTags() throws Exception {
        String xml = "<r><status>1</status><data><step>2</step></data></r>";
        ElementNode root = Part.parse(xml);
        // step sits under data, not directly under r, so a count of 1 shows that the search
        // descends.
        assertEquals(1, root.findByTagName("step").getLength());
    }
}
