package com.soldalix.flowershop.bean;

import java.io.Serializable;

/**
 * One pre-sale plan on the home page: its picture, its title and the H5 page a tap opens.
 */
public class PlanPresaleBean implements Serializable {

    private String url;
    private String title;
    private String picPath;

    public PlanPresaleBean() {
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getPicPath() {
        return picPath;
    }

    @Override
    public String toString() {
        return "PlanPresaleBean{" +
                "url='" + url + '\'' +
                ", title='" + title + '\'' +
                ", picPath='" + picPath + '\'' +
                '}';
    }
}
