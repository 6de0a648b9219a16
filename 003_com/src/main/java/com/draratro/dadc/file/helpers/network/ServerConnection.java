package com.draratro.dadc.file.helpers.network;

import com.draratro.jp.bd.sample.net.sdad.request.DigestRequest;
import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.parser.dom.ElementNode;

import java.net.MalformedURLException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.w3c.dom.DomUtil;

/**
 * Holds the handshake and session state for requesting tokens from the server.
 */
public final class ServerConnection {

	protected ProtocolClient protocol = null;
	protected long protocolVersion = 1L;
	protected DigestRequest session = null;
	protected String lastError = "";

	protected String challenge = null;
	protected String saltId = null;
	protected String sessionId = null;
	protected long step = 0L;
	protected long status = -1L;
	protected String sessionSalt = null;
	protected long clientVersion = 1L;

	public ServerConnection(String url)	throws MalformedURLException {
		protocol = new ProtocolClient(url);
		session = null;
	}
	
	/**
	 * Runs both handshake steps and prepares the session used for token requests.
	 * @param xsd not used
	 * @param fields optional fields sent with the first handshake step
	 * @return 0 on success, otherwise the error code of the failing step
	 */
	public final int handshake(String xsd, String[] fields){

		DebugLog.log("ServerConnection: clientHandshake called.");

		int err;
		// The second step runs only when the first returned 0, since it uses the challenge, salt
		// id, session id and step that the first stored.
		if ((err = sendHello(xsd,fields)) == 0){
			if ((err = sendSessionRequest()) != 0)
				DebugLog.log("ERROR clientHandshake2 " + lastError);
		}
		else {
			DebugLog.log("ERROR clientHandshake1 " + lastError);
		}
		return err;
	}

	/**
	 * Returns 3 on an exception or a missing protocol, 4 when no reply came, 5 when the status is
	 * not 1, else 0. session is cleared first, so a failed handshake leaves no session.
	 */
	private int sendHello(String xsd, String[] fields) {
		try	{
			lastError = "";
			session = null;

			if (protocol == null){
				return 3;
			}

			//make some basic initializing
			challenge = null;
			saltId = null;
			sessionId = null;
			step = 0L;
			status = -1L;

			ElementNode resultXML = null;
			try	{
				resultXML = protocol.sendHandshake(protocolVersion, clientVersion, fields);
			}
			catch (Exception e)	{
				DebugLog.log("clientHandshake1Exception|" + e.toString());
				e.printStackTrace();
			}

			if (resultXML == null)	{
				return 4;
			}

			//Read status, challenge, salt id, session id and step from the reply
			status = parseStatus(resultXML);
			challenge = DomUtil.getFirstChildText(resultXML, "challenge");
			saltId = DomUtil.getFirstChildText(resultXML, "saltid");
			sessionId = DomUtil.getFirstChildText(resultXML, "sessionid");

			try	{
				// A missing or non-numeric step is logged and leaves step at 0.
				step = Long.parseLong(DomUtil.getFirstChildText(resultXML, "step"));
			}
			catch (Exception e)	{
				DebugLog.log("ServerConnection-ERROR: " + e.getMessage()); 
			}

			if (status != 1L){
				return 5;
			}
			// The reply step is incremented before the challenge digest uses it: a reply step of 4
			// is sent back as 5.
			step += 1L;

		}
		catch (Exception e){
			lastError = "ServerConnection ERROR clientHandshake: " + e.toString();

			DebugLog.log(lastError);

			return 3;
		}
		return 0;
	}

