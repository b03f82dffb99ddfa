/*
 * Decodes an image file in two passes: bounds only to read its size, then pixels at a power-of-two
 * sample size.
 */
package com.soldalix.flowershop.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 图片压缩
 */
public class ImageCompressUtil {

    /**
     * 按尺寸采样解码，得到宽高不小于约 width x height 的图片
     */
    public static Bitmap compressBySize(String pathName, int targetWidth, int targetHeight) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, opts);
        int inSampleSize = 1;
        // Doubles while halving again still meets both targets; 4000x3000 for 1000x700 stops at 4,
        // giving 1000x750.
        while (opts.outWidth / (inSampleSize * 2) >= targetWidth && opts.outHeight / (inSampleSize * 2) >= targetHeight) {
            inSampleSize *= 2;
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = inSampleSize;
        return BitmapFactory.decodeFile(pathName, opts);
    }
}
