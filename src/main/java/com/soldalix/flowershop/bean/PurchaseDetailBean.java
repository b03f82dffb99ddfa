/*
 * Extends the list-order bean with payment type, transport mode, remark and the goods lines, so
 * one object carries both the list fields and the detail fields.
 */
package com.soldalix.flowershop.bean;

import java.util.List;

/**
 * Purchase order detail: the list order plus how it is paid and delivered, the remark and its
 * goods lines.
 */
public class PurchaseDetailBean extends PurchaseOrderDataBean {

    /**
     * A plain int code that this class does not interpret; it reads 0 when unset.
     */
    private int paymentType;
    private String transportMode;
    private String description;
    /**
     * Null rather than empty when no goods lines were set.
     */
    private List<PurchaseDetailGoodsBean> merchantOrderItemList;

    public PurchaseDetailBean() {
    }

    public int getPaymentType() {
        return paymentType;
    }

    public String getTransportMode() {
        return transportMode;
    }

    public String getDescription() {
        return description;
    }

    public List<PurchaseDetailGoodsBean> getMerchantOrderItemList() {
        return merchantOrderItemList;
    }

    /**
     * The parent's toString output is appended inside this one, so both sets of fields appear in
     * one string.
     */
    @Override
    public String toString() {
        return "PurchaseDetailBean{" +
                "paymentType=" + paymentType +
                ", transportMode='" + transportMode + '\'' +
                ", description='" + description + '\'' +
                ", merchantOrderItemList=" + merchantOrderItemList +
                ", " + super.toString() +
                '}';
    }
}
