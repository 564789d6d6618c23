/*
 * Shrinks image files and bitmaps. getImageFile resolves a name inside an img folder under the
 * storage path, creating folders on demand. compressImage leaves files under toSize KB alone,
 * otherwise decodes a subsampled bitmap and writes it as JPEG quality 50 to that folder, returning
 * the new path, or the original on failure. compressImageFile uses a fixed 300 KB limit and
 * overwrites the source, while compressBitmap recompresses only in memory.
 */
package com.melvitix.jsnx.book.crypto;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import com.melvitix.mobile.util.StorageUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {
    public static File getImageFile(Context context, String fileName) {
        String storagePath = StorageUtil.getStoragePath(context);
        // storagePath is joined without a separator, so it must already end with one for the
        // folder to sit inside it.
        String filePath = storagePath + "DemoMerchant" + File.separator + "img" + File.separator;
        File file = new File(filePath);
        if (!file.exists()) {
            if (file.mkdirs()) {
                file = new File(filePath + fileName);
            } else {
                // Null signals that the folder could not be created; compressImage then keeps the
                // original path.
                file = null;
            }
        } else {
            file = new File(filePath + fileName);
        }
        return file;
    }

   public static String compressImage(Context context, String path, int toSize) {
        File file = new File(path);
        long size = file.length();
        if (size < 1024 * toSize){
            return path;
        }

        try {
            BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
            decodeOptions.inJustDecodeBounds = true;
            Bitmap bitmap;
            try (FileInputStream boundsStream = new FileInputStream(path)) {
                bitmap = BitmapFactory.decodeStream(boundsStream,
                        new Rect(0, 0,
                                0, 0), decodeOptions);
            }

            int actualH = decodeOptions.outHeight;
            int actualW = decodeOptions.outWidth;

            // Pixel count grows with the square of the side, so the side scale is the square root
            // of the size ratio: 1200 KB with toSize 300 gives sqrt(4) = 2.
            double scale = Math.sqrt(size / (float) (1024 * toSize));

            decodeOptions.outHeight = (int) (actualH / scale);
            decodeOptions.outWidth = (int) (actualW / scale);
            // Rounded to the nearest integer: scale 2 gives inSampleSize 2, halving width and
            // height, while a scale under 1.5 gives 1, meaning no subsampling.
            decodeOptions.inSampleSize = (int) (scale + 0.5);
            decodeOptions.inJustDecodeBounds = false;

            try (FileInputStream imageStream = new FileInputStream(path)) {
                bitmap = BitmapFactory.decodeStream(imageStream,
                        new Rect(0, 0,
                                0, 0), decodeOptions);
            }

            // The output keeps the source file name, so two sources with the same name write to
            // one output file.
            file = ImageUtils.getImageFile(context, file.getName());


            if (file != null && bitmap != null) {
                try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fileOutputStream);
                }
                return file.getAbsolutePath();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return path;
    }

    /**
     * 压缩图片文件（原文件覆盖），大于300K时按比例缩小并以JPEG质量50写回
     */
    public static String compressImageFile(String path) {
        int toSize = 300;
        File file = new File(path);
        long size = file.length();
        if (size < 1024 * toSize) {
            return path;
        }

        try {
            BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
            double scale = Math.sqrt(size / (float) (1024 * toSize));
            decodeOptions.inSampleSize = (int) (scale + 0.5);

            // Unlike compressImage there is no bounds pass; if decoding returns null the file
            // stays untouched.
            Bitmap bitmap = BitmapFactory.decodeFile(path, decodeOptions);
            if (bitmap != null) {
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fileOutputStream);
                fileOutputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return path;
    }

    /**
     * 以JPEG质量50压缩图片
     */
    public static Bitmap compressBitmap(Bitmap bitmap) {
        // Round-trips through JPEG quality 50 and returns a new decoded Bitmap, leaving the input
        // bitmap as it is.
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, outputStream);
        byte[] data = outputStream.toByteArray();
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }
}
