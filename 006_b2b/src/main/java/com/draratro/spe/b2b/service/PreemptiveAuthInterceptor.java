package com.draratro.spe.b2b.service;

import java.io.IOException;

import org.apache.http.HttpException;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.AuthState;
import org.apache.http.auth.Credentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.protocol.HttpClientContext;
import org.apache.http.impl.auth.BasicScheme;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpCoreContext;

/**
 * Sends the Basic credentials of the client's credentials provider with the first request,
 * without waiting for a challenge.
 */
public class PreemptiveAuthInterceptor implements HttpRequestInterceptor {

	@Override
	public void process(HttpRequest request, HttpContext context) throws HttpException, IOException {
		AuthState authState = (AuthState) context.getAttribute(HttpClientContext.TARGET_AUTH_STATE);
		// This acts only when no scheme has been chosen yet, so a scheme set by an earlier
		// challenge is left as it is.
		if (authState != null && authState.getAuthScheme() == null) {
			CredentialsProvider provider = (CredentialsProvider) context.getAttribute(HttpClientContext.CREDS_PROVIDER);
			HttpHost host = (HttpHost) context.getAttribute(HttpCoreContext.HTTP_TARGET_HOST);
			// Credentials are looked up for the request's exact target host and port, and with
			// none found the request goes out without them.
			Credentials credentials = provider.getCredentials(new AuthScope(host.getHostName(), host.getPort()));
			if (credentials != null) {
				authState.update(new BasicScheme(), credentials);
			}
		}
	}
}
