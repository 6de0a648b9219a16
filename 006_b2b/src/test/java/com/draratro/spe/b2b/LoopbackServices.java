package com.draratro.spe.b2b;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.sdk.schema.Schema;
import com.unboundid.util.ssl.KeyStoreKeyManager;
import com.unboundid.util.ssl.SSLUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import stubservers.StandIns;

/**
 * The outside services of the service, on loopback, as its application.properties expects them:
 * the directory (UnboundID in-memory LDAPS on 10636, a few users), Odin (Solr 9 on 18983, in its
 * own JVM) and the sign-in and Runner stand-ins (18090). Started once per JVM. For a manual start:
 * mvn -pl 006_b2b exec:java -Dexec.classpathScope=test -Dexec.mainClass=com.draratro.spe.b2b.LoopbackServices
 */
public final class LoopbackServices {

	private static StandIns standIns;

	private LoopbackServices() {
	}

	/**
	 * Synchronized together with the null check, so concurrent or repeated callers, such as
	 * several test classes in one JVM, start everything once and all get the same StandIns.
	 */
	public static synchronized StandIns start() throws Exception {
		if (standIns != null) {
			return standIns;
		}
		// The loopback directory sits beside the test classes location, so the generated stores
		// survive between runs.
		File dir = new File(new File(LoopbackServices.class.getProtectionDomain().getCodeSource().getLocation().toURI())
				.getParentFile(), "loopback");
		File keyStore = new File(dir, "ldaps.p12");
		File trustStore = new File(dir, "ldaps-trust.p12");
		// The trust store is the marker of a finished setup; when it exists, keytool is skipped
		// and both stores are reused.
		if (!trustStore.exists()) {
			dir.mkdirs();
			keytool("-genkeypair", "-alias", "ldaps", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
					"-dname", "CN=localhost", "-ext", "SAN=dns:localhost,ip:127.0.0.1", "-keystore", keyStore.getPath(),
					"-storetype", "PKCS12", "-storepass", "changeit");
			// The certificate is exported and imported into its own trust store, so clients trust
			// this one self-signed key.
			File cert = new File(dir, "ldaps.cer");
			keytool("-exportcert", "-alias", "ldaps", "-keystore", keyStore.getPath(), "-storepass", "changeit", "-file",
					cert.getPath());
			keytool("-importcert", "-noprompt", "-alias", "ldaps", "-file", cert.getPath(), "-keystore",
					trustStore.getPath(), "-storetype", "PKCS12", "-storepass", "changeit");
		}
		// These JVM-wide defaults let LDAPS clients in this process accept the directory's
		// certificate without their own configuration; they are set before the directory starts.
		System.setProperty("javax.net.ssl.trustStore", trustStore.getPath());
		System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
		System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
		startDirectory(keyStore);
		startSolr();
		standIns = StandIns.startDefault(18090);
		standIns.signIn().addAccount("jane.roe@example.com", "Jane-Pass1", "Jane", "Roe", StandIns.siteData("101", 90));
		standIns.signIn().addAccount("old.timer@example.com", "Old-Pass1", "Old", "Timer", StandIns.siteData("101,102", -1));
		standIns.signIn().addAccount("rroe", "Rick-Pass1", "Rick", "Roe", StandIns.siteData("101", 90));
		return standIns;
	}

	/**
	 * Runs keytool from the running JDK. Output is merged and read to the end before waitFor, and
	 * a non-zero exit throws with that output.
	 */
	private static void keytool(String... args) throws Exception {
		String[] command = new String[args.length + 1];
		command[0] = new File(System.getProperty("java.home"), "bin/keytool").getPath();
		System.arraycopy(args, 0, command, 1, args.length);
		Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
		String out = new Scanner(p.getInputStream(), "UTF-8").useDelimiter("\\A").next();
		if (p.waitFor() != 0) {
			throw new IllegalStateException("keytool failed: " + out);
		}
	}

