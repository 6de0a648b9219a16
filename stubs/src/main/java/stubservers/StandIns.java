/* Stand-in: starts the loopback sign-in and Runner stand-ins of 006_b2b on one HTTP port (default 127.0.0.1:18090). */
package stubservers;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Both stand-ins on one loopback server. Start: java stubservers.StandIns [port]; it uses the
 * secret, API keys and Runner user of 006_b2b's application.properties and adds two accounts.
 */
public class StandIns {

    public static final String SECRET = "dGVzdC1zZWNyZXQ=";

    private final HttpServer server;
    private final SignInStandIn signIn;
    private final RunnerStandIn runner;

    private StandIns(HttpServer server, SignInStandIn signIn, RunnerStandIn runner) {
        this.server = server;
        this.signIn = signIn;
        this.runner = runner;
    }

    public static StandIns start(int port, String secret, String runnerUser, String runnerPassword, String... apiKeys)
            throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        SignInStandIn signIn = new SignInStandIn(secret, Arrays.asList(apiKeys));
        RunnerStandIn runner = new RunnerStandIn(runnerUser, runnerPassword);
        signIn.register(server);
        runner.register(server);
        server.start();
        return new StandIns(server, signIn, runner);
    }

    /** Both stand-ins with the settings of 006_b2b's application.properties. */
    public static StandIns startDefault(int port) throws IOException {
        return start(port, SECRET, "runner-user", "runner-pw", "PARENT_KEY", "APP_KEY_101", "APP_KEY_102");
    }

    /** Data of an account on the given sites whose password expires after the given days. */
    public static Map<String, Object> siteData(String siteIds, int expiryDays) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("siteID", siteIds);
        data.put("passwordUpdateTimeStamp", f.format(new Date()));
        data.put("passwordExpirationTimeStamp", f.format(new Date(System.currentTimeMillis() + expiryDays * 86400000L)));
        return data;
    }

    public SignInStandIn signIn() {
        return signIn;
    }

    public RunnerStandIn runner() {
        return runner;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18090;
        StandIns s = startDefault(port);
        s.signIn().addAccount("jane.roe@example.com", "Jane-Pass1", "Jane", "Roe", siteData("101", 90));
        s.signIn().addAccount("old.timer@example.com", "Old-Pass1", "Old", "Timer", siteData("101,102", -1));
        System.out.println("[stand-ins] sign-in and Runner stand-ins on http://127.0.0.1:" + port + " (/gigya, /runner)");
    }
}
