package com.soldalix.flowershop.bean;

import java.io.Serializable;

/**
 * One picture of a shop order, by URL.
 */
public class PicsBean implements Serializable {

    private String picPath;

    public PicsBean() {
    }

    public String getPicPath() {
        return picPath;
    }

    @Override
    public String toString() {
        return "PicsBean{" +
                "picPath='" + picPath + '\'' +
                '}';
    }
}
