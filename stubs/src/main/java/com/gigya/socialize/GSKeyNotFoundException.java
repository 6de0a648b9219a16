/* Stand-in: the Gigya SDK's GSKeyNotFoundException (the SDK is not on Maven Central), for 006_b2b. */
package com.gigya.socialize;

/** Thrown by GSObject when a key is asked for that the object does not hold. */
public class GSKeyNotFoundException extends Exception {

    private static final long serialVersionUID = 1L;

    public GSKeyNotFoundException(String message) {
        super(message);
    }
}
