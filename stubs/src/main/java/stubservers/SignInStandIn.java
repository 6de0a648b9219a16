/* Stand-in: the sign-in (accounts) service that 006_b2b reaches through the Gigya SDK stand-in; loopback only, accounts in memory. */
package stubservers;

import com.gigya.socialize.SigUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers the accounts methods the service calls, at /gigya/&lt;method&gt;: form parameters in
 * (objects as JSON text), a JSON answer out with errorCode 0 or an error code, message and details.
 * Checks the API key and secret; locks an account after three wrong passwords.
 */
public class SignInStandIn {

    /** One account: login e-mail, password, profile and data objects, flags. */
    public static class Account {
        public String uid;
        public String password;
        public boolean active = true;
        public boolean lockedOut;
        public int failedLogins;
        public String created = now();
        public Map<String, Object> profile = new LinkedHashMap<String, Object>();
        public Map<String, Object> data = new LinkedHashMap<String, Object>();

        String email() {
            return (String) profile.get("email");
        }
    }

    private final String secret;
    private final List<String> apiKeys;
    private final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
    private final Map<String, String> resetTokens = new HashMap<String, String>();
    private final List<String> regTokens = new ArrayList<String>();

    public SignInStandIn(String secret, List<String> apiKeys) {
        this.secret = secret;
        this.apiKeys = apiKeys;
    }

    public void register(HttpServer server) {
        server.createContext("/gigya/", this::handle);
    }

    /** Adds an account with the given e-mail, password, names and data fields; returns it. */
    public synchronized Account addAccount(String email, String password, String firstName, String lastName,
            Map<String, Object> data) {
        Account a = new Account();
        a.uid = UUID.randomUUID().toString().replace("-", "");
        a.password = password;
        a.profile.put("email", email);
        a.profile.put("firstName", firstName);
        a.profile.put("lastName", lastName);
        if (data != null) {
            a.data.putAll(data);
        }
        accounts.put(a.uid, a);
        return a;
    }

    public synchronized Account findByEmail(String email) {
        for (Account a : accounts.values()) {
            if (a.email() != null && a.email().equalsIgnoreCase(email)) {
                return a;
            }
        }
        return null;
    }

