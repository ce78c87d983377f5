/*
 * Renders text as a QR code bitmap with ZXing and overlays a logo on a QR bitmap. createQrBitmap
 * encodes the string into a square bit matrix with a one-module margin and copies it pixel by
 * pixel into an RGB_565 bitmap. addWatermark copies the QR image onto a new bitmap, then draws the
 * logo scaled to one fifth of the QR width, centred. Both methods return null when encoding or
 * drawing throws.
 */
package com.xiaomi.commonlib.qrcode;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.MultiFormatWriter;

import java.util.Hashtable;
import java.util.Map;

public class QRCodeGenerator {

    private static final String TAG = "QRGenerator";

    private static final int BLACK = 0xff000000;
    private static final int WHITE = 0xFFFFFFFF;


    public static Bitmap addWatermark(Bitmap qrBit, Bitmap logoBit) {
        if (qrBit == null) {
            return null;
        }
        if (logoBit == null) {
            return qrBit;
        }
        int qrBitWidth = qrBit.getWidth();
        int qrBitHeight = qrBit.getHeight();
        int logoBitWidth = logoBit.getWidth();
        int logoBitHeight = logoBit.getHeight();

        // An empty QR bitmap gives null, while an empty logo just returns the QR bitmap unchanged.
        if (qrBitWidth == 0 || qrBitHeight == 0) {
            return null;
        }
        if (logoBitWidth == 0 || logoBitHeight == 0) {
            return qrBit;
        }
        // Scale factor that makes the logo one fifth of the QR width. For example, a 500-pixel QR
        // and a 200-pixel logo give 100 / 200 = 0.5. The height uses the same factor, so the logo
        // keeps its aspect ratio.
        float radio = (1f * qrBitWidth / 5f) / logoBitWidth;

        // RGB_565 stores no alpha, so the result is fully opaque.
        Bitmap bm = Bitmap.createBitmap(qrBitWidth, qrBitHeight, Bitmap.Config.RGB_565);
        try {
            Canvas canvas = new Canvas(bm);
            canvas.drawBitmap(qrBit, 0, 0, null);
            // The canvas is scaled about the centre before the logo is drawn at its centred
            // offset, so the logo stays centred. With the numbers above, the logo spans 150 to 350
            // before scaling and 200 to 300 after.
            canvas.scale(radio, radio, qrBitWidth / 2, qrBitHeight / 2);
            canvas.drawBitmap(logoBit, (qrBitWidth - logoBitWidth) / 2, (qrBitHeight - logoBitHeight) / 2, null);
            canvas.save();
            canvas.restore();
        } catch (Exception e) {
            Log.e(TAG, "error to add watermark: ", e);
            return null;
        }

        return bm;
    }

    public static Bitmap createQrBitmap(String strings, int size) {
        Map<EncodeHintType, Integer> hashtable = new Hashtable();
        // Sets a quiet zone of one module around the code, narrower than ZXing's default.
        hashtable.put(EncodeHintType.MARGIN, 1);

        MultiFormatWriter writer = new MultiFormatWriter();
        BitMatrix bitMatrix;
        try {
            bitMatrix = writer.encode(strings, BarcodeFormat.QR_CODE, size, size, hashtable);
        } catch (Exception e) {
            Log.e(TAG, "error to encode: ", e);
            return null;
        }
        // The size comes from the encoder, which may exceed the requested size when the code needs
        // more modules, so the bitmap uses these dimensions.
        int width = bitMatrix.getWidth();
        int height = bitMatrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                // Row-major index: pixel (x, y) is stored at y * width + x, which matches the
                // stride of width passed to setPixels.
                pixels[offset + x] = bitMatrix.get(x, y) ? BLACK : WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
