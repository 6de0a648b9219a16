/* Stand-in: the Gigya SDK's SigUtils (the SDK is not on Maven Central), for 006_b2b. */
package com.gigya.socialize;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/** Signature checks: Base64(HMAC-SHA1(Base64-decoded secret, text)). */
public class SigUtils {

    public static boolean validateUserSignature(String UID, String timestamp, String secret, String signature)
            throws InvalidKeyException, UnsupportedEncodingException {
        return calcSignature(timestamp + "_" + UID, secret).equals(signature);
    }

    public static String calcSignature(String text, String secret)
            throws InvalidKeyException, UnsupportedEncodingException {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(Base64.getDecoder().decode(secret), "HmacSHA1"));
            return Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes("UTF-8")));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
