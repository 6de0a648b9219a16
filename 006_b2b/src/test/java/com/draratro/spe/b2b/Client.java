package com.draratro.spe.b2b;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

import org.springframework.boot.SpringApplication;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.ClientHttpResponse;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.web.client.DefaultResponseErrorHandler;
import org.springframework.web.client.RestTemplate;

/**
 * The running service (started once, on a free port, with its loopback services) called as a
 * client would: JSON in, status and JSON out.
 */
public final class Client {

	private static String base;
	private static RestTemplate rest;
	private static final ObjectMapper MAPPER = new ObjectMapper();

	/** One answer: its status, body and the body read as JSON (null when it is not JSON). */
	public static final class Answer {
		public final int status;
		public final String body;
		public final JsonNode json;

		Answer(ResponseEntity<String> response) {
			status = response.getStatusCodeValue();
			body = response.getBody();
			JsonNode node = null;
			try {
				// A body that is not JSON, such as an HTML error page, leaves json null instead of
				// failing the test here.
				node = body == null ? null : MAPPER.readTree(body);
			} catch (IOException e) {
				node = null;
			}
			json = node;
		}

		/** The text at a path like "userDetail.uid" or "searchResults.0.gpmsId"; "" when absent. */
		public String at(String path) {
			JsonNode node = json;
			for (String part : path.split("\\.")) {
				// A part made only of digits indexes an array, so "searchResults.0.gpmsId" reads
				// the first result. After a missing step, every later step stays null.
				node = node == null ? null : part.matches("\\d+") ? node.get(Integer.parseInt(part)) : node.get(part);
			}
			// Values come back as text, and objects and arrays as their JSON, so a list [103]
			// reads "[103]". Both null and absent give "".
			return node == null || node.isNull() ? "" : node.isValueNode() ? node.asText() : node.toString();
		}

		@Override
		public String toString() {
			return status + " " + body;
		}
	}

	private Client() {
	}

	/**
	 * Synchronized so that all test classes share one app and one set of loopback services.
	 */
	static synchronized String base() throws Exception {
		if (base == null) {
			// After the loopback start, which sets the trust store the JVM's default SSL context reads
			LoopbackServices.start();
			rest = new RestTemplate(new HttpComponentsClientHttpRequestFactory());
			// Every status is returned, not thrown, so tests can assert 4xx and 5xx answers.
			rest.setErrorHandler(new DefaultResponseErrorHandler() {
				@Override
				public boolean hasError(ClientHttpResponse response) {
					return false;
				}
			});
			// Port 0 lets the server pick a free port, which is then read back from
			// local.server.port.
			ConfigurableApplicationContext app = SpringApplication.run(B2bApplication.class, "--server.port=0");
			base = "http://127.0.0.1:" + app.getEnvironment().getProperty("local.server.port");
		}
		return base;
	}

	/** POSTs JSON written with single quotes for readability. */
	public static Answer post(String path, String json) throws Exception {
		String url = base() + path;
		HttpHeaders headers = new HttpHeaders();
		headers.setContentType(MediaType.APPLICATION_JSON);
		// Every single quote becomes a double quote, so no value can hold an apostrophe.
		return new Answer(rest.exchange(url, HttpMethod.POST, new HttpEntity<>(json.replace('\'', '"'), headers),
				String.class));
	}

	public static Answer get(String path) throws Exception {
		String url = base() + path;
		return new Answer(rest.exchange(url, HttpMethod.GET, null, String.class));
	}

	public static Answer upload(String path, String fileName, byte[] content) throws Exception {
		String url = base() + path;
		LinkedMultiValueMap<String, Object> form = new LinkedMultiValueMap<>();
		// A plain ByteArrayResource has no file name, and without one the part carries no filename
		// and is not received as an uploaded file.
		form.add("file", new ByteArrayResource(content) {
			@Override
			public String getFilename() {
				return fileName;
			}
		});
		HttpHeaders headers = new HttpHeaders();
		headers.setContentType(MediaType.MULTIPART_FORM_DATA);
		return new Answer(rest.exchange(url, HttpMethod.POST, new HttpEntity<>(form, headers), String.class));
	}
}
