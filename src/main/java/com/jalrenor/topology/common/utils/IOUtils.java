package com.jalrenor.topology.common.utils;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stream helpers shared by the Topology service.
 */
public final class IOUtils {
    /**
     * Reads the stream to its end; the caller closes it.
     *
     * @param inputStream the stream to read.
     * @return every remaining byte of the stream.
     */
    public static byte[] readBytes(final InputStream inputStream) throws IOException {
        // Blocks until the end of the stream and leaves it open. A stream longer than an array can
        // hold throws OutOfMemoryError.
        return inputStream.readAllBytes();
    }

    private IOUtils() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }
}