	/**
	 * Same return codes as sendHello, except that with no protocol it returns 0 without building a
	 * session.
	 */
	private int sendSessionRequest() {
		try
		{
			lastError = "";
			session = null;

			if (protocol != null)	{

				ElementNode resultXML = null;
				String salt = null;
				//Look up the salt for the salt id sent by the server
				salt = ObfuscatedStrings.getDecodedString(Integer.parseInt(saltId));

				if ((resultXML = protocol.sendChallenge(protocolVersion,
						computeDigest(challenge, salt, step), sessionId,
						String.valueOf(step))) != null)	{

					sessionSalt = null;

					status = parseStatus(resultXML);
					sessionSalt = DomUtil.getFirstChildText(resultXML, "sessionsalt");

					String passwordsalt = DomUtil.getFirstChildText(resultXML, "passwordsalt");

					if (status != 1L) {
						DebugLog.log("ERROR CLIENTHANDSHAKE 2 " + status);
						return 5;
					}

					// The session keeps the step sent with the challenge; requestToken advances it
					// before each token request.
					session = new DigestRequest(protocolVersion, sessionId, step, sessionSalt);
				}
				else {
					return 4;
				}
			}
		}
		catch (Exception e) {
			lastError = "ServerConnection#clientHandshake: " + e.toString();

			DebugLog.log(lastError);

			return 3;
		}
		return 0;
	}

	/**
	 * Get a new token
	 * @param appId Application ID: A string representing the application for which the token is being requested
	 * @return token if successful, "CONNECTION_ERROR" if there is no reply, null if some other error occurs.
	 */
	public final String getToken(String appId) {
		DebugLog.log("ServerConnection: getToken called for: " + appId);
		ElementNode resultXML = null;
		if (protocol == null){
			DebugLog.log("Protocol is NULL");
			return null;
		}
	    
		String extStatus = null;
		try	{
			// session is null until a handshake succeeds; requestToken then throws
			// IllegalArgumentException and this returns null.
			if ((resultXML = protocol.requestToken(session, appId)) == null){
				DebugLog.log("ERROR getToken(): resultXml is null " + resultXML);
				return "CONNECTION_ERROR";
			}
			extStatus = DomUtil.getFirstChildText(resultXML, "extended_status");
			// Any extended status other than "0" yields null.
			if (!extStatus.equals("0"))	{
				DebugLog.log("ERROR getToken(): error evaluating result " + DomUtil.getFirstChildText(resultXML, "app_key"));
				DebugLog.log("ERROR getToken(): error evaluating result " + status);
				return null;
			}
	    
			return DomUtil.getFirstChildText(resultXML, "app_key");
		}
		catch (Exception e)	{
			lastError = "ServerConnection#getToken: " + e.toString();
	    
			DebugLog.log(lastError);
		}
	   
		return null;
	}

	/**
	 * Create the digest from input data
	 * @param challenge the challange
	 * @param salt the salt
	 * @param c the step
	 * @return the step digest
	 * @throws NoSuchAlgorithmException 
	 */
	private String computeDigest(String challenge, String salt, long c) throws NoSuchAlgorithmException {
		// Digest is sha1Hex(sha1Hex(hex(step) + salt + challenge) + salt). For step 26 the inner
		// input starts with "1a".
		return sha1Hex(sha1Hex(new StringBuffer(Long.toHexString(c)).append(salt).append(challenge).toString()) + salt);
	}

	private static String sha1Hex(String data) throws NoSuchAlgorithmException {
		MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
		// getBytes uses the platform default charset, so non-ASCII salts or challenges can hash
		// differently between platforms.
		byte[] digest = sha1.digest(data.getBytes());

		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < digest.length; i++) {
			int value = digest[i] & 0xff;
			// Pads each byte to two hex digits, so 0x0a becomes "0a" and the result has 40
			// characters.
			if (value < 16) sb.append('0');
			sb.append(Integer.toHexString(value));
		}

		return sb.toString();
	}
	
	/**
	 * Returns 1 when status is "1" or when the message is exactly that text, otherwise 0. Also
	 * sets lastError to the reply's message.
	 */
	private int parseStatus(ElementNode root){
		ElementNode resultnode = null;
		int statusval = 0;
		DebugLog.log("resultXML: " + root.toString()); 

		String status = DomUtil.getFirstChildText(root, "status");
		DebugLog.log("result: " + status);

		lastError = DomUtil.getFirstChildText(root, "message");
		if (status.equals("1")){
			statusval = 1;
		}
		else if (lastError.equals("Not permitted to opt-in to Blu-Ray Club.")){
			statusval = 1;
		}
		lastError = DomUtil.getFirstChildText(root, "message");
		DebugLog.log("errorMessage: " + lastError);
		DebugLog.log("status: " + statusval);
		return statusval;
	}
}
