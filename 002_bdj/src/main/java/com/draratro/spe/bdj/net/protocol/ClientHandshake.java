package com.draratro.spe.bdj.net.protocol;

import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.net.HttpConnection;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;

public class ClientHandshake
{
	private static final String CONTENT_TYPE_XML = "text/xml;charset=UTF-8";

	/**
	 * Client Handshake Message is sent to the bd live server for initializing a protocol session with server.
	 * The handshake is sent as an HTTP POST message with the given body. If the first phase succeeds, the
	 * values returned by the server are stored in the fields array.
	 * @param client
	 *        - BDLiveClient Object is the main entry point to the server
	 * @param body
	 *        - The body of the POST request
	 * @param fields
	 *        - The array that receives the three values computed from the server response
	 * @return int - Returns the error code
	 */
	public static int clientHandshakeP1(BDLiveClient client, String body, String[] fields)
	{
		// Returns RESULT_0 only when connect, POST, send and the response phase all succeed and
		// all three fields were set; each failing step returns its own code at once.
		int status = BDLiveClient.RESULT_0;

		HttpConnection http = new HttpConnection();

		try
		{
			try
			{
				http.setUrlFromString(client.url);
			}
			catch (MalformedURLException e)
			{
				return BDLiveClient.RESULT_3;
			}

			status = http.connect();
			if (status != BDLiveClient.RESULT_0)
			{
				return status;
			}

			status = http.setRequestMethod("POST");
			if (status != BDLiveClient.RESULT_0)
			{
				return status;
			}

			// The activity time is refreshed around each network step, so a slow server does not
			// leave it stale.
			client.updateActivityTime();
			try
			{
				http.writeRequestParameters(body);
			}
			catch (Exception e)
			{
				status = BDLiveClient.RESULT_5;

				return status;
			}

			client.updateActivityTime();

			status = doClientHandshakeP12(client, http, fields);

			if (status != BDLiveClient.RESULT_0)
			{
				return status;
			}

			// All three fields must be filled; a successful status with any field left null is
			// still reported as RESULT_2 and the connection is closed.
			if ((fields[0] != null) && (fields[1] != null) && (fields[2] != null))
			{
				return status;
			}
			else
			{
				DebugLog.log("ClientHandshakeP1: Error in executing Client Handshake Phase 1");
				http.disconnect();
				return BDLiveClient.RESULT_2;
			}
		}
		catch (Exception e)
		{
			// A non-zero code from closing the connection takes precedence over the generic
			// RESULT_2.
			int ret = http.disconnect();
			if(ret != BDLiveClient.RESULT_0)
				return ret;
			DebugLog.log("ClientHandshakeP1: Error in executing Client Handshake Phase 1");
			return BDLiveClient.RESULT_2;
		}
	}

	/**
	 * Reads the server's response to the handshake, parses its content and computes the salted hash value,
	 * which is stored in the fields array together with the other values from the response.
	 * 
	 * @param client
	 *        - BDLiveClient Object is the main entry point to the server
	 * @param http
	 *        - HttpConnection Object is the object used for network connection with server
	 * @param fields
	 *        - The name value pair is set int the fields array.
	 * @return int
	 */
	private static int doClientHandshakeP12(BDLiveClient client, HttpConnection http, String[] fields)
	{
		int status = BDLiveClient.RESULT_0;

		try
		{
			InputStream is = null;
			String response = null;
			String masterKey = null;
			String ns = null;
			String ms = null;
			String cid = null;
			String salt = null;

			client.updateActivityTime();
			try
			{
				response = http.getResponseMessage();
			}
			catch (Exception e1)
			{
				DebugLog.log("Exception in getResponse() in doClientHandshakeP1() " + e1.toString());
				status = BDLiveClient.RESULT_5;
				return status;
			}

			if (response == null)
			{
				status = http.disconnect();
				if (status != BDLiveClient.RESULT_0)
					return status;
				DebugLog.log("Error in getting the response from the server");
				return BDLiveClient.RESULT_2;
			}

			// Any status line other than "ok", compared without regard to case, is treated as a
			// server error.
			if (!response.equalsIgnoreCase("ok"))
			{
				status = http.disconnect();
				if (status != BDLiveClient.RESULT_0)
					return status;
				DebugLog.log("Error response from server " + response);
				return BDLiveClient.RESULT_2;
			}

			client.updateActivityTime();
			is = null;
			response = null;

			String contentType = CONTENT_TYPE_XML;
			try
			{
				is = http.getContentStream(contentType);
			}
			catch (Exception e)
			{
				DebugLog.log("Exception in getContent() in doClientHandshakeP1() " + e.toString());
				status = BDLiveClient.RESULT_5;
				return status;
			}
			if (is == null)
			{
				status = http.disconnect();
				if (status != BDLiveClient.RESULT_0)
					return status;
				DebugLog.log("Error in getting response content from server");
				return BDLiveClient.RESULT_4;
			}

			client.updateActivityTime();
			DownloadClient dlclient = new DownloadClient();
			String rseq2 = null;
			//Parsing the Handshake response from the server
			String[] contentInfo = dlclient.parseHandshake1Response2(is);

			status = dlclient.getStatus();

			if (status != BDLiveClient.RESULT_0)
				return status;

			// The content stream is closed before the connection, and a failure there is reported
			// as RESULT_4 unless closing the connection gives its own code.
			if (is != null)
			{
				try
				{
					is.close();
				}
				catch (IOException e)
				{
					status = http.disconnect();
					if (status != BDLiveClient.RESULT_0)
						return status;

					DebugLog.log("IOException in doClientHandshakeP1() " + e.toString());
					return BDLiveClient.RESULT_4;
				}
			}
			client.updateActivityTime();
			status =http.disconnect();
			if (status != BDLiveClient.RESULT_0)
				return status;

			// From here on the connection is closed; any later exception makes the catch block
			// below call closeAndGetError on a null reference.
			http=null;

			if (contentInfo == null)
			{
				DebugLog.log("Error in parsing the response from server");
				return BDLiveClient.RESULT_2;
			}

			// The prefix is fixed at five characters, and the number after it is incremented and
			// sent in lowercase hex; for example "abcde41" gives 42, which is "2a".
			rseq2 = String.valueOf(Integer.parseInt(contentInfo[2].substring(5, contentInfo[2].length())) + 1);

			rseq2 = Integer.toHexString(Integer.parseInt(rseq2)).toLowerCase();

			cid = null;
			salt = null;

			// The value after a seven-character prefix must be a decimal integer, or parsing
			// throws and the method returns RESULT_2.
			ms = PayloadBuilder.buildPayload(Integer.parseInt(contentInfo[1].substring(7, contentInfo[1]
					.length())));

			masterKey = null;

			ns = ProtocolUtil.computeSaltedHash(contentInfo[0].substring(10, contentInfo[0].length()),
					ms, rseq2);
			ns = ns.toLowerCase();

			// fields[2] holds the decimal value before the increment, not rseq2.
			fields[0] = ns;
			// Both this entry and contentInfo[0] have a ten-character prefix removed.
			fields[1] = contentInfo[3].substring(10, contentInfo[3].length());
			fields[2] = contentInfo[2].substring(5, contentInfo[2].length());

		}
		catch (Exception e)
		{
			status = http.disconnect();
			if (status != BDLiveClient.RESULT_0)
				return status;

			DebugLog.log("Exception in doClientHandshakeP1() " + e.toString());
			status = BDLiveClient.RESULT_2;
		}

		return status;
	}
}
