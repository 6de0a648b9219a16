/*
 * Unchecked DOM failure; only the message reaches RuntimeException, and the code is not kept.
 */
package org.w3c.dom;

public final class DomException extends RuntimeException {
    public DomException(short code, String m) {
        super(m);
    }
}
