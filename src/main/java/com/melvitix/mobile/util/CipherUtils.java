/*
 * Static helpers of several unrelated kinds: Triple DES string encryption with Base64 text, zlib
 * file inflation, Base64 encoding of files and bitmaps, phone and email pattern checks, date
 * comparison, dp to pixel conversion and a local IPv4 lookup. encrypt and decrypt both build their
 * key with secretKey, so the same key string must be passed on both sides. decrypt turns every
 * failure into an empty string, while encrypt lets its exceptions reach the caller. No state is
 * kept between calls.
 */
package com.melvitix.mobile.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.zip.InflaterInputStream;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

public class CipherUtils {

    private static final String ALGORITHM = "DESede";
    private static final String TRANSFORMATION = "DESede/ECB/PKCS5Padding";

    /**
     * 3DES加密，结果Base64编码
     *
     * @param value 明文
     * @param key   24字节密钥
     */
    public static String encrypt(String value, String key) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // secretKey uses the UTF-8 bytes of the key; DESedeKeySpec needs at least 24 bytes and
        // reads only the first 24, so a shorter key throws InvalidKeyException.
        cipher.init(Cipher.ENCRYPT_MODE, secretKey(key));
        // With PKCS5 padding the ciphertext is rounded up to the next multiple of 8 bytes. For
        // example, 5 UTF-8 bytes give 8 bytes of ciphertext and 12 Base64 characters, with no line
        // breaks because of NO_WRAP.
        byte[] encrypted = cipher.doFinal(value.getBytes("UTF-8"));
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }

    /**
     * 3DES解密，解密失败返回空串
     *
     * @param value Base64编码的密文
     * @param key   24字节密钥
     */
    public static String decrypt(String value, String key) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, secretKey(key));
            // Malformed Base64, a wrong key and bad padding all throw here and end in the catch
            // below.
            byte[] data = cipher.doFinal(Base64.decode(value, Base64.NO_WRAP));
            return new String(data, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private static SecretKey secretKey(String key) throws Exception {
        DESedeKeySpec spec = new DESedeKeySpec(key.getBytes("UTF-8"));
        return SecretKeyFactory.getInstance(ALGORITHM).generateSecret(spec);
    }

    /**
     * 解压下载的通讯录数据库（zlib压缩）
     *
     * @param src 压缩文件路径
     * @param dst 解压后文件路径
     */
    public static void extractFile(String src, String dst) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new InflaterInputStream(new FileInputStream(src));
            out = new FileOutputStream(dst);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // Closing here, inside the try, means a failed final flush also reaches the catch and
            // removes dst. Nulling out afterwards stops the finally block from closing it a second
            // time.
            out.close();
            out = null;
        } catch (IOException e) {
            e.printStackTrace();
            // 解压失败不留下不完整的数据库文件
            closeQuietly(out);
            out = null;
            new File(dst).delete();
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    public static void decryptFile(String src, String dst) {
        extractFile(src, dst);
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 文件内容Base64编码
     *
     * @param filePath 文件路径
     */
    public static String encodeBase64(String filePath) throws IOException {
        return Base64.encodeToString(readFile(filePath), Base64.NO_WRAP);
    }

    public static String encodeFile(String path) throws IOException {
        return encodeBase64(path);
    }

    /**
     * 图片JPEG压缩后Base64编码
     */
    public static String encodeBitmap(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 100 gives the largest JPEG, and any alpha channel is dropped because JPEG has
        // none.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    private static byte[] readFile(String filePath) throws IOException {
        // The whole file is read into memory before it is encoded, so memory use grows with the
        // file size.
        FileInputStream in = new FileInputStream(filePath);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /**
     * 校验手机号码
     */
    public static boolean isMobileNumber(String mobile) {
        // Accepts exactly 11 digits: a leading 1, then a digit from 3 to 9, then nine more digits,
        // with nothing else before or after.
        return mobile != null && mobile.matches("^1[3-9]\\d{9}$");
    }

    public static boolean isValidMobileNo(String mobile) {
        return isMobileNumber(mobile);
    }

    /**
     * 校验固定电话，如 025-12345678
     */
    public static boolean isValidFixedPhone(String phone) {
        // Requires a 0 and a two- or three-digit area code, an optional hyphen, then 7 or 8
        // digits, which is 10 to 13 characters in all.
        return phone != null && phone.matches("^0\\d{2,3}-?\\d{7,8}$");
    }

    /**
     * 校验邮箱
     */
    public static boolean isValidEmail(String email) {
        // \w covers letters, digits and underscore; the domain needs at least one dot-separated
        // label after its first part.
        return email != null && email.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    }

    /**
     * 比较两个yyyy-MM-dd日期
     *
     * @return 1 date1早于date2，0 相同，-1 date1晚于date2
     */
    public static int compareDates(String date1, String date2) throws ParseException {
        // The formatter is lenient by default, so an out-of-range month or day rolls over into a
        // valid date instead of throwing.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date d1 = format.parse(date1);
        Date d2 = format.parse(date2);
        // The operands are reversed from the usual order, so a date1 earlier than date2 gives 1.
        return d2.compareTo(d1);
    }

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5 = 28.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return ScreenUtil.getScreenWidth(context);
    }

    /**
     * 本机IPv4地址，取不到返回空串
     */
    public static String getIpAddress(Context context) {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            // Returns the first non-loopback IPv4 address in interface enumeration order,
            // whichever interface that happens to be; getNetworkInterfaces can return null when
            // there are none.
            while (interfaces != null && interfaces.hasMoreElements()) {
                Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses();
                while (addresses.hasMoreElements()) {
                    InetAddress address = addresses.nextElement();
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return "";
    }
}
