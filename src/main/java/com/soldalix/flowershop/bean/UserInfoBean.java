/*
 * Holds one account profile as a serializable value: an id, a name, address parts, contact
 * details, integral points, a grade, a service flag and two money totals. Within this class's
 * methods, every field except mType is set only by the 16-argument constructor, because mType is
 * the sole field with a setter. The getters read everything back and toString prints it all.
 */
package com.soldalix.flowershop.bean;

import java.io.Serializable;

public class UserInfoBean implements Serializable {
    private int id;//当前登录者id
    private String name;//	String	企业名
    private String provinceName;//	String	省名
    private String cityName;//	String	市名
    private String districtName;//	String	区名
    private String streetName;//	String	街道名
    private String address;//	String	地址
    /**
     * fullAddress is stored apart from the province, city, district, street and address parts.
     * Nothing here builds it from them, so the two can disagree.
     */
    private String fullAddress;//	String	详细地址
    private String contact;//	String	联系人
    private String mobile;//	String	手机
    private int integral;//	int	积分
    private String gradeName;//	String	当前等级
    /**
     * isOpen is an int flag rather than a boolean, so any int value is accepted and stored.
     */
    private int isOpen;//	是否开通服务
    private double cumulativeAmount;//	累计营业额
    private double account;//	账户余额
    private int mType;//商家标识

    /**
     * The no-arg constructor leaves every String null and every number 0. Because only mType has a
     * setter, the other fields stay at those defaults through this class's methods.
     */
    public UserInfoBean() {
    }

    /**
     * Arguments are positional. integral and isOpen are ints separated by gradeName, and
     * cumulativeAmount comes before account with both as doubles, so swapping that pair compiles
     * silently.
     */
    public UserInfoBean(int id, String name, String provinceName, String cityName, String districtName,
                        String streetName, String address, String fullAddress, String contact,
                        String mobile, int integral, String gradeName, int isOpen, double cumulativeAmount,
                        double account,int mType) {
        this.id = id;
        this.name = name;
        this.provinceName = provinceName;
        this.cityName = cityName;
        this.districtName = districtName;
        this.streetName = streetName;
        this.address = address;
        this.fullAddress = fullAddress;
        this.contact = contact;
        this.mobile = mobile;
        this.integral = integral;
        this.gradeName = gradeName;
        this.isOpen = isOpen;
        this.cumulativeAmount = cumulativeAmount;
        this.account = account;
        this.mType=mType;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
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

    public String getFullAddress() {
        return fullAddress;
    }

    public String getContact() {
        return contact;
    }

    public String getMobile() {
        return mobile;
    }

    public int getIntegral() {
        return integral;
    }

    public String getGradeName() {
        return gradeName;
    }

    public int getIsOpen() {
        return isOpen;
    }

    public double getAccount() {
        return account;
    }

    public double getCumulativeAmount() {
        return cumulativeAmount;
    }

    public int getmType() {
        return mType;
    }

    public void setmType(int mType) {
        this.mType = mType;
    }

    @Override
    public String toString() {
        // Prints all 16 fields in declaration order. Nulls appear as null and doubles go through
        // Double.toString, so an account of 0 shows as 0.0.
        return "UserInfoBean{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", provinceName='" + provinceName + '\'' +
                ", cityName='" + cityName + '\'' +
                ", districtName='" + districtName + '\'' +
                ", streetName='" + streetName + '\'' +
                ", address='" + address + '\'' +
                ", fullAddress='" + fullAddress + '\'' +
                ", contact='" + contact + '\'' +
                ", mobile='" + mobile + '\'' +
                ", integral=" + integral +
                ", gradeName='" + gradeName + '\'' +
                ", isOpen=" + isOpen +
                ", cumulativeAmount=" + cumulativeAmount +
                ", account=" + account +
                ", mType=" + mType +
                '}';
    }
}
