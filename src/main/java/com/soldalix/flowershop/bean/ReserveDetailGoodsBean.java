/*
 * Holds one line item of a reserve order (name, level, quantity and two unit prices) as a mutable
 * serializable value. It is filled through the constructor or setters and read back through the
 * getters, with no totals computed.
 */
package com.soldalix.flowershop.bean;

import java.io.Serializable;

public class ReserveDetailGoodsBean implements Serializable{
    private String flwName;//	String	花名
    private String flwLevel;// 	String	花束等级
    private int quantity;// 	Integer	数量
    /**
     * bookPrice and price are separate unit prices, and no line total is kept. For example, 3
     * items at a bookPrice of 12.5 come to 37.5 only where a caller does the multiplication.
     */
    private double bookPrice;// 	订购单价
    private double price;// 	零售单价

    public ReserveDetailGoodsBean() {
    }

    /**
     * bookPrice comes before price and both are doubles, so passing them in the other order
     * compiles and stores silently.
     */
    public ReserveDetailGoodsBean(String flwName, String flwLevel, int quantity, double bookPrice, double price) {
        this.flwName = flwName;
        this.flwLevel = flwLevel;
        this.quantity = quantity;
        this.bookPrice = bookPrice;
        this.price = price;
    }

    public String getFlwName() {
        return flwName;
    }

    public String getFlwLevel() {
        return flwLevel;
    }

    public int getQuantity() {
        return quantity;
    }

    public double getBookPrice() {
        return bookPrice;
    }

    public double getPrice() {
        return price;
    }

    public void setFlwName(String flwName) {
        this.flwName = flwName;
    }

    public void setFlwLevel(String flwLevel) {
        this.flwLevel = flwLevel;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setBookPrice(double bookPrice) {
        this.bookPrice = bookPrice;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    @Override
    public String toString() {
        return "ReserveDetailGoodsBean{" +
                "flwName='" + flwName + '\'' +
                ", flwLevel='" + flwLevel + '\'' +
                ", quantity=" + quantity +
                ", bookPrice=" + bookPrice +
                ", price=" + price +
                '}';
    }
}
