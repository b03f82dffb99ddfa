/*
 * Holds the summary of one reserve order: its number, three money figures, status code and name,
 * creation time and pay flag. The same eight fields, under the same names, also appear in
 * ReserveDetailBean, but nothing here converts between the two classes. Values enter through the
 * constructor or setters and leave unchanged through the getters and toString.
 */
package com.soldalix.flowershop.bean;

import java.io.Serializable;

public class ReserveOrderDataBean implements Serializable {
    private String orderNo;//	String	订单号
    /**
     * subscription, amount and finalPayment are stored independently; nothing checks that
     * subscription plus finalPayment equals amount.
     */
    private double subscription;//	订金金额
    private double amount;//	总的订单金额
    private double finalPayment;//	尾款
    /**
     * orderStatus holds a raw code and orderStatusName its text. They are set separately, so this
     * class does not keep them in agreement.
     */
    private int orderStatus;//	Integer	订单状态
    private String orderStatusName;//	String	订单状态名
    private String createTime;//	String	创建时间
    private int payFlag;//Integer	是否付款

    public ReserveOrderDataBean() {
    }

    /**
     * The money arguments run subscription, amount, finalPayment, unlike ReserveDetailBean's order
     * of subscription, finalPayment, amount. Copying a call between the two without reordering
     * shifts the values silently.
     */
    public ReserveOrderDataBean(String orderNo, double subscription, double amount, double finalPayment,
                                int orderStatus, String orderStatusName, String createTime, int payFlag) {
        this.orderNo = orderNo;
        this.subscription = subscription;
        this.amount = amount;
        this.finalPayment = finalPayment;
        this.orderStatus = orderStatus;
        this.orderStatusName = orderStatusName;
        this.createTime = createTime;
        this.payFlag = payFlag;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public double getSubscription() {
        return subscription;
    }

    public double getAmount() {
        return amount;
    }

    public double getFinalPayment() {
        return finalPayment;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public String getOrderStatusName() {
        return orderStatusName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getPayFlag() {
        return payFlag;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setSubscription(double subscription) {
        this.subscription = subscription;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setFinalPayment(double finalPayment) {
        this.finalPayment = finalPayment;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public void setOrderStatusName(String orderStatusName) {
        this.orderStatusName = orderStatusName;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setPayFlag(int payFlag) {
        this.payFlag = payFlag;
    }

    @Override
    public String toString() {
        // A payFlag or orderStatus that was never set prints as 0, which looks the same as an
        // explicit 0.
        return "ReserveOrderDataBean{" +
                "orderNo='" + orderNo + '\'' +
                ", subscription=" + subscription +
                ", amount=" + amount +
                ", finalPayment=" + finalPayment +
                ", orderStatus=" + orderStatus +
                ", orderStatusName='" + orderStatusName + '\'' +
                ", createTime='" + createTime + '\'' +
                ", payFlag=" + payFlag +
                '}';
    }
}
