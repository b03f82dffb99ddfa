/*
 * Describes one purchased line as a serializable value: a name, a price, a count and a level
 * string, with accessors and a toString.
 */
package com.soldalix.flowershop.bean;

import java.io.Serializable;

public class PurchaseDetailGoodsBean implements Serializable {

    private String flwName;
    /**
     * price is kept separate from count and no total is computed here, so a caller that needs one
     * multiplies them, for example 2.5 times 4 gives 10.0.
     */
    private double price;
    /**
     * count is an int and is 0 under the no-argument constructor.
     */
    private int count;
    private String flwLevel;

    public PurchaseDetailGoodsBean() {
    }

    public PurchaseDetailGoodsBean(String flwName, double price, int count, String flwLevel) {
        this.flwName = flwName;
        this.price = price;
        this.count = count;
        this.flwLevel = flwLevel;
    }

    public String getFlwName() {
        return flwName;
    }

    public double getPrice() {
        return price;
    }

    public int getCount() {
        return count;
    }

    public String getFlwLevel() {
        return flwLevel;
    }

    public void setFlwName(String flwName) {
        this.flwName = flwName;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setFlwLevel(String flwLevel) {
        this.flwLevel = flwLevel;
    }

    @Override
    public String toString() {
        return "PurchaseDetailGoodsBean{" +
                "flwName='" + flwName + '\'' +
                ", price=" + price +
                ", count=" + count +
                ", flwLevel='" + flwLevel + '\'' +
                '}';
    }
}
