/*
 * Resizes Android bitmaps, turns them into Base64 JPEG text and writes them to JPEG files.
 * scaleBitmap shrinks an image to a target width and keeps its aspect ratio. bitmapToBase64
 * decodes the image from a path when no bitmap is passed in, then compresses and encodes it.
 * saveBitmap can call scaleBitmap with a 1000 px width and then writes the file. Errors along
 * these paths mostly come back as a null result instead of an exception.
 */
package com.lanmera.baseutil;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

@SuppressWarnings("all")
public class BitmapUtils {

    /**
     * 缩放图片，按照指定的宽度进行等比例缩放
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int expectWidth) {
        if (bitmap == null) {
            return null;
        }

        // Clamps the width so the image is never enlarged: an 800 px wide bitmap asked for 1000
        // keeps 800, which gives a scale of 1.0.
        expectWidth = bitmap.getWidth() > expectWidth ? expectWidth : bitmap.getWidth();
        if (bitmap.isRecycled()) {
            return null;
        }

        int bmpWidth = bitmap.getWidth();
        int bmpHeight = bitmap.getHeight();

        // 缩放图片的尺寸
        float scaleWidth = expectWidth / (float) bmpWidth;
        Matrix matrix = new Matrix();
        // Uses the same factor on both axes to keep the aspect ratio: 2000x1500 with expectWidth
        // 1000 gives 0.5, so the result is 1000x750.
        matrix.postScale(scaleWidth, scaleWidth);

        // 产生缩放后的Bitmap对象
        Bitmap resizeBitmap = Bitmap.createBitmap(bitmap, 0, 0, bmpWidth, bmpHeight, matrix, true);
        return resizeBitmap;
    }

    public static String bitmapToBase64(String path, Bitmap bitmap, String name) {
        // The path is only used when no bitmap was passed in; an empty or null path with a null
        // bitmap returns null.
        if (bitmap == null && path != null && path.length() > 0) {
            bitmap = decodeBitmap(path);
        }
        if (bitmap == null) {
            return null;
        }
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            // Quality 100 is the highest JPEG setting, so the output is as large as JPEG allows
            // for this image.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            baos.flush();
            baos.close();
            byte[] bytes = baos.toByteArray();
            // Base64.DEFAULT wraps the output with line breaks, so callers that need a single line
            // must strip them.
            result = Base64.encodeToString(bytes, Base64.DEFAULT);
        } catch (Exception e) {
        } finally {
            try {
                baos.flush();
                baos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Stays null if compression or encoding threw, because the catch block leaves result
        // untouched.
        return result;
    }

    public static Bitmap decodeBitmap(String filename) {
        try {
            // BitmapFactory.decodeFile returns null for a missing or undecodable file rather than
            // throwing.
            Bitmap result = BitmapFactory.decodeFile(filename);
            return result;
        } catch (Exception e) {
            return null;
        }

    }

    /**
     * 保存一个bitmap到指定的路径。
     *
     * @param bmp                需要被保存的bitmap
     * @param isDownSize         是否需要缩小
     * @param absoluteOutputfile 输出的文件的绝对路径，格式为：res/picName.JPEG，
     *                           如果不存在，会自动创建该文件；如果存在，会覆盖这文件
     * @return 成功保存返回新图片路径，否则为null
     */
    public static String saveBitmap(Bitmap bmp, final boolean isDownSize, final String absoluteOutputfile) {
        Bitmap scaleBmp = bmp;
        if (isDownSize) {
            // A 1000 px width cap; narrower images keep their size because scaleBitmap never
            // upscales.
            scaleBmp = scaleBitmap(bmp, 1000);
        }
        FileOutputStream out = null;
        try {
            final String destPath = absoluteOutputfile;
            out = new FileOutputStream(destPath);
            scaleBmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
            // Recycles the caller's bitmap as well as the scaled copy, so callers must not use bmp
            // after saving it.
            bmp.recycle();
            scaleBmp.recycle();

            out.flush();
            out.close();
            return destPath;
        } catch (Exception e) {
            e.printStackTrace();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
            // A null bmp also ends here, through the exception thrown when compress is called on
            // the null result.
            return null;
        }
    }

}
