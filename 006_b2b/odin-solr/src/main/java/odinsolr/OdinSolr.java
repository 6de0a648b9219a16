package odinsolr;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import org.apache.solr.embedded.JettyConfig;
import org.apache.solr.embedded.JettySolrRunner;

/**
 * Odin on loopback: a real Solr 9 at http://127.0.0.1:&lt;port&gt;/solr (default 18983) with the
 * cores collection1, AlternateTitles, Synopsis, TitleTalents and TitleGenres, in memory, each
 * loaded with a few titles. Prints "ODIN-SOLR READY" when it answers; runs until it is stopped.
 */
public class OdinSolr {

	/**
	 * Each name is a core folder and must have a matching name.json resource.
	 */
	static final String[] CORES = { "collection1", "AlternateTitles", "Synopsis", "TitleTalents", "TitleGenres" };

	public static void main(String[] args) throws Exception {
		// First argument is the port; a non-number throws NumberFormatException.
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 18983;
		// A fresh temporary home each run.
		Path home = Files.createTempDirectory("odin-solr");
		// Set before Solr starts so its logs go under the temporary home.
		System.setProperty("solr.log.dir", home.resolve("logs").toString());
		// An empty solr.xml leaves every setting at its default.
		Files.write(home.resolve("solr.xml"), "<solr/>\n".getBytes(StandardCharsets.UTF_8));
		// One config set shared by all cores through configSet=odin.
		Path conf = Files.createDirectories(home.resolve("configsets/odin/conf"));
		copy("solrconfig.xml", conf);
		copy("schema.xml", conf);
		for (String core : CORES) {
			Files.createDirectories(home.resolve(core));
			// Each folder with a core.properties is discovered as a core of that name.
			Files.write(home.resolve(core).resolve("core.properties"),
					("name=" + core + "\nconfigSet=odin\n").getBytes(StandardCharsets.UTF_8));
		}
		JettySolrRunner solr = new JettySolrRunner(home.toString(),
				JettyConfig.builder().setPort(port).setContext("/solr").useOnlyHttp1(true).build());
		solr.start();
		for (String core : CORES) {
			// commit=true makes the documents searchable before READY; the first failing core
			// stops the start.
			post("http://127.0.0.1:" + port + "/solr/" + core + "/update?commit=true", read(core + ".json"));
		}
		// main returns here; the server's threads keep the process running.
		System.out.println("ODIN-SOLR READY http://127.0.0.1:" + port + "/solr");
	}

	private static void copy(String name, Path dir) throws IOException {
		// A missing resource gives null, and Files.copy then throws.
		try (InputStream in = OdinSolr.class.getResourceAsStream("/odin-solr/" + name)) {
			Files.copy(in, dir.resolve(name), StandardCopyOption.REPLACE_EXISTING);
		}
	}

	private static byte[] read(String name) throws IOException {
		try (InputStream in = OdinSolr.class.getResourceAsStream("/odin-solr/" + name)) {
			return in.readAllBytes();
		}
	}

	private static void post(String url, byte[] json) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/json");
		try (OutputStream out = c.getOutputStream()) {
			out.write(json);
		}
		// Any status other than 200 fails the start with Solr's error body.
		if (c.getResponseCode() != 200) {
			throw new IOException("Loading " + url + " failed: " + c.getResponseCode() + " "
					+ new String(c.getErrorStream().readAllBytes(), StandardCharsets.UTF_8));
		}
	}
}
