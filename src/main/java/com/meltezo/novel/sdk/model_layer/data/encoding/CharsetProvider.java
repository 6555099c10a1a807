/*
 * Lists the two text encodings FileCharsetDetector can report, each with the Java charset name
 * that decodes it.
 */
package com.meltezo.novel.sdk.model_layer.data.encoding;

/**
 * The text encodings FileCharsetDetector tells apart.
 */
public enum CharsetProvider {
    UTF8("UTF-8"),
    GBK("GBK");

    private final String charset;

    CharsetProvider(String charset) {
        this.charset = charset;
    }

    /**
     * The name passes straight to new String(bytes, charset), as BookFileImporter does.
     */
    public String getCharset() {
        return charset;
    }
}
