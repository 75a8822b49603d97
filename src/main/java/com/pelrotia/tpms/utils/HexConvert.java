/*
 * Converts between byte arrays and hex strings, joins byte arrays, and formats longs as hex text
 * padded or cut to a fixed width. Each method works on its own, with no calls between them.
 */
package com.pelrotia.tpms.utils;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class HexConvert {

    private static ByteBuffer buffer = ByteBuffer.allocate(Long.BYTES);

    public static String ByteArrayToHexString(byte[] bytes) {
        final char[] hexArray = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        char[] hexChars = new char[bytes.length * 2];
        int v;
        for (int j = 0; j < bytes.length; j++) {
            // Masking turns a negative byte into a value from 0 to 255, so byte -1 becomes 0xFF
            // and prints as FF.
            v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }



    public static byte[] hexStringToByteArray(String s) throws IllegalArgumentException {
        int len = s.length();

        if(len % 2 == 1) {
            throw new IllegalArgumentException("Hex string must have even number of characters");
        }

        byte[] data = new byte[len / 2]; // Allocate 1 byte per 2 hex characters
        for(int i = 0; i < len; i+=2) {
            // Convert each character into a integer (base-16), then bit-shift into place
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4) + Character.digit(s.charAt(i + 1), 16));
        }

        return data;
    }

    public static byte[] ConcatArrays(byte[] first, byte[]... rest) {
        int totalLength = first.length;
        for (byte[] array : rest) {
            totalLength += array.length;
        }
        // copyOf copies first and zero-fills up to the total length; each rest array is then
        // written at the running offset. For example, [1,2] with [3] and [] gives [1,2,3].
        byte[] result = Arrays.copyOf(first, totalLength);
        int offset = first.length;
        for (byte[] array : rest) {
            System.arraycopy(array, 0, result, offset, array.length);
            offset += array.length;
        }
        return result;
    }

    /**
     * The result is lowercase with no leading zeros, and a negative value prints as its 16-digit
     * two's complement.
     */
    public String longToHexString(long x) {
        return Long.toHexString(x);
    }

    public static String patchHexString(String hex, int size) {
        int num_patch = size - hex.length();
        String pad = "";
        for(int i=0; i<num_patch; i++){
            pad = '0' + pad;
        }
        hex = pad + hex;
        // Pads on the left with zeros and then keeps the first size characters, so ("abc", 5)
        // gives "00abc" and ("abcdef", 4) gives "abcd".
        hex = hex.substring(0, size);
        return hex;
    }
}
