/*
 * Stand-in for the outside class base64.Base64Decoder that part 003 calls. It serves only the hidden strings of 003's
 * ObfuscatedStrings (the salts of the service handshake). By the project's rules those strings are not decoded, so no
 * working decoder is written: decode refuses, and the handshake step that needs a salt fails through 003's own
 * error path (ServerConnection.sendSessionRequest).
 */
package base64;

public final class Base64Decoder {
  private Base64Decoder() {
  }

  public static byte[] decode(String encoded) {
    throw new UnsupportedOperationException("stand-in: hidden strings are not decoded");
  }
}
