/*
 * Holds a numeric code, a message and a data object that wraps the addresses. There are no setters
 * and the constructor sets nothing, so an instance made here keeps code 0 and a null message and
 * data.
 */
package com.soldalix.flowershop.bean;

import java.io.Serializable;

/**
 * The whole merchant/getMerchantAddress reply: code, message and the address list in data.
 */
public class ChooseAddressBean implements Serializable {

    /**
     * Zero when never set, so an unset reply is indistinguishable from one carrying code 0.
     */
    private int code;
    private String message;
    private ChooseAddressDataBean data;

    public ChooseAddressBean() {
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public ChooseAddressDataBean getData() {
        return data;
    }

    @Override
    public String toString() {
        return "ChooseAddressBean{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", data=" + data +
                '}';
    }
}
