/*
 * Closing helper for use in finally blocks.
 */
package com.meltezo.novel.sdk.utils;

import java.io.Closeable;
import java.io.IOException;

public class IoUtils2 {

    /**
     * Closes the stream, ignoring null and close errors.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            // The error is printed but not rethrown, so it cannot replace an exception already in
            // flight.
            e.printStackTrace();
        }
    }
}
