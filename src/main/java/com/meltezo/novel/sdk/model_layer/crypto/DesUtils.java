/*
 * Encrypts and decrypts strings with DES, turning the ciphertext into URL-safe Base64 text and
 * back. The public methods handle text encoding and catch every exception. The private byte
 * methods build the key from the key string and run the cipher. decrypt only reverses encrypt when
 * it is given the same key string.
 */
package com.meltezo.novel.sdk.model_layer.crypto;

import android.util.Base64;

import com.meltezo.novel.sdk.utils.StringUtils;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES加密、解密工具类
 *
 */

public class DesUtils {

    public static String encrypt(String src, String key) {
        // Empty input short-circuits to an empty string without touching the key.
        if (StringUtils.isEmpty(src)) {
            return "";
        }
        try {
            byte[] textBytes = src.getBytes("UTF-8");
            byte[] encryptedBytes = encryptBytes(textBytes, key);
            // URL_SAFE uses - and _ instead of + and /, and NO_WRAP suppresses line breaks.
            // decrypt must decode with the same flags.
            return Base64.encodeToString(encryptedBytes, Base64.URL_SAFE | Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            // A failure also returns an empty string, so callers cannot tell a failed encryption
            // from empty input.
            return "";
        }
    }

    private static byte[] encryptBytes(byte[] message, String keyStr) throws InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
        byte[] keyBytes = keyStr.getBytes();
        // DESKeySpec reads only the first 8 bytes of the key string's default-charset encoding. It
        // throws an InvalidKeyException if there are fewer than 8.
        SecretKey key = factory.generateSecret(new DESKeySpec(keyBytes));
        // Plain "DES" leaves the mode and padding to the provider default, and decryptBytes relies
        // on the same default.
        Cipher cipher = Cipher.getInstance("DES");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return cipher.doFinal(message);
    }

    public static String decrypt(String src, String key) {
        if (StringUtils.isEmpty(src)) {
            return "";
        }
        try {
            byte[] decryptedBytes = decryptBytes(Base64.decode(src, Base64.URL_SAFE | Base64.NO_WRAP), key);
            String decryptedText = new String(decryptedBytes, "UTF-8");
            return decryptedText;
        } catch (Exception e) {
            e.printStackTrace();
            // A malformed Base64 string, a wrong key or bad padding all end here as an empty
            // string.
            return "";
        }
    }

    private static byte[] decryptBytes(byte[] enc, String keyStr) throws InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
        byte[] keyBytes = keyStr.getBytes();
        SecretKey key = factory.generateSecret(new DESKeySpec(keyBytes));
        Cipher cipher = Cipher.getInstance("DES");
        cipher.init(Cipher.DECRYPT_MODE, key);
        return cipher.doFinal(enc);
    }
}
