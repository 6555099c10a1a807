/*
 * Wraps the bytes in a gzip or zlib stream, then readText drains that stream into memory and
 * decodes it with the named charset. Any IOException, such as a wrong header, corrupt data or an
 * unknown charset name, is printed and turns into "". The stream is always closed, whether reading
 * succeeds or fails.
 */
package com.meltezo.novel.sdk.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

/**
 * Unpacks gzip or zlib (deflate) bodies into text. Data that does not unpack gives "".
 */
public class CompressionUtils {

    public static String decompressGzip(byte[] data, String charsetName) {
        try {
            // The GZIPInputStream constructor already reads the header, so data without the gzip
            // magic fails here and ends in the catch.
            return readText(new GZIPInputStream(new ByteArrayInputStream(data)), charsetName);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String decompressZlib(byte[] data, String charsetName) {
        try {
            return readText(new InflaterInputStream(new ByteArrayInputStream(data)), charsetName);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    private static String readText(InputStream in, String charsetName) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Reads in 4 KB chunks; for example, 10,000 unpacked bytes take three reads before
            // read returns -1.
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // An unknown charset name throws UnsupportedEncodingException, which is an
            // IOException, so callers get "".
            return out.toString(charsetName);
        } finally {
            // Closing in finally also releases the decompressor when reading fails partway.
            IoUtils2.closeQuietly(in);
        }
    }
}
