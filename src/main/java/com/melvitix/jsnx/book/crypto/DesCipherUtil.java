/*
 * Encrypts and decrypts strings with DES under the class's static key. encrypt turns the text's
 * bytes into ciphertext and then into a hex string via HexUtil, and decrypt runs the reverse path,
 * hex to bytes to a UTF-8 string. Each call builds a fresh key and Cipher, so calls share only the
 * key field. Any exception is printed and replaced by an empty result, so a failure looks the same
 * as empty output.
 */
package com.melvitix.jsnx.book.crypto;

import com.melvitix.mobile.util.HexUtil;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES加解密操作类，提供加解密方法
 */
public class DesCipherUtil {

    //默认密钥
    private static String secretKey = "";


    /**
     * DES加密
     *
     * @param text 要加密的字符串
     * @return 密文
     */
    public static String encrypt(String text) {
        try {
            SecureRandom random = new SecureRandom();

            DESKeySpec keySpec = new DESKeySpec(secretKey.getBytes());
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey key = keyFactory.generateSecret(keySpec);

            // The bare name DES leaves mode and padding to the provider default, so both methods
            // must keep the same transformation string.
            Cipher cipher = Cipher.getInstance("DES");
            // 用密钥加密
            cipher.init(Cipher.ENCRYPT_MODE, key, random);

            // A null text throws here, is caught below, and the method returns an empty string.
            byte[] data = text.getBytes();
            // 加密
            byte[] encryptedData = cipher.doFinal(data);
            text = HexUtil.bytesToHex(encryptedData);

        } catch (Exception e) {
            e.printStackTrace();
            text = "";
        }

        return text;
    }

    /**
     * DES解密方法
     *
     * @param text 待解密的密文
     * @return 解密后的明文
     */
    public static String decrypt(String text) {
        try {
            SecureRandom random = new SecureRandom();
            DESKeySpec keySpec = new DESKeySpec(
                    secretKey.getBytes());
            SecretKeyFactory keyFactory = SecretKeyFactory
                    .getInstance("DES");
            SecretKey key = keyFactory.generateSecret(keySpec);

            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, key, random);
            // 真正开始解密操作
            byte[] encryptedData = HexUtil.hexToBytes(text);
            byte[] data = cipher.doFinal(encryptedData);
            text = new String(data, "UTF-8");

        } catch (Exception e) {
            e.printStackTrace();
            text = "";
        }

        return text;
    }

}
