/* Stand-in: the Gigya SDK's GSRequest (the SDK is not on Maven Central), for 006_b2b.
 * It posts to the loopback sign-in stand-in: system property gigya.apiBaseUrl, default http://127.0.0.1:18090/gigya. */
package com.gigya.socialize;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/** One call of the accounts API: form-encoded POST of apiKey, secret and the parameters (objects as JSON). */
public class GSRequest {

    private final String apiKey;
    private final String secretKey;
    private final String apiMethod;
    private final GSObject params;

    /**
     * useHTTPS is ignored in this stub; the scheme comes from gigya.apiBaseUrl, while the SDK
     * picks HTTPS or HTTP by it.
     */
    public GSRequest(String apiKey, String secretKey, String apiMethod, GSObject params, boolean useHTTPS) {
        this.apiKey = apiKey;
        this.secretKey = secretKey;
        this.apiMethod = apiMethod;
        this.params = params == null ? new GSObject() : params;
    }

    public GSRequest(String apiKey, String secretKey, String apiMethod, boolean useHTTPS) {
        this(apiKey, secretKey, apiMethod, null, useHTTPS);
    }

    public GSResponse send() {
        String base = System.getProperty("gigya.apiBaseUrl", "http://127.0.0.1:18090/gigya");
        try {
            StringBuilder form = new StringBuilder();
            form.append("apiKey=").append(enc(apiKey)).append("&secret=").append(enc(secretKey)).append("&format=json");
            for (Map.Entry<String, Object> e : params.toMap().entrySet()) {
                Object v = e.getValue();
                String text = v instanceof Map ? GSObject.MAPPER.writeValueAsString(v) : String.valueOf(v);
                form.append('&').append(enc(e.getKey())).append('=').append(enc(text));
            }
            HttpURLConnection c = (HttpURLConnection) new URL(base + "/" + apiMethod).openConnection();
            c.setRequestMethod("POST");
            c.setConnectTimeout(30000);
            c.setReadTimeout(30000);
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            OutputStream out = c.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; in != null && (n = in.read(buf)) > 0;) {
                body.write(buf, 0, n);
            }
            return new GSResponse(apiMethod, body.toString("UTF-8"), 0, null);
        } catch (Exception e) {
            return new GSResponse(apiMethod, null, 500026, "Network error: " + e);
        }
    }

    private static String enc(String s) throws java.io.UnsupportedEncodingException {
        return URLEncoder.encode(s == null ? "" : s, "UTF-8");
    }
}
