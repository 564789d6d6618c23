package backend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.zip.DeflaterOutputStream;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The crypto the client uses, seen from the server side.
 * <ul>
 * <li>Envelope: AES-128-CBC/PKCS5 (= PKCS7), key = bytes 0-15 and IV = bytes 16-31 of the hex
 * constant the client passes to PEJniLib, standard Base64.</li>
 * <li>User fields and phone numbers: DESede/ECB/PKCS5Padding with DESedeKeySpec(key bytes),
 * standard Base64 (the client's CipherUtils).</li>
 * <li>Passwords and trade PINs: lowercase hex SHA-256 of the UTF-8 text.</li>
 * </ul>
 */
final class Crypto {

    static final String ENVELOPE_HEX =
            "9D4F049E87C114AED42BB12FD669359E360293177831E93366E209269C1231044F2D1A1AFBB2D359E09B478E3BC320BB"
            + "832CFA04BD6E3CBE100897D67C0597E20BD7B7785582B8ECC7E7A856143EC811EC245730A6C5A1FAB33852EECEFBD4B9"
            + "6C2CE2F83252AD1A066F5020AE7E2A5790272C554710A55BD6B4FE31CED3BE27";

    /** Key of the user fields ("abcdefgh" and 16 spaces). */
    static final String USER_KEY = "abcdefgh" + "                ";

    /** Keys some screens use for a phone number, tried in this order. */
    static final String[] PHONE_KEYS = {USER_KEY, "REPLACE_WITH_24_BYTE_KEY"};

    private static final byte[] AES_KEY = new byte[16];
    private static final byte[] AES_IV = new byte[16];

    static {
        for (int i = 0; i < 32; i++) {
            byte b = (byte) Integer.parseInt(ENVELOPE_HEX.substring(2 * i, 2 * i + 2), 16);
            if (i < 16) AES_KEY[i] = b; else AES_IV[i - 16] = b;
        }
    }

    private Crypto() {
    }

    // ---- envelope ----

    static String aesEncrypt(String plain) {
        try {
            return Base64.getEncoder().encodeToString(aes(Cipher.ENCRYPT_MODE).doFinal(plain.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Returns null when the text is not valid Base64 or does not decrypt. */
    static String aesDecrypt(String base64) {
        try {
            byte[] raw = Base64.getMimeDecoder().decode(base64);
            return new String(aes(Cipher.DECRYPT_MODE).doFinal(raw), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    private static Cipher aes(int mode) throws GeneralSecurityException {
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(mode, new SecretKeySpec(AES_KEY, "AES"), new IvParameterSpec(AES_IV));
        return c;
    }

    // ---- field encryption ----

    static String desEncrypt(String plain, String key) {
        try {
            return Base64.getEncoder().encodeToString(des(Cipher.ENCRYPT_MODE, key)
                    .doFinal((plain == null ? "" : plain).getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Returns null when the value does not decrypt with this key. */
    static String desDecrypt(String base64, String key) {
        try {
            byte[] raw = Base64.getMimeDecoder().decode(base64);
            return new String(des(Cipher.DECRYPT_MODE, key).doFinal(raw), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    /** Decrypts an encrypted field with the first known key that gives a printable result. */
    static String desDecryptAnyKey(String base64) {
        if (base64 == null || base64.isEmpty()) return null;
        for (String key : PHONE_KEYS) {
            String plain = desDecrypt(base64, key);
            if (plain != null && plain.codePoints().noneMatch(Character::isISOControl)) return plain;
        }
        return null;
    }

    /** Decrypts a phone number with the known keys; null when no key gives digits. */
    static String decryptPhone(String base64) {
        if (base64 == null || base64.isEmpty()) return null;
        for (String key : PHONE_KEYS) {
            String plain = desDecrypt(base64, key);
            if (plain != null && plain.matches("\\d{5,15}")) return plain;
        }
        return null;
    }

    private static Cipher des(int mode, String key) throws GeneralSecurityException {
        SecretKeyFactory factory = SecretKeyFactory.getInstance("DESede");
        SecretKey secret = factory.generateSecret(new DESedeKeySpec(key.getBytes(StandardCharsets.UTF_8)));
        Cipher c = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        c.init(mode, secret);
        return c;
    }

    // ---- hashes and compression ----

    static String sha256Hex(String text) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] deflate(byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(out)) {
            z.write(data);
        }
        return out.toByteArray();
    }
}
