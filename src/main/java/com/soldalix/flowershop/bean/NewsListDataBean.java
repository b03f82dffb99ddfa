/*
 * Holds a title, a creation date string and the value named flw_name as a serializable record with
 * getters, setters and a toString.
 */
package com.soldalix.flowershop.bean;

import java.io.Serializable;

public class NewsListDataBean implements Serializable {

    private String title;
    /**
     * The date is kept as text exactly as received; no parsing or time zone handling happens here.
     */
    private String created_date;
    private String flw_name;

    public NewsListDataBean() {
    }

    public NewsListDataBean(String title, String created_date, String flw_name) {
        this.title = title;
        this.created_date = created_date;
        this.flw_name = flw_name;
    }

    public String getTitle() {
        return title;
    }

    public String getCreated_date() {
        return created_date;
    }

    public String getFlw_name() {
        return flw_name;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCreated_date(String created_date) {
        this.created_date = created_date;
    }

    public void setFlw_name(String flw_name) {
        this.flw_name = flw_name;
    }

    @Override
    public String toString() {
        return "NewsListBean{" +
                "title='" + title + '\'' +
                ", created_date='" + created_date + '\'' +
                ", flw_name='" + flw_name + '\'' +
                '}';
    }
}
