/*
 * Wraps raw bytes as an AES key and runs a single-shot JCE encryption with either a caller-chosen
 * or a default transformation. encryptWith builds the key with createKey and passes it to encrypt.
 * The two-argument encrypt just fixes the transformation to AES/ECB/PKCS5Padding. Nothing is
 * cached, so each call gets a new Cipher.
 */
package com.meltezo.novel.sdk.model_layer.crypto;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * 负责AES加密的工具类
 * 可配置不同的 transformation
 *
 */
public class AesUtils {

    /**
     * 根据key字节数组，创建Aes的Key
     * @param aesKey key
     * @return Key
     */
    public static Key createKey(byte[] aesKey){
        // No length check happens here. A key that is not 16, 24 or 32 bytes is rejected later by
        // cipher.init with an InvalidKeyException.
        Key key = new SecretKeySpec(aesKey, "AES");
        return key;
    }

    /**
     * AES加密
     * @param secretKey 加密的数据
     * @param key AES key
     * @param transformation AES类型，eg：AES/ECB/PKCS5Padding
     * @return 加密后的bytes
     * @throws InvalidKeyException
     * @throws NoSuchAlgorithmException
     * @throws BadPaddingException
     * @throws IllegalBlockSizeException
     * @throws NoSuchPaddingException
     */
    public static byte[] encrypt(byte[] secretKey, Key key, String transformation) throws InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Cipher cipher = Cipher.getInstance(transformation);
        cipher.init(Cipher.ENCRYPT_MODE, key);
        // The bytes passed as secretKey are what get encrypted. With PKCS5Padding the output is
        // rounded up to the next 16-byte block: 20 input bytes give 32, and exactly 16 also give
        // 32 because a full padding block is added.
        return cipher.doFinal(secretKey);
    }

    public static byte[] encrypt(byte[] secretKey, byte[] aesKey) throws InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        return encryptWith(secretKey, aesKey, "AES/ECB/PKCS5Padding");
    }

    public static byte[] encryptWith(byte[] secretKey, byte[] aesKey, String transformation) throws InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Key key = createKey(aesKey);
        return encrypt(secretKey, key, transformation);
    }

}
