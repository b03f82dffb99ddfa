/*
 * Holds a numeric code, a message and a list of purchase orders. Nothing here sets the fields, so
 * an instance made here keeps code 0 and null message and data.
 */
package com.soldalix.flowershop.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The whole merchantOrder/getMyMerchantOrders reply: code, message and one page of orders in data.
 */
public class PurchaseOrderBean implements Serializable {

    private int code;
    private String message;
    /**
     * Null rather than empty when never set, so check it before iterating.
     */
    private List<PurchaseOrderDataBean> data;

    public PurchaseOrderBean() {
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<PurchaseOrderDataBean> getData() {
        return data;
    }

    @Override
    public String toString() {
        return "PurchaseOrderBean{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", data=" + data +
                '}';
    }
}
