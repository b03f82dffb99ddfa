package com.soldalix.flowershop.bean;

import java.io.Serializable;

/**
 * One review entry of a shop order: when and what the reviewer wrote.
 */
public class CheckBean implements Serializable {

    private String createTime;
    private String comments;

    public CheckBean() {
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getComments() {
        return comments;
    }

    @Override
    public String toString() {
        return "CheckBean{" +
                "createTime='" + createTime + '\'' +
                ", comments='" + comments + '\'' +
                '}';
    }
}
