package com.soldalix.flowershop.bean;

import java.io.Serializable;

/**
 * One home banner (or bottom picture): the picture URL, the page it opens and that page's title.
 */
public class BannerListBean implements Serializable {

    private String picPath;
    private String url;
    private String title;

    public BannerListBean() {
    }

    public String getPicPath() {
        return picPath;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String toString() {
        return "BannerListBean{" +
                "picPath='" + picPath + '\'' +
                ", url='" + url + '\'' +
                ", title='" + title + '\'' +
                '}';
    }
}
