package com.pelrotia.tpms.utils;

import java.util.zip.Checksum;

/**
 * CRC-8 with polynomial 0x07, initial value 0, no reflection and no final XOR. For example, the
 * ASCII bytes "123456789" give 0xF4. One instance holds one running value.
 */
public class CRC8 implements Checksum {

    private static final int poly = 0x07;    /* x8+x2+x+1 */
    private int crc = 0x00;

    /**
     * Updates the current checksum with the specified buffer's bytes. This method simply dispatches
     * calls to the single byte update method.
     *
     * @param b buffer whose bytes are used to update the checksum
     */
    public void update(byte[] b) {
        update(b, 0, b.length);
    }

    @Override
    public void update(byte[] b, int off, int len) {
        for (int i = 0; i < len; i++)
            update(b[off + i]);
    }

    private final void update(byte b) {
        // b is sign-extended to int before the XOR, and the mask keeps one unsigned byte. For
        // example, the single byte 0x01 gives 0x07.
        crc = ((b ^ crc) & 0xFF);
        for (int j = 0; j < 8; j++)
            if ((crc & 0x80) != 0)
                crc = ((crc << 1) ^ poly) & 0xFF;
            else
                crc <<= 1;
        crc &= 0xFF;
    }

    /* (non-Javadoc)
     * @see Checksum#update(int)
     */
    @Override
    public void update(int b) {
        // Only the low 8 bits of the int are used.
        update((byte) b);
    }

    /* (non-Javadoc)
     * @see Checksum#getValue()
     */
    @Override
    public long getValue() {
        return crc & 0xFF;
    }

    /* (non-Javadoc)
     * @see Checksum#reset()
     */
    @Override
    public void reset() {
        crc = 0;
    }
}
