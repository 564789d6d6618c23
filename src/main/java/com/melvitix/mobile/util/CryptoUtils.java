/*
 * Hashes a password with SHA-256 over its UTF-8 bytes and uses HexUtil to turn the 32-byte digest
 * into 64 lowercase hex characters.
 */
package com.melvitix.mobile.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CryptoUtils {

    /**
     * 登录密码编码
     */
    public static String encodePassword(String pwd) {
        return encrypt(pwd);
    }

    /**
     * SHA-256摘要，小写十六进制
     */
    public static String encrypt(String pwd) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            return HexUtil.bytesToHex(digest.digest(pwd.getBytes("UTF-8")));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must support SHA-256 and UTF-8, so these checked exceptions are
            // wrapped as unchecked ones.
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
