/*
 * Calls AesUtils.encrypt with the default AES/ECB/PKCS5Padding, and turns null input or any thrown
 * exception into a null result.
 */
package com.meltezo.novel.sdk.model_layer.crypto;

/**
 * 防止抛出异常的AES加密
 *
 */
public class SafeAesEncryptor {

    public static byte[] encrypt(byte[] text, byte[] key) {
        if (text == null || key == null) {
            return null;
        }
        try {
            return AesUtils.encrypt(text, key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
