/*
 * Formats an amount with two decimals, so 3.5 becomes "3.50" and 0.5 becomes "0.50".
 */
package com.soldalix.flowershop.util;

import java.text.DecimalFormat;

/**
 * 格式化货币输入
 */
public class FormatMoneyUtils {


    public static String formatMoney(double money) {
        DecimalFormat df = new DecimalFormat("#0.00");
        String moneyStr = df.format(money);
        return moneyStr;
    }
}
