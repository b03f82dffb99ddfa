/*
 * Holds four lists of AllAddressBean in one serializable object, one list for each address level:
 * province, city, district and street. It has getters, setters and a toString that prints every
 * list.
 */
package com.soldalix.flowershop.bean;

import java.io.Serializable;
import java.util.List;

public class AllAddressListBean implements Serializable {

    /**
     * Each list is stored by reference exactly as given, so later changes to a list passed in show
     * through its getter; every list is null after the no-argument constructor.
     */
    private List<AllAddressBean> provinceList;
    private List<AllAddressBean> cityList;
    private List<AllAddressBean> districtList;
    private List<AllAddressBean> streetList;

    public AllAddressListBean() {
    }

    public AllAddressListBean(List<AllAddressBean> provinceList, List<AllAddressBean> cityList, List<AllAddressBean> districtList, List<AllAddressBean> streetList) {
        this.provinceList = provinceList;
        this.cityList = cityList;
        this.districtList = districtList;
        this.streetList = streetList;
    }

    public List<AllAddressBean> getProvinceList() {
        return provinceList;
    }

    public List<AllAddressBean> getCityList() {
        return cityList;
    }

    public List<AllAddressBean> getDistrictList() {
        return districtList;
    }

    public List<AllAddressBean> getStreetList() {
        return streetList;
    }

    public void setProvinceList(List<AllAddressBean> provinceList) {
        this.provinceList = provinceList;
    }

    public void setCityList(List<AllAddressBean> cityList) {
        this.cityList = cityList;
    }

    public void setDistrictList(List<AllAddressBean> districtList) {
        this.districtList = districtList;
    }

    public void setStreetList(List<AllAddressBean> streetList) {
        this.streetList = streetList;
    }

    @Override
    public String toString() {
        // Each list is printed through its own toString, so the output depends on AllAddressBean's
        // toString and shows null for any list not set.
        return "AllAddressListBean{" +
                "provinceList=" + provinceList +
                ", cityList=" + cityList +
                ", districtList=" + districtList +
                ", streetList=" + streetList +
                '}';
    }
}
