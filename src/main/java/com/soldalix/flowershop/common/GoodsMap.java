/*
 * Holds one goods entry as a plain serializable bean, with every value, price and quantity
 * included, kept as a string. Each getter and setter reads or writes its field directly with no
 * checks or conversion, and toString prints all seven fields in declaration order.
 */
package com.soldalix.flowershop.common;

import java.io.Serializable;

public class GoodsMap implements Serializable {
    private String id;// 主键
    /**
     * Price is text, not a number, so any sum or comparison must parse it first and handle a null
     * or non-numeric value itself.
     */
    private String price;//价格
    private String flwName;//flowName
    private String img;//imgUrl
    private String flwLevel;//flwLevel
    private String bigCategory;//bigCategory
    /**
     * Quantity is also text. The goodskeys list in Constants.Key names these same seven fields
     * plus inventory and minQuantity, which have no field here.
     */
    private String quantity;//flowerQuantity

    @Override
    public String toString() {
        return "GoodsMap{" +
                "id='" + id + '\'' +
                ", price='" + price + '\'' +
                ", flwName='" + flwName + '\'' +
                ", img='" + img + '\'' +
                ", flwLevel='" + flwLevel + '\'' +
                ", bigCategory='" + bigCategory + '\'' +
                ", quantity='" + quantity + '\'' +
                '}';
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getFlwName() {
        return flwName;
    }

    public void setFlwName(String flwName) {
        this.flwName = flwName;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getFlwLevel() {
        return flwLevel;
    }

    public void setFlwLevel(String flwLevel) {
        this.flwLevel = flwLevel;
    }

    public String getBigCategory() {
        return bigCategory;
    }

    public void setBigCategory(String bigCategory) {
        this.bigCategory = bigCategory;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }
}
