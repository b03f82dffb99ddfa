package com.soldalix.flowershop.bean;

import java.io.Serializable;

/**
 * One complaint on a shop order: when and what was complained about.
 */
public class ComplainBean implements Serializable {

    private String createTime;
    private String description;

    public ComplainBean() {
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return "ComplainBean{" +
                "createTime='" + createTime + '\'' +
                ", description='" + description + '\'' +
                '}';
    }
}
