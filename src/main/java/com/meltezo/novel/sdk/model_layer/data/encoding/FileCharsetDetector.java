/*
 * Picks UTF-8 or GBK for a text file from its leading bytes, answering GBK unless shown otherwise.
 * A UTF-8 byte order mark in the first three bytes settles it; otherwise scanning resumes at the
 * fourth byte and stops at the end, at a byte of 0xf0 or above, or at a pattern that is not UTF-8,
 * and only a well-formed three-byte sequence switches the answer to UTF-8.
 */
package com.meltezo.novel.sdk.model_layer.data.encoding;

import com.meltezo.novel.sdk.utils.IoUtils2;

import java.io.BufferedInputStream;
import java.io.FileInputStream;

/**
 * Guesses whether a text file is UTF-8 or GBK encoded.
 */
public class FileCharsetDetector {
    /**
     * A missing or unreadable file is logged and yields GBK.
     */
    public static CharsetProvider detect(String filePath) {
        CharsetProvider provider = CharsetProvider.GBK;
        BufferedInputStream inputStream = null;
        byte[] header = new byte[3];
        try {
            inputStream = new BufferedInputStream(new FileInputStream(filePath));
            inputStream.mark(0);
            int read = inputStream.read(header, 0, header.length);
            if (read == -1) {
                return provider;
            }
            boolean check = header[0] == (byte) 0xEF && header[1] == (byte) 0xBB && header[2] == (byte) 0xBF;
            if (check) {
                provider = CharsetProvider.UTF8;
            }
            inputStream.mark(0);
            if (!check) {
                while ((read = inputStream.read()) != -1 && read < 0xf0) { // U+0000 to U+FFFF
                    if (0x80 <= read && read <= 0xbf) // 单独出现BF以下的，也算是GBK
                        break;
                    // A valid pair such as C3 A9 lets the scan go on without deciding, so text
                    // made only of ASCII and such pairs stays GBK.
                    if (0xc0 <= read && read <= 0xdf) {
                        read = inputStream.read();
                        if (0x80 <= read && read <= 0xbf) continue; // 双字节 (0xc0-0xdf) + (0x80-0xbf)
                        else break;
                    } else if (0xe0 <= read && read <= 0xef) { // 也有可能出错，但是概率较小
                        read = inputStream.read();
                        // E4 B8 AD passes both follow-byte checks and yields UTF8; any other
                        // follow byte ends the scan with the answer unchanged.
                        if (0x80 <= read && read <= 0xbf) {
                            read = inputStream.read();
                            if (0x80 <= read && read <= 0xbf) {
                                provider = CharsetProvider.UTF8;
                                break;
                            }
                        }
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils2.closeQuietly(inputStream);
        }
        return provider;
    }
}
