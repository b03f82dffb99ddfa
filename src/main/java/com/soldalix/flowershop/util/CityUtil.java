/*
 * Keeps one address list in a public static field.
 */
package com.soldalix.flowershop.util;

import com.soldalix.flowershop.bean.AllAddressListBean;

public class CityUtil {
    public static AllAddressListBean addressBean;
}
