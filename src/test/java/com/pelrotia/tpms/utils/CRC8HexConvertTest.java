/*
 * Checks the CRC8 checksum against fixed byte inputs, and checks the HexConvert helpers for
 * converting, joining and padding hex data.
 */
package com.pelrotia.tpms.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class CRC8HexConvertTest {

    @Test
    public void crc8() {
        CRC8 crc = new CRC8();
        // ASCII "123456789" is expected to give 0xF4. reset must restore the starting state so the
        // next value is computed afresh.
        crc.update("123456789".getBytes(StandardCharsets.US_ASCII));
        assertEquals(0xF4, crc.getValue());
        crc.reset();
        // update(int) uses only the low byte, so 0x101 counts as the single byte 0x01, giving
        // 0x07.
        crc.update(0x101); // low byte only
        assertEquals(0x07, crc.getValue());
        crc.reset();
        // Offset 1 and length 9 select "123456789" out of the padded array, so the result matches
        // the whole-array case.
        crc.update("x123456789x".getBytes(StandardCharsets.US_ASCII), 1, 9);
        assertEquals(0xF4, crc.getValue());
    }

    @Test
    public void hexConversions() {
        assertEquals("0AFF", HexConvert.ByteArrayToHexString(new byte[]{0x0A, (byte) 0xFF}));
        assertArrayEquals(new byte[]{0x0A, (byte) 0xFF}, HexConvert.hexStringToByteArray("0aff"));
        try {
            HexConvert.hexStringToByteArray("0af");
            // This line runs only if no exception was thrown. AssertionError is not an
            // IllegalArgumentException, so it escapes the catch and fails the test.
            throw new AssertionError("odd length accepted");
        } catch (IllegalArgumentException expected) {
        }
        assertArrayEquals(new byte[]{1, 2, 3}, HexConvert.ConcatArrays(new byte[]{1}, new byte[]{}, new byte[]{2, 3}));
        // patchHexString pads short strings with leading zeros and cuts long ones down to their
        // first characters.
        assertEquals("001F", HexConvert.patchHexString("1F", 4));
        assertEquals("1234", HexConvert.patchHexString("12345", 4));
        // The output here is lowercase, unlike the uppercase output of ByteArrayToHexString.
        assertEquals("ff", new HexConvert().longToHexString(255));
    }
}
