package com.pelrotia.tpms.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A running checksum fed byte by byte. getValue reads the state built up since the last reset.
 */
public interface CRC extends Comparable<CRC> {

    /**
     * Get the current value
     *
     * @return the current CRC value
     */
    public long getValue();

    /**
     * Reset the internal crc bytes.
     */
    public void reset();

    public void writeCRC(OutputStream outputStream) throws IOException;

    public boolean readAndCheck(InputStream inputStream) throws IOException;

    public void update(final byte b);

    public void update(final byte[] buffer, final int start, final int length);
}