	private static void startDirectory(File keyStore) throws Exception {
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=example,dc=com");
		config.addAdditionalBindCredentials("cn=svc", "svcpw");
		// A null schema turns off schema checking, so attributes such as speSystemID and
		// nsaccountlock are stored without definitions.
		config.setSchema((Schema) null);
		SSLUtil ssl = new SSLUtil(new KeyStoreKeyManager(keyStore, "changeit".toCharArray(), "PKCS12", "ldaps"), null);
		// The listener binds only to the loopback address and serves TLS with the key stored under
		// the alias ldaps.
		config.setListenerConfigs(InMemoryListenerConfig.createLDAPSConfig("ldaps", InetAddress.getLoopbackAddress(), 10636,
				ssl.createSSLServerSocketFactory(), null));
		InMemoryDirectoryServer directory = new InMemoryDirectoryServer(config);
		// The base and people entries come first, because each person entry's parent must already
		// exist.
		directory.add("dn: dc=example,dc=com", "objectClass: domain", "dc: example");
		directory.add("dn: ou=people,dc=example,dc=com", "objectClass: organizationalUnit", "ou: people");
		person(directory, "jdoe", "John", "Doe", "john.doe@example.com", "M1001", "Dir-Pass1", null);
		person(directory, "alock", "Ann", "Lock", "ann.lock@example.com", "M1002", "Lock-Pass1", "true");
		person(directory, "svc-batch", "Batch", "Service", "svc-batch@example.com", "M1003", "Svc-Pass1", null);
		// These two entries share one mail with different names, for the duplicate-email search
		// test.
		person(directory, "pshare", "Pat", "Share", "team.box@example.com", "M1004", "Pat-Pass1", null);
		person(directory, "qshare", "Quinn", "Share", "team.box@example.com", "M1005", "Quinn-Pass1", null);
		// Listening starts only after seeding, so no client sees a partly filled directory.
		directory.startListening();
	}

	private static void person(InMemoryDirectoryServer directory, String uid, String firstName, String lastName,
			String mail, String systemId, String password, String locked) throws Exception {
		directory.add("dn: uid=" + uid + ",ou=people,dc=example,dc=com", "objectClass: inetOrgPerson", "uid: " + uid,
				"cn: " + firstName + " " + lastName, "givenName: " + firstName, "sn: " + lastName, "mail: " + mail,
				"speSystemID: " + systemId, "speidmusertype: Employee", "userPassword: " + password);
		// A null locked value leaves the entry without nsaccountlock; any other value is added by
		// a separate modify.
		if (locked != null) {
			directory.modify("dn: uid=" + uid + ",ou=people,dc=example,dc=com", "changetype: modify",
					"add: nsaccountlock", "nsaccountlock: " + locked);
		}
	}

	/** Odin's Solr 9 in its own JVM (its classpath comes with the 006_b2b-odin-solr jar). */
	private static void startSolr() throws Exception {
		URL list = LoopbackServices.class.getResource("/odin-solr.classpath");
		// For a resource inside a jar, the URL looks like
		// jar:file:/x/odin.jar!/odin-solr.classpath; cutting from index 4 to "!/" leaves
		// file:/x/odin.jar, whose path /x/odin.jar heads the classpath. Otherwise the folder
		// holding the resource is used.
		String location = list.toString().startsWith("jar:")
				? new URL(list.toString().substring(4, list.toString().indexOf("!/"))).toURI().getPath()
				: new File(list.toURI()).getParent();
		String classpath = location + File.pathSeparator
				+ new Scanner(list.openStream(), "UTF-8").useDelimiter("\\A").next().trim();
		Process solr = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp", classpath,
				"odinsolr.OdinSolr", "18983").redirectErrorStream(true).start();
		// The hook stops Solr and waits for it, so the child JVM ends when this JVM shuts down.
		Runtime.getRuntime().addShutdownHook(new Thread(() -> {
			solr.destroy();
			try {
				solr.waitFor();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}));
		BufferedReader out = new BufferedReader(new InputStreamReader(solr.getInputStream(), StandardCharsets.UTF_8));
		// This blocks until Solr prints its ready line; if its output ends first, the exit code is
		// reported.
		for (String line; (line = out.readLine()) != null;) {
			if (line.startsWith("ODIN-SOLR READY")) {
				// After the ready line, a daemon thread keeps reading output so a full pipe cannot
				// stall Solr, and the thread does not keep this JVM alive.
				Thread drain = new Thread(() -> out.lines().count());
				drain.setDaemon(true);
				drain.start();
				return;
			}
		}
		throw new IllegalStateException("Odin Solr did not start, exit " + solr.waitFor());
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("[loopback] LDAPS 127.0.0.1:10636, Solr http://127.0.0.1:18983/solr, "
				+ "stand-ins http://127.0.0.1:18090 (/gigya, /runner); Ctrl-C stops them");
		// Joining the current thread blocks forever, keeping the services up until the process is
		// stopped.
		Thread.currentThread().join();
	}
}
