/* Stand-in support: small HTTP helpers shared by the loopback stand-in servers of 006_b2b. */
package stubservers;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

/** Reads request bodies and form/query parameters, writes JSON answers. */
final class Http {

    static final ObjectMapper MAPPER = new ObjectMapper();

    private Http() {
    }

    static byte[] body(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0;) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Form parameters of the body plus those of the query string. */
    static Map<String, String> form(HttpExchange ex) throws IOException {
        Map<String, String> p = query(ex);
        parse(new String(body(ex), "UTF-8"), p);
        return p;
    }

    static Map<String, String> query(HttpExchange ex) throws IOException {
        Map<String, String> p = new LinkedHashMap<String, String>();
        parse(ex.getRequestURI().getRawQuery(), p);
        return p;
    }

    private static void parse(String text, Map<String, String> p) throws IOException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                p.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }
    }

    static void json(HttpExchange ex, int status, Object answer) throws IOException {
        byte[] bytes = MAPPER.writeValueAsBytes(answer);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(status, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
