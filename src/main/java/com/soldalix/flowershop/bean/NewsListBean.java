/*
 * Holds a numeric code, a message and a list of notice entries. There are no setters, so an
 * instance made here keeps code 0 and null message and data.
 */
package com.soldalix.flowershop.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The whole merchant/arrivalNotice reply: code, message and one page of notices in data.
 */
public class NewsListBean implements Serializable {

    private int code;
    private String message;
    /**
     * Null rather than empty when never set, so check it before iterating.
     */
    private List<NewsListDataBean> data;

    public NewsListBean() {
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<NewsListDataBean> getData() {
        return data;
    }

    @Override
    public String toString() {
        return "NewsListBean{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", data=" + data +
                '}';
    }
}
