/*
 * Holds the full detail of one reserve order as a mutable, serializable value. It covers the order
 * number and status, delivery date and time as plain strings, and the money figures. It also
 * carries a list of ReserveDetailGoodsBean line items and one ReserveDetailMerchantBean for
 * contact and address. Data goes in through the all-arguments constructor or the setters and comes
 * out through the getters, and nothing is computed, validated or copied on the way. toString nests
 * the line items' and the address's own toString output, so the three classes print as one tree.
 */
package com.soldalix.flowershop.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Serialization works end to end only if the list object stored in merchantBookingOrderItemList is
 * itself serializable; the element and address classes are. No serialVersionUID is declared, so
 * the JVM derives one from the class shape, and a field change makes older serialized copies
 * unreadable.
 */
public class ReserveDetailBean implements Serializable {
    private String orderNo;//	String	订单号
    private String orderStatusName;//	String	订单状态
    private String createTime;//	String	订单创建时间
    /**
     * Dates and times are kept as strings exactly as supplied; nothing here parses or checks their
     * format, so an ill-formed value is stored and printed unchanged.
     */
    private String deliveryDate;//	String	约定送花日期


    private String deliveryTime;//	String	约定送花时间
    private String description;//String	订单描述
    private String transportMode;//String	配送方式
    /**
     * The four money fields are independent doubles. Nothing here keeps amount equal to
     * subscription plus finalPayment, with or without freight, so whoever fills the bean must
     * supply consistent values.
     */
    private double freight;//运费
    private double subscription;//订金
    private double finalPayment;//尾款
    private double amount;//订单金额
    private int payFlag;//付款标识

    /**
     * orderStatus and paymentType are raw int codes with no mapping in this class. A bean built
     * with the no-arg constructor leaves these two, payFlag and every double at 0, and every
     * reference at null.
     */
    private int orderStatus;
    private int paymentType;
    private List<ReserveDetailGoodsBean> merchantBookingOrderItemList;
    private ReserveDetailMerchantBean merchantOrderAddress;

    public ReserveDetailBean() {
    }

    /**
     * Arguments are taken by position. payFlag, orderStatus and paymentType are adjacent ints, and
     * freight, subscription, finalPayment and amount are adjacent doubles, so swapping two of them
     * compiles silently. The money order here differs from ReserveOrderDataBean's, which takes
     * amount before finalPayment.
     */
    public ReserveDetailBean(String orderNo, String orderStatusName, String createTime, String deliveryDate,
                             String deliveryTime, String description, String transportMode, double freight,
                             double subscription, double finalPayment, double amount, int payFlag, int orderStatus,
                             int paymentType,
                             List<ReserveDetailGoodsBean> merchantBookingOrderItemList,
                             ReserveDetailMerchantBean merchantOrderAddress) {
        this.orderNo = orderNo;
        this.orderStatusName = orderStatusName;
        this.createTime = createTime;
        this.deliveryDate = deliveryDate;
        this.deliveryTime = deliveryTime;
        this.description = description;
        this.transportMode = transportMode;
        this.freight = freight;
        this.subscription = subscription;
        this.finalPayment = finalPayment;
        this.amount = amount;
        this.payFlag = payFlag;
        this.orderStatus = orderStatus;
        this.paymentType = paymentType;
        // The caller's list reference is stored as is, so later changes the caller makes to that
        // list show through getMerchantBookingOrderItemList.
        this.merchantBookingOrderItemList = merchantBookingOrderItemList;
        this.merchantOrderAddress = merchantOrderAddress;

    }

    @Override
    public String toString() {
        // Strings are wrapped in single quotes and numbers are not, and a null field prints as
        // null. Doubles use Double.toString, so a freight of 10 prints as 10.0 and 12000000 prints
        // as 1.2E7.
        return "ReserveDetailBean{" +
                "orderNo='" + orderNo + '\'' +
                ", orderStatusName='" + orderStatusName + '\'' +
                ", createTime='" + createTime + '\'' +
                ", deliveryDate='" + deliveryDate + '\'' +
                ", deliveryTime='" + deliveryTime + '\'' +
                ", description='" + description + '\'' +
                ", transportMode='" + transportMode + '\'' +
                ", freight=" + freight +
                ", subscription=" + subscription +
                ", finalPayment=" + finalPayment +
                ", amount=" + amount +
                ", payFlag=" + payFlag +
                ", orderStatus=" + orderStatus +
                ", paymentType=" + paymentType +
                ", merchantBookingOrderItemList=" + merchantBookingOrderItemList +
                ", merchantOrderAddress=" + merchantOrderAddress +
                '}';
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getOrderStatusName() {
        return orderStatusName;
    }

    public void setOrderStatusName(String orderStatusName) {
        this.orderStatusName = orderStatusName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getDeliveryDate() {
        return deliveryDate;
    }

    public void setDeliveryDate(String deliveryDate) {
        this.deliveryDate = deliveryDate;
    }

    public String getDeliveryTime() {
        return deliveryTime;
    }

    public void setDeliveryTime(String deliveryTime) {
        this.deliveryTime = deliveryTime;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTransportMode() {
        return transportMode;
    }

    public void setTransportMode(String transportMode) {
        this.transportMode = transportMode;
    }

    public double getFreight() {
        return freight;
    }

    public void setFreight(double freight) {
        this.freight = freight;
    }

    public double getSubscription() {
        return subscription;
    }

    public void setSubscription(double subscription) {
        this.subscription = subscription;
    }

    public double getFinalPayment() {
        return finalPayment;
    }

    public void setFinalPayment(double finalPayment) {
        this.finalPayment = finalPayment;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public int getPayFlag() {
        return payFlag;
    }

    public void setPayFlag(int payFlag) {
        this.payFlag = payFlag;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public int getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(int paymentType) {
        this.paymentType = paymentType;
    }

    /**
     * Returns the stored list itself, not a copy, so callers can add or remove this bean's items
     * through it; it is null if never set.
     */
    public List<ReserveDetailGoodsBean> getMerchantBookingOrderItemList() {
        return merchantBookingOrderItemList;
    }

    public void setMerchantBookingOrderItemList(List<ReserveDetailGoodsBean> merchantBookingOrderItemList) {
        this.merchantBookingOrderItemList = merchantBookingOrderItemList;
    }

    public ReserveDetailMerchantBean getMerchantOrderAddress() {
        return merchantOrderAddress;
    }

    public void setMerchantOrderAddress(ReserveDetailMerchantBean merchantOrderAddress) {
        this.merchantOrderAddress = merchantOrderAddress;
    }
}
