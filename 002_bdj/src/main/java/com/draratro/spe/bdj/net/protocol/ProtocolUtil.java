package com.draratro.spe.bdj.net.protocol;

import com.draratro.spe.bdj.net.DigestUtil;

import java.security.NoSuchAlgorithmException;

/**
 * Helper functions for protocol requests and responses.
 */
public class ProtocolUtil {
    
    /**
     * Computes the salted hash of a passcode: the SHA-1 of
     * devID + saltID + currentPass, then the SHA-1 of that hash + saltID.
     */
    public static String computeSaltedHash(String currentPass, String saltID,
       String devID) throws NoSuchAlgorithmException {
       
        String preHash = null;
        String result = null;
        
        preHash = devID + saltID + currentPass;
        
        result = DigestUtil.computeDigest(preHash, "SHA-1");   
        
        preHash = result + saltID;
        
        result = DigestUtil.computeDigest(preHash, "SHA-1");
        
        return result;
    }

    /**
     * Compute the next requestid in a wrap-around fashion.
     */
    public static int nextWrappedIndex(int requestID) {
        
        int result = 0;
               
        result = requestID + 1;
        
        if(result >= Integer.MAX_VALUE) {
            result = 0;
        }        
        
        return result;
    }

    

}
