/*
 * Formats a byte array as uppercase hexadecimal text, two digits per byte.
 */
package bratatix.utils;

import java.util.HexFormat;

public class DatatypeConverter {

    public static String printHexBinary(byte[] data) {
        return HexFormat.of().withUpperCase().formatHex(data);
    }
}
