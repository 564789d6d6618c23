/*
 * Builds QR code bitmaps and can paint a logo onto one. createQrCode turns the text into ZXing's
 * bit matrix and then copies that matrix pixel by pixel into an ARGB bitmap. addLogo takes that
 * bitmap or any other bitmap and returns a new copy with a square logo centred on it.
 */
package com.melvitix.jsnx.book.zxing.encode;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

/**
 * 二维码生成
 */
public class QrCodeEncoder {

    // 二维码图片边长(px)
    private static final int QR_SIZE = 500;
    // logo 边长占二维码边长的比例(缩放系数为 1 时)
    private static final float LOGO_RATIO = 0.2f;

    /**
     * 生成二维码图片：黑色模块、白色底，四周留 1 个模块的空白；用 H 级纠错，中间可以盖 logo。
     *
     * @param content 二维码内容
     */
    public static Bitmap createQrCode(String content) throws WriterException {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        // The margin is counted in modules, not pixels, so the quiet zone is one module wide and
        // is scaled up with the rest of the code.
        hints.put(EncodeHintType.MARGIN, 1);
        // QRCodeWriter scales the code to fill the requested 500 by 500 pixels, so the matrix can
        // be wider than the number of modules in the code.
        BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE, hints);
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            // The pixel array is row-major, so row y starts at index y times width.
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                pixels[offset + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * 在二维码中间画上 logo。logo 为 null 时原样返回二维码。
     *
     * @param src   二维码
     * @param logo  logo，例如用户头像
     * @param scale logo 大小的缩放系数，1 表示边长为二维码的 1/5
     * @return 新的图片，src 不变
     */
    public static Bitmap addLogo(Bitmap src, Bitmap logo, float scale) {
        if (logo == null) {
            return src;
        }
        int srcWidth = src.getWidth();
        int srcHeight = src.getHeight();
        // With a 500 by 500 source and scale 1, the side is 500 * 0.2 = 100, so left and top are
        // both 200 and the logo fills the rectangle from 200,200 to 300,300.
        int logoSide = (int) (Math.min(srcWidth, srcHeight) * LOGO_RATIO * scale);
        int left = (srcWidth - logoSide) / 2;
        int top = (srcHeight - logoSide) / 2;

        Bitmap bitmap = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The source is copied first so that the logo is painted over it; drawBitmap stretches the
        // whole logo into the square even if the logo is not square.
        canvas.drawBitmap(src, 0, 0, null);
        canvas.drawBitmap(logo, null, new Rect(left, top, left + logoSide, top + logoSide), null);
        return bitmap;
    }
}
