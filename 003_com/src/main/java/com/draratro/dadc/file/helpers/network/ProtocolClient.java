/*
 * Sends three kinds of form-encoded requests to one fixed URL and parses each reply into an XML
 * element tree. Each public method checks its arguments, joins key=value pairs with ampersands,
 * logs the body and passes it to sendAndParse, which gets the response stream from postForStream.
 * Transport and parse failures inside sendAndParse are logged and returned as null rather than
 * thrown, so callers must test the result for null.
 */
package com.draratro.dadc.file.helpers.network;

import com.draratro.jp.bd.sample.net.sdad.request.DigestRequest;
import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.parser.BdjDocumentCreator;
import com.draratro.spe.bdj.parser.dom.ElementNode;
import com.draratro.spe.bdj.utility.SettingsLoader;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public final class ProtocolClient {

	protected URL url = null;
	
	/**
	 * Throws MalformedURLException when surl cannot be parsed, so a constructed client always has
	 * a URL.
	 */
	public ProtocolClient(String surl) throws MalformedURLException {
		url = new URL(surl);
	}

	
	public final ElementNode sendHandshake(long protocolversion,
			long clientversion, String[] optFields) throws IOException {
		
		requireNonEmpty(String.valueOf(protocolversion));
		requireNonEmpty(String.valueOf(clientversion));

		StringBuffer sb = new StringBuffer("");
		String discid = "8000000000000001d941000000000001";
		sb.append("protocol_version=" + String.valueOf(protocolversion));
		
		sb.append("&verbid=501");
		sb.append("&version=" + String.valueOf(clientversion));
		sb.append("&disc_contentid=" + discid);
		sb.append("&bdj_orgid=" + SettingsLoader.orgId);
		sb.append("&bdj_discid=" + discid);
		
		DebugLog.log("MESSAGE HANDSHAKE " + sb);
		
		int c = 0;
		// A null array sends no optional fields; otherwise the count is capped, so twelve entries
		// send field1 to field10 and three send field1 to field3.
		if(optFields != null) {
			// at most ten optional fields are sent
			c = 10;
			if(optFields.length < c) {
				c = optFields.length;
			}
			for(int i = 0; i < c; ++i) {
				sb.append("&field" + String.valueOf(i+1) +"=" + optFields[i]);
			}
		}
		return sendAndParse(sb.toString());
	}


	
	public final ElementNode sendChallenge(long protocolversion,
			String challengedigest, String sessionid, String curstep) throws IOException {
		requireNonEmpty(String.valueOf(protocolversion));
		requireNonEmpty(challengedigest);
		requireNonEmpty(sessionid);
		requireNonEmpty(curstep);
		
		StringBuffer sb = new StringBuffer("");
		sb.append("protocol_version=" + String.valueOf(protocolversion));
		sb.append("&verbid=502");
		sb.append("&challenge_digest=" + challengedigest);
		sb.append("&sessionid=" + sessionid);
		sb.append("&step=" + curstep);

		DebugLog.log("H:: "+sb.toString());
		return sendAndParse(sb.toString());
	}

	
	public final ElementNode requestToken(DigestRequest request, String appid)
	throws IOException {
		// Only the request is checked; a null appid is appended as the text null.
		if (request == null)
			throw new IllegalArgumentException();
	   
		// Called first, so getCounter and computeDigest below run after the advance.
		request.nextCounter();
		StringBuffer sb = new StringBuffer("");
		sb.append("protocol_version=" + String.valueOf(request.getId()));
		sb.append("&verbid=10001");
		sb.append("&sessionid=" + request.getSecret());
		sb.append("&step=" + String.valueOf(request.getCounter()));
		sb.append("&session_digest=" + request.computeDigest());
		sb.append("&app_id=" + appid);
	   
		DebugLog.log("Protocol.getToken(): " + sb.toString());
		return sendAndParse(sb.toString());
	}

	
	private ElementNode sendAndParse(String message) throws IOException {
		ElementNode rootNode = null;

		InputStreamReader isr = null;

		try {
			// Replies are read as UTF-8; a non-200 status or connection failure throws from
			// postForStream, lands in the outer catch and leaves rootNode null.
			isr = new InputStreamReader(postForStream(message), "UTF-8");
			 
			try {
				rootNode = null;

				BdjDocumentCreator parser = new BdjDocumentCreator(isr, false);
				rootNode = parser.getDocument();
			}
			catch (Exception e) {
				DebugLog.log("ERROR Parser: " + e.getMessage());
				e.printStackTrace();
			}

		} catch (Exception e) {
			DebugLog.log("getServerResponse error" + e.toString());
		} finally {
			// Closing the reader on every path also closes the response stream it wraps; errors
			// from close are ignored.
			if (isr != null)
				try {
					isr.close();
				} catch (Exception e) {}
		}

		return rootNode;
	}

	
	private InputStream postForStream(String message) throws IOException {
		HttpURLConnection con = null;
		PrintWriter out = null;

		DebugLog.log("CONNECT SERVER:::: " + message);
		DebugLog.log("CONNECT SERVER:::: " + url.toString());
		con = (HttpURLConnection)url.openConnection();

		int msgLength = message.length();
		con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		con.setRequestProperty("Content-Length", Integer.toString(msgLength));
		// Output must be enabled before getOutputStream, otherwise the connection refuses to send
		// a body.
		con.setDoOutput(true);
		con.setDoInput(true);
		con.setAllowUserInteraction(false);
		 
		try {
			out = new PrintWriter(con.getOutputStream());
			out.print(message);
			out.flush();
		} finally {
			if (out != null)
				out.close();
		}

		// Reading the status code completes the exchange; any code other than 200 becomes an
		// IOException carrying that code.
		int httpRc = con.getResponseCode();

		if (httpRc != HttpURLConnection.HTTP_OK)
			throw new IOException("HTTP Status-Code " + con.getResponseCode());

		return con.getInputStream();
	}

	
	private static void requireNonEmpty(String arg)
			throws IllegalArgumentException {
		// Rejects null and the empty string; any other text, including whitespace, passes.
		if ((arg == null) || ("".equals(arg)))
			throw new IllegalArgumentException("mandatory field is null");
	}
}
