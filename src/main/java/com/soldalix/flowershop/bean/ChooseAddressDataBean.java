/*
 * A serializable wrapper around one list of ChooseAddressLiatBean entries, merchantAddressList,
 * which stays null until the constructor or the setter supplies it.
 */
package com.soldalix.flowershop.bean;

import java.io.Serializable;
import java.util.List;

public class ChooseAddressDataBean implements Serializable {

    private List<ChooseAddressLiatBean> merchantAddressList;

    public ChooseAddressDataBean() {
    }

    public ChooseAddressDataBean(List<ChooseAddressLiatBean> merchantAddressList) {
        this.merchantAddressList = merchantAddressList;
    }

    public List<ChooseAddressLiatBean> getMerchantAddressList() {
        return merchantAddressList;
    }

    public void setMerchantAddressList(List<ChooseAddressLiatBean> merchantAddressList) {
        this.merchantAddressList = merchantAddressList;
    }

    @Override
    public String toString() {
        // Prints merchantAddressList=null when no list has been set.
        return "ChooseAddressDataBean{" +
                "merchantAddressList=" + merchantAddressList +
                '}';
    }
}
