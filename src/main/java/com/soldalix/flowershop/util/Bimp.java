/*
 * Process-wide static state, so every screen shares the same lists. The synchronized wrappers lock
 * each single call, but iterating still needs a block synchronized on the list.
 */
package com.soldalix.flowershop.util;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 已选图片：drr 为文件路径（最多 9 张），bmp 为按同样顺序解码的图片，max 为已解码的张数
 */
public class Bimp {

    public static int max = 0;

    public static List<Bitmap> bmp = Collections.synchronizedList(new ArrayList<Bitmap>());

    public static List<String> drr = Collections.synchronizedList(new ArrayList<String>());
}
