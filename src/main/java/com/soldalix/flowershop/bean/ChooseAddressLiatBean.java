/*
 * One delivery address: contact, phone, a ready-made full address and the separate province, city,
 * district, street and detail parts. The no-argument constructor leaves every field null until it
 * is filled from outside. The eight-argument constructor fills everything except id.
 */
package com.soldalix.flowershop.bean;

import java.io.Serializable;

/**
 * One delivery address. The shop's own address is built with the eight-argument constructor,
 * so its id stays null.
 */
public class ChooseAddressLiatBean implements Serializable {

    /**
     * Null for addresses built with the eight-argument constructor, so code that needs an id must
     * handle that case.
     */
    private String id;
    private String contact;
    private String mobile;
    /**
     * Stored as given; this class never builds it from the separate name fields.
     */
    private String fullAddress;
    private String provinceName;
    private String cityName;
    private String districtName;
    private String streetName;
    private String address;

    public ChooseAddressLiatBean() {
    }

    /**
     * The arguments follow the field order after id: contact, mobile, fullAddress, then province,
     * city, district, street and address. All are Strings, so a swapped pair still compiles.
     */
    public ChooseAddressLiatBean(String contact, String mobile, String fullAddress, String provinceName, String cityName, String districtName, String streetName, String address) {
        this.contact = contact;
        this.mobile = mobile;
        this.fullAddress = fullAddress;
        this.provinceName = provinceName;
        this.cityName = cityName;
        this.districtName = districtName;
        this.streetName = streetName;
        this.address = address;
    }

    public String getId() {
        return id;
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

    public String getProvinceName() {
        return provinceName;
    }

    public String getCityName() {
        return cityName;
    }

    public String getDistrictName() {
        return districtName;
    }

    public String getStreetName() {
        return streetName;
    }

    public String getAddress() {
        return address;
    }

    @Override
    public String toString() {
        return "ChooseAddressLiatBean{" +
                "id='" + id + '\'' +
                ", contact='" + contact + '\'' +
                ", mobile='" + mobile + '\'' +
                ", fullAddress='" + fullAddress + '\'' +
                ", provinceName='" + provinceName + '\'' +
                ", cityName='" + cityName + '\'' +
                ", districtName='" + districtName + '\'' +
                ", streetName='" + streetName + '\'' +
                ", address='" + address + '\'' +
                '}';
    }
}
