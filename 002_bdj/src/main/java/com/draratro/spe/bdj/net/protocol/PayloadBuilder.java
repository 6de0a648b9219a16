package com.draratro.spe.bdj.net.protocol;

/**
 * Builds the handshake key from the hidden protocol strings (ProtocolStrings). Those strings are
 * not decoded in this build, so no key can be built: the handshake takes its error path.
 */
public class PayloadBuilder {
	/**
	 * Always throws, for every index, so every caller must handle the exception.
	 */
	public static String buildPayload(int index) throws Exception {
		throw new Exception("PayloadBuilder: protocol strings are not available");
	}
}
