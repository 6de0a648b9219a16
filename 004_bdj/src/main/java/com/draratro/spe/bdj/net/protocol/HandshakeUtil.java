package com.draratro.spe.bdj.net.protocol;

import com.draratro.spe.bdj.net.HashUtil;

import java.security.NoSuchAlgorithmException;

/**
 * Container for Handshake protocol utility methods
 */
public class HandshakeUtil
{
	
	/**
	 * The result is SHA-1 over (first digest + cookie), where the first digest is SHA-1 over
	 * handle + cookie + vaHash, in that order.
	 */
	public static String computeHandshakeHash( String vaHash, String cookie, String hBDHandle ) throws NoSuchAlgorithmException
	{
		String firstDigest = HashUtil.digestString(new StringBuffer().append(hBDHandle).append(cookie).append(vaHash).toString(), "SHA-1");
		return HashUtil.digestString(new StringBuffer().append(firstDigest).append(cookie).toString(), "SHA-1");
	}

	public static int nextCounter( int ctr )
	{
		// increments the counter and wraps around to 0 at Integer.MAX_VALUE
		int nextCtr = ctr + 1;
		
		// Only Integer.MAX_VALUE - 1 makes nextCtr equal MAX_VALUE and reset to 0; MAX_VALUE
		// itself overflows to Integer.MIN_VALUE, which this test does not reset.
		if( nextCtr >= Integer.MAX_VALUE )
			nextCtr = 0;
		
		return nextCtr;
	}

}
