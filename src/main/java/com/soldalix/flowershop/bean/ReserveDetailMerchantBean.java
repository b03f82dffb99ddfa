/*
 * Holds the contact name, mobile number and full address attached to a reserve order as three
 * strings. They are set by the constructor or setters and printed together by toString, and
 * nothing is validated or formatted.
 */
package com.soldalix.flowershop.bean;

import java.io.Serializable;

public class ReserveDetailMerchantBean implements Serializable {
    private String contact;//	String	联系人
    private String mobile;//	String	手机号
    private String fullAddress;//	String	详细地址

    public ReserveDetailMerchantBean() {
    }

    /**
     * All three parameters are Strings in the order contact, mobile, fullAddress, so a swap
     * compiles and stores silently.
     */
    public ReserveDetailMerchantBean(String contact, String mobile, String fullAddress) {
        this.contact = contact;
        this.mobile = mobile;
        this.fullAddress = fullAddress;
    }

    public String getContact() {
        return contact;
    }

    public String getMobile() {
        return mobile;
    }

    public String getFullAddress() {
        return fullAddress;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setFullAddress(String fullAddress) {
        this.fullAddress = fullAddress;
    }

    @Override
    public String toString() {
        return "ReserveDetailMerchantBean{" +
                "contact='" + contact + '\'' +
                ", mobile='" + mobile + '\'' +
                ", fullAddress='" + fullAddress + '\'' +
                '}';
    }
}
