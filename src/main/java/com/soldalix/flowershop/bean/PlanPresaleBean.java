package com.soldalix.flowershop.bean;

import java.io.Serializable;

/**
 * One pre-sale plan on the home page: its title and the H5 page a tap opens.
 */
public class PlanPresaleBean implements Serializable {

    private String url;
    private String title;

    public PlanPresaleBean() {
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String toString() {
        return "PlanPresaleBean{" +
                "url='" + url + '\'' +
                ", title='" + title + '\'' +
                '}';
    }
}
