/*
 * Holds one purchase order as a serializable value: id, order number, price, yunfei, emergency
 * fee, a numeric status with its display name, the creation time as text, and an account amount.
 * The two full constructors differ only in accountAmount: the eight-argument form leaves it at 0.0
 * and the nine-argument form sets it. No field is derived from another, so any total is the
 * caller's to compute.
 */
package com.soldalix.flowershop.bean;

import java.io.Serializable;

public class PurchaseOrderDataBean implements Serializable {

    private int id;
    private String orderNumber;
    /**
     * price, yunfei and emergencyFee are doubles, so adding values such as 0.1 and 0.2 gives
     * 0.30000000000000004, not 0.3.
     */
    private double price;
    private double yunfei;
    private double emergencyFee;
    /**
     * status and orderStatusName are set independently, and nothing here keeps them in step, so
     * changing one through a setter leaves the other as it was.
     */
    private int status;
    private String orderStatusName;
    private String createTime;
    /**
     * Stays 0.0 under the no-argument and eight-argument constructors, so a zero here cannot tell
     * an unset amount from a real zero.
     */
    private double accountAmount;

    public PurchaseOrderDataBean() {
    }

    /**
     * Leaves accountAmount at its default of 0.0.
     */
    public PurchaseOrderDataBean(int id, String orderNumber, double price, double yunfei, double emergencyFee, int status, String orderStatusName, String createTime) {
        this.id = id;
        this.orderNumber = orderNumber;
        this.price = price;
        this.yunfei = yunfei;
        this.emergencyFee = emergencyFee;
        this.status = status;
        this.orderStatusName = orderStatusName;
        this.createTime = createTime;
    }

    public PurchaseOrderDataBean(int id, String orderNumber, double price, double yunfei, double emergencyFee, int status, String orderStatusName, String createTime, double accountAmount) {
        this.id = id;
        this.orderNumber = orderNumber;
        this.price = price;
        this.yunfei = yunfei;
        this.emergencyFee = emergencyFee;
        this.status = status;
        this.orderStatusName = orderStatusName;
        this.createTime = createTime;
        this.accountAmount = accountAmount;
    }

    public int getId() {
        return id;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public double getPrice() {
        return price;
    }

    public double getYunfei() {
        return yunfei;
    }

    public double getEmergencyFee() {
        return emergencyFee;
    }

    public int getStatus() {
        return status;
    }

    public String getOrderStatusName() {
        return orderStatusName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setYunfei(double yunfei) {
        this.yunfei = yunfei;
    }

    public void setEmergencyFee(double emergencyFee) {
        this.emergencyFee = emergencyFee;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setOrderStatusName(String orderStatusName) {
        this.orderStatusName = orderStatusName;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public double getAccountAmount() {
        return accountAmount;
    }

    public void setAccountAmount(double accountAmount) {
        this.accountAmount = accountAmount;
    }

    @Override
    public String toString() {
        // Prints all nine fields, including accountAmount, with the string fields in quotes and
        // the numbers without.
        return "PurchaseOrderDataBean{" +
                "id=" + id +
                ", orderNumber='" + orderNumber + '\'' +
                ", price=" + price +
                ", yunfei=" + yunfei +
                ", emergencyFee=" + emergencyFee +
                ", status=" + status +
                ", orderStatusName='" + orderStatusName + '\'' +
                ", createTime='" + createTime + '\'' +
                ", accountAmount=" + accountAmount +
                '}';
    }
}
