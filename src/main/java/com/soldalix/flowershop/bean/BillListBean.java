package com.soldalix.flowershop.bean;

import java.io.Serializable;

/**
 * One account bill row. All three values are display strings; they go straight to setText.
 */
public class BillListBean implements Serializable {

    private String type;
    private String createTime;
    private String amount;

    public BillListBean() {
    }

    public String getType() {
        return type;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getAmount() {
        return amount;
    }

    @Override
    public String toString() {
        return "BillListBean{" +
                "type='" + type + '\'' +
                ", createTime='" + createTime + '\'' +
                ", amount='" + amount + '\'' +
                '}';
    }
}
