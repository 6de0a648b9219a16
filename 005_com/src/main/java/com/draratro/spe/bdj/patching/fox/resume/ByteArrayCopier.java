package com.draratro.spe.bdj.patching.fox.resume;

/**
 * An object of this class will copy a source byte array into a 
 * destination byte array given a destination position.
 */
public class ByteArrayCopier {

    /**
     * Sets the bytes contained by the source byte array given a specific offset into a destination
     * byte array with room for them.  A logical copy of this array type.
     *
     * @param destinationBytes the array which will be filled with the source array bytes.
     * @param offset the place where the copy operation will start in the destination array.
     * @param sourceBytes the array to get the bytes from.
     *
     * @return the destination byte array filled by the source begining at offset.
     */
    public static byte[] copyInto(byte[] destinationBytes, int offset, byte[] sourceBytes) {
        // Destination index i starts at offset and source index j starts at 0; every source byte
        // is copied.
        for (int i= offset, j = 0; j < sourceBytes.length; i ++) {
            destinationBytes[i] = sourceBytes[j++];
        }
        // The same destination array is returned, modified in place.
        return destinationBytes;
    }
}