    static String now() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date());
    }

    private void handle(HttpExchange ex) throws IOException {
        Map<String, String> p = Http.form(ex);
        String method = ex.getRequestURI().getPath().substring("/gigya/".length());
        Map<String, Object> answer;
        if (!apiKeys.contains(p.get("apiKey"))) {
            answer = error(400093, "Invalid ApiKey parameter", "Invalid apiKey: " + p.get("apiKey"));
        } else if (!secret.equals(p.get("secret"))) {
            answer = error(403003, "Invalid request signature", "Invalid secret");
        } else {
            synchronized (this) {
                try {
                    answer = call(method, p);
                } catch (RuntimeException | Error e) {
                    answer = error(500001, "General Server Error", e.toString());
                }
            }
        }
        Http.json(ex, 200, answer);
    }

    private Map<String, Object> call(String method, Map<String, String> p) throws IOException {
        if ("accounts.login".equals(method)) {
            return login(p);
        } else if ("accounts.getAccountInfo".equals(method)) {
            Account a = accounts.get(p.get("UID"));
            return a == null ? error(403005, "Unauthorized user", "There is no user with that UID") : account(a, true);
        } else if ("accounts.setAccountInfo".equals(method)) {
            return setAccountInfo(p);
        } else if ("accounts.resetPassword".equals(method)) {
            return resetPassword(p);
        } else if ("accounts.rba.unlock".equals(method)) {
            Account a = p.containsKey("UID") ? accounts.get(p.get("UID")) : findByEmail(p.get("loginID"));
            if (a == null) {
                return error(403047, "Login identifier does not exist", "No account for the given identifier");
            }
            a.lockedOut = false;
            a.failedLogins = 0;
            Map<String, Object> r = ok();
            r.put("time", now());
            return r;
        } else if ("accounts.search".equals(method)) {
            return search(p.get("query"));
        } else if ("accounts.initRegistration".equals(method)) {
            String token = UUID.randomUUID().toString();
            regTokens.add(token);
            Map<String, Object> r = ok();
            r.put("regToken", token);
            return r;
        } else if ("accounts.register".equals(method)) {
            return registerAccount(p);
        }
        return error(400096, "Not supported", "Unknown method " + method);
    }

    private Map<String, Object> login(Map<String, String> p) throws IOException {
        Account a = findByEmail(p.get("loginID"));
        if (a == null) {
            return error(403042, "Invalid LoginID", "invalid loginID or password");
        }
        if (a.lockedOut) {
            return error(403120, "Account temporarily locked out", "Account temporarily locked out");
        }
        if (!a.password.equals(p.get("password"))) {
            if (++a.failedLogins >= 3) {
                a.lockedOut = true;
            }
            return error(403042, "Invalid LoginID", "invalid loginID or password");
        }
        a.failedLogins = 0;
        Map<String, Object> r = signed(account(a, false), a);
        Map<String, Object> session = new LinkedHashMap<String, Object>();
        session.put("cookieName", "glt_" + p.get("apiKey"));
        session.put("cookieValue", UUID.randomUUID().toString());
        r.put("sessionInfo", session);
        return r;
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> setAccountInfo(Map<String, String> p) throws IOException {
        String uid = p.containsKey("UID") ? p.get("UID") : p.get("uid");
        if (uid == null) {
            return error(400002, "Missing required parameter", "Missing required parameter: UID");
        }
        Account a = accounts.get(uid);
        if (a == null) {
            return error(403005, "Unauthorized user", "There is no user with that UID");
        }
        if (p.containsKey("profile")) {
            Map<String, Object> profile = Http.MAPPER.readValue(p.get("profile"), Map.class);
            for (Map.Entry<String, Object> e : profile.entrySet()) {
                if (e.getKey().startsWith("phones.")) {
                    Map<String, Object> phones = new LinkedHashMap<String, Object>();
                    phones.put(e.getKey().substring("phones.".length()), e.getValue());
                    a.profile.put("phones", phones);
                } else {
                    a.profile.put(e.getKey(), e.getValue());
                }
            }
        }
        if (p.containsKey("data")) {
            a.data.putAll(Http.MAPPER.readValue(p.get("data"), Map.class));
        }
        return ok();
    }

    private Map<String, Object> resetPassword(Map<String, String> p) {
        if (p.containsKey("passwordResetToken")) {
            String uid = resetTokens.get(p.get("passwordResetToken"));
            Account a = uid == null ? null : accounts.get(uid);
            if (a == null || !a.email().equalsIgnoreCase(p.get("loginID"))) {
                return error(403025, "Expired or invalid token", "Invalid password reset token");
            }
            resetTokens.remove(p.get("passwordResetToken"));
            a.password = p.get("newPassword");
            Map<String, Object> r = ok();
            r.put("UID", a.uid);
            r.put("time", now());
            return r;
        }
        Account a = findByEmail(p.get("loginID"));
        if (a == null) {
            return error(403047, "Login identifier does not exist", "Login identifier does not exist");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        resetTokens.put(token, a.uid);
        Map<String, Object> r = ok();
        r.put("passwordResetToken", token);
        return r;
    }

    private static final Pattern CONTAINS = Pattern.compile("profile\\.(\\w+) (Contains|=)\\s+'((?:[^'\\\\]|\\\\.)*)'");

    /** The query shapes the service sends: conditions (Contains or =) joined by and, or "(a and b) or c". */
    private Map<String, Object> search(String query) {
        if (query == null || !query.startsWith("SELECT")) {
            return error(400006, "Invalid parameter value", "Invalid query");
        }
        List<String[]> conditions = new ArrayList<String[]>();
        Matcher m = CONTAINS.matcher(query);
        while (m.find()) {
            conditions.add(new String[] { m.group(1), m.group(3).replace("\\'", "'").replace("\\\\", "\\"), m.group(2) });
        }
        // Only Contains and = conditions on profile fields are read. The one grouping understood
        // is a query containing "') or " with exactly three conditions, which is taken as (first
        // and second) or third. Every other query requires all its conditions to match and ignores
        // the rest of its text. Gigya's accounts.search instead evaluates the whole query, with
        // any and/or nesting, fields outside profile and other operators.
        boolean partial = query.contains("') or ");
        List<Object> results = new ArrayList<Object>();
        for (Account a : accounts.values()) {
            boolean all = true;
            boolean[] hits = new boolean[conditions.size()];
            for (int i = 0; i < hits.length; i++) {
                Object v = a.profile.get(conditions.get(i)[0]);
                hits[i] = v != null && ("=".equals(conditions.get(i)[2]) ? v.toString().equalsIgnoreCase(conditions.get(i)[1])
                        : v.toString().toLowerCase().contains(conditions.get(i)[1].toLowerCase()));
                all &= hits[i];
            }
            boolean match = partial && hits.length == 3 ? (hits[0] && hits[1]) || hits[2] : all;
            if (match) {
                Map<String, Object> r = new LinkedHashMap<String, Object>();
                r.put("UID", a.uid);
                r.put("isActive", a.active);
                r.put("isLockedOut", a.lockedOut);
                r.put("profile", a.profile);
                r.put("data", a.data);
                results.add(r);
            }
        }
        Map<String, Object> r = ok();
        r.put("results", results);
        r.put("objectsCount", results.size());
        r.put("totalCount", results.size());
        return r;
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> registerAccount(Map<String, String> p) throws IOException {
        if (!regTokens.remove(p.get("regToken"))) {
            return error(400006, "Invalid parameter value", "Invalid regToken");
        }
        String email = p.get("email");
        if (email == null || email.isEmpty() || p.get("password") == null || p.get("password").isEmpty()) {
            return error(400009, "Validation error", "email and password are required");
        }
        if (findByEmail(email) != null) {
            return error(400003, "Unique identifier exists", "email already exists");
        }
        Map<String, Object> profile = p.containsKey("profile") ? Http.MAPPER.readValue(p.get("profile"), Map.class)
                : new HashMap<String, Object>();
        Map<String, Object> data = p.containsKey("data") ? Http.MAPPER.readValue(p.get("data"), Map.class) : null;
        Account a = addAccount(email, p.get("password"), (String) profile.get("firstName"),
                (String) profile.get("lastName"), data);
        Object phone = profile.get("phones.default");
        if (phone != null) {
            Map<String, Object> phones = new LinkedHashMap<String, Object>();
            phones.put("default", phone);
            a.profile.put("phones", phones);
        }
        Map<String, Object> r = signed(account(a, false), a);
        r.put("isRegistered", true);
        return r;
    }

    /** Adds the UID signature: Base64(HMAC-SHA1(secret, timestamp + "_" + UID)). */
    private Map<String, Object> signed(Map<String, Object> r, Account a) throws IOException {
        String ts = String.valueOf(System.currentTimeMillis() / 1000);
        r.put("signatureTimestamp", ts);
        try {
            r.put("UIDSignature", SigUtils.calcSignature(ts + "_" + a.uid, secret));
        } catch (java.security.InvalidKeyException e) {
            throw new IOException(e);
        }
        return r;
    }

    private Map<String, Object> account(Account a, boolean withLock) {
        Map<String, Object> r = ok();
        r.put("UID", a.uid);
        r.put("isActive", a.active);
        if (withLock) {
            r.put("isLockedOut", a.lockedOut);
        }
        r.put("registered", a.created);
        r.put("created", a.created);
        r.put("profile", a.profile);
        r.put("data", a.data);
        return r;
    }

    private static Map<String, Object> ok() {
        Map<String, Object> r = new LinkedHashMap<String, Object>();
        r.put("errorCode", 0);
        r.put("statusCode", 200);
        r.put("statusReason", "OK");
        r.put("time", now());
        return r;
    }

    private static Map<String, Object> error(int code, String message, String details) {
        Map<String, Object> r = new LinkedHashMap<String, Object>();
        r.put("errorCode", code);
        r.put("errorMessage", message);
        r.put("errorDetails", details);
        r.put("statusCode", code / 1000);
        r.put("time", now());
        return r;
    }
}
