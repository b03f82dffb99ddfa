package com.soldalix.flowershop.bean;

import java.io.Serializable;

/**
 * One shop order in the order lists. status is the display text, since the list shows it as it
 * comes.
 */
public class StoreOrderBean implements Serializable {

    private String orderNo;
    private double merchantAmount;
    private String status;
    private String payTime;

    public StoreOrderBean() {
    }

    public String getOrderNo() {
        return orderNo;
    }

    public double getMerchantAmount() {
        return merchantAmount;
    }

    public String getStatus() {
        return status;
    }

    public String getPayTime() {
        return payTime;
    }

    @Override
    public String toString() {
        return "StoreOrderBean{" +
                "orderNo='" + orderNo + '\'' +
                ", merchantAmount=" + merchantAmount +
                ", status='" + status + '\'' +
                ", payTime='" + payTime + '\'' +
                '}';
    }
}
