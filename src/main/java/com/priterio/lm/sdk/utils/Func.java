package com.priterio.lm.sdk.utils;

/**
 * Byte helpers shared by the modules and the OTA classes.
 */
public class Func {

    /**
     * a followed by b, e.g. {1, 2} and {3} give {1, 2, 3}.
     */
    public static byte[] concatByteArrays(byte[] a, byte[] b) {
        byte[] out = new byte[a.length + b.length];
        System.arraycopy(a, 0, out, 0, a.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }

    /**
     * The watch reads UTF-16 text little-endian. Text that starts with the big-endian byte-order
     * mark FE FF has every byte pair swapped (the mark becomes FF FE); any other text is returned
     * as it is.
     */
    public static byte[] chkTextByteOrder(byte[] bytes) {
        if (bytes.length < 2 || (bytes[0] & 0xff) != 0xfe || (bytes[1] & 0xff) != 0xff) {
            return bytes;
        }
        byte[] out = new byte[bytes.length];
        for (int i = 0; i + 1 < bytes.length; i += 2) {
            out[i] = bytes[i + 1];
            out[i + 1] = bytes[i];
        }
        return out;
    }
}
