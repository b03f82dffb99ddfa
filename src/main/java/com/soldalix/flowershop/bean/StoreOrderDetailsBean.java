/*
 * A flat holder for one shop order's detail, read field by field through getters. The no-argument
 * constructor sets nothing and there are no setters, so unset text fields stay null and unset
 * numbers stay 0. Four lists hang off it: goods lines, review entries, complaints and uploaded
 * pictures. Each list is null when absent rather than empty.
 */
package com.soldalix.flowershop.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Shop order detail: buyer, recipient, amount, goods, review and complaint entries, the
 * deduction, the action the merchant may take next (oprtMenu) and the pictures already uploaded.
 */
public class StoreOrderDetailsBean implements Serializable {

    /**
     * Text, like payTime and deliveryTime, which are also kept as strings rather than parsed
     * dates.
     */
    private String orderNo;
    private String payTime;
    private String orderStatusName;
    private String orderer;
    private String ordererMobile;
    private String contact;
    private String mobile;
    private String deliveryTime;
    private String cityName;
    private String districtName;
    private String address;
    /**
     * A double, unlike deductionsAmount, which is text, so the two need different handling when
     * shown or compared.
     */
    private double merchantAmount;
    /**
     * A numeric status code whose values this class does not define; it reads 0 when unset.
     */
    private int dispatchStatus;
    private List<GoodsBean> items;
    private String description;
    /**
     * Keep the field name as spelled; its getter getCheckes is named after it.
     */
    private List<CheckBean> checkes;
    private List<ComplainBean> complains;
    /**
     * Kept as a String, so arithmetic on it needs a parse first.
     */
    private String deductionsAmount;
    /**
     * An integer that selects the merchant's next action; this class defines none of its values,
     * and an unset field reads 0.
     */
    private int oprtMenu;
    /**
     * Pictures uploaded for the order as a whole, separate from the per-goods pictures inside each
     * GoodsBean of items.
     */
    private List<PicsBean> pics;

    public StoreOrderDetailsBean() {
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getPayTime() {
        return payTime;
    }

    public String getOrderStatusName() {
        return orderStatusName;
    }

    public String getOrderer() {
        return orderer;
    }

    public String getOrdererMobile() {
        return ordererMobile;
    }

    public String getContact() {
        return contact;
    }

    public String getMobile() {
        return mobile;
    }

    public String getDeliveryTime() {
        return deliveryTime;
    }

    public String getCityName() {
        return cityName;
    }

    public String getDistrictName() {
        return districtName;
    }

    public String getAddress() {
        return address;
    }

    public double getMerchantAmount() {
        return merchantAmount;
    }

    public int getDispatchStatus() {
        return dispatchStatus;
    }

    public List<GoodsBean> getItems() {
        return items;
    }

    public String getDescription() {
        return description;
    }

    public List<CheckBean> getCheckes() {
        return checkes;
    }

    public List<ComplainBean> getComplains() {
        return complains;
    }

    public String getDeductionsAmount() {
        return deductionsAmount;
    }

    public int getOprtMenu() {
        return oprtMenu;
    }

    public List<PicsBean> getPics() {
        return pics;
    }

    /**
     * Prints every field including the nested lists, so an order with many lines gives a long
     * string.
     */
    @Override
    public String toString() {
        return "StoreOrderDetailsBean{" +
                "orderNo='" + orderNo + '\'' +
                ", payTime='" + payTime + '\'' +
                ", orderStatusName='" + orderStatusName + '\'' +
                ", orderer='" + orderer + '\'' +
                ", ordererMobile='" + ordererMobile + '\'' +
                ", contact='" + contact + '\'' +
                ", mobile='" + mobile + '\'' +
                ", deliveryTime='" + deliveryTime + '\'' +
                ", cityName='" + cityName + '\'' +
                ", districtName='" + districtName + '\'' +
                ", address='" + address + '\'' +
                ", merchantAmount=" + merchantAmount +
                ", dispatchStatus=" + dispatchStatus +
                ", items=" + items +
                ", description='" + description + '\'' +
                ", checkes=" + checkes +
                ", complains=" + complains +
                ", deductionsAmount='" + deductionsAmount + '\'' +
                ", oprtMenu=" + oprtMenu +
                ", pics=" + pics +
                '}';
    }
}
