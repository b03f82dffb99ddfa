/*
 * Holds one named group of images, with its item list and a count.
 */
package com.soldalix.flowershop.view;

import java.util.List;

public class ImageBucket {
    public int count = 0;
    public String bucketName;
    public List<ImageItem> imageList;
}
