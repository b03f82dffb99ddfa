package com.soldalix.flowershop.bean;

import java.io.Serializable;

/**
 * One region (province, city, district or street) from merchant/geAreas. The four levels are
 * flat lists linked by parentId; every value is a string, so ids compare with equals.
 */
public class AllAddressBean implements Serializable {

    private String id;
    private String parentId;
    private String name;

    public AllAddressBean() {
    }

    public String getId() {
        return id;
    }

    public String getParentId() {
        return parentId;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "AllAddressBean{" +
                "id='" + id + '\'' +
                ", parentId='" + parentId + '\'' +
                ", name='" + name + '\'' +
                '}';
    }
}
