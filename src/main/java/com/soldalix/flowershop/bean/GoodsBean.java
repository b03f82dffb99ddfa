/*
 * One goods line of a shop order: quantity as text, name, specification, a detail-page address and
 * a list of pictures. Its fields are only read through getters.
 */
package com.soldalix.flowershop.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One goods line of a shop order: quantity, name, specification, the H5 detail page and its pictures.
 */
public class GoodsBean implements Serializable {

    /**
     * A String, not a number, so any arithmetic on it needs a parse first.
     */
    private String quantity;
    private String goodsName;
    private String specification;
    private String h5GoodsDetail;
    /**
     * Null until set; the no-argument constructor creates no list.
     */
    private List<PicsBean> pics;

    public GoodsBean() {
    }

    public String getQuantity() {
        return quantity;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getSpecification() {
        return specification;
    }

    public String getH5GoodsDetail() {
        return h5GoodsDetail;
    }

    public List<PicsBean> getPics() {
        return pics;
    }

    @Override
    public String toString() {
        return "GoodsBean{" +
                "quantity='" + quantity + '\'' +
                ", goodsName='" + goodsName + '\'' +
                ", specification='" + specification + '\'' +
                ", h5GoodsDetail='" + h5GoodsDetail + '\'' +
                ", pics=" + pics +
                '}';
    }
}
