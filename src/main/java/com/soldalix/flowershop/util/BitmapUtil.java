/*
 * Downloads an image over HTTP and decodes it, with ten-second connect and read timeouts.
 */
package com.soldalix.flowershop.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载网络图片
 */
public class BitmapUtil {

    /**
     * 下载并解码 url 指向的图片，须在子线程调用；无法解码时返回 null
     */
    public static Bitmap getBitmap(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        // The finally block disconnects even when reading or decoding throws; the IOException
        // still reaches the caller.
        try {
            InputStream in = conn.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            return bitmap;
        } finally {
            conn.disconnect();
        }
    }
}
