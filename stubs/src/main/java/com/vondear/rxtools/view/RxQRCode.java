// Stands for RxTools' RxQRCode: draws a text as a QR code (zxing core) into an ImageView.
package com.vondear.rxtools.view;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

public class RxQRCode {
    public static void createQRCode(String content, int widthPix, int heightPix, ImageView codeView) {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, widthPix, heightPix);
            int[] pixels = new int[widthPix * heightPix];
            for (int y = 0; y < heightPix; y++) {
                for (int x = 0; x < widthPix; x++) {
                    pixels[y * widthPix + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(pixels, widthPix, heightPix, Bitmap.Config.ARGB_8888);
            codeView.setImageBitmap(bitmap);
        } catch (WriterException e) {
            codeView.setImageBitmap(null);
        }
    }
}
