package com.draratro.spe.b2b.util;

import java.util.Collections;
import java.util.Optional;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.web.client.HttpStatusCodeException;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

/**
 * HTTP calls with a JSON body (or the given content type) and a bearer token or Basic
 * credentials. An error status comes back as an answer; no answer at all gives an empty Optional.
 */
public class AppHttpUtil<T> {

	/**
	 * Each instance has its own template and headers, and every call made through it sends the
	 * headers set in its constructor.
	 */
	private final RestTemplate restTemplate = new RestTemplate(new HttpComponentsClientHttpRequestFactory());
	private final HttpHeaders headers = new HttpHeaders();

	public AppHttpUtil() {
		headers.setContentType(MediaType.APPLICATION_JSON);
		headers.setAccept(Collections.singletonList(MediaType.APPLICATION_JSON));
	}

	public AppHttpUtil(String bearerToken) {
		this();
		headers.setBearerAuth(bearerToken);
	}

	public AppHttpUtil(String userName, String password) {
		this();
		headers.setBasicAuth(userName, password);
	}

	/**
	 * This constructor does not call this(), so only the given content type and accept header are
	 * set, not the JSON defaults.
	 */
	public AppHttpUtil(String userName, String password, String contentType, String accept) {
		headers.setBasicAuth(userName, password);
		headers.setContentType(MediaType.parseMediaType(contentType));
		headers.setAccept(Collections.singletonList(MediaType.parseMediaType(accept)));
	}

	public Optional<ResponseEntity<String>> postForResponseEntity(String url, T body) {
		return exchange(url, HttpMethod.POST, new HttpEntity<>(body, headers));
	}

	public Optional<ResponseEntity<String>> getForResponseEntity(String url) {
		return exchange(url, HttpMethod.GET, new HttpEntity<>(headers));
	}

	private Optional<ResponseEntity<String>> exchange(String url, HttpMethod method, HttpEntity<?> entity) {
		try {
			return Optional.of(restTemplate.exchange(url, method, entity, String.class));
		} catch (HttpStatusCodeException e) {
			// An error status becomes an answer so callers can read its body, but the error's
			// headers are not kept.
			return Optional.of(ResponseEntity.status(e.getRawStatusCode()).body(e.getResponseBodyAsString()));
		} catch (RestClientException e) {
			// I/O failures and other client errors give an empty Optional instead of an exception.
			return Optional.empty();
		}
	}
}
