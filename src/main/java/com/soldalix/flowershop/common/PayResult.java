/*
 * Splits the raw result string of a payment call into its status and result parts. The constructor
 * runs one regex search per key and keeps null for any key it cannot find. Both stay null when the
 * input is null or empty.
 */
package com.soldalix.flowershop.common;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 支付宝 PayTask.pay 返回的结果：resultStatus={..};memo={..};result={..}
 */
public class PayResult {

    private String resultStatus;
    private String result;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        resultStatus = getValue(rawResult, "resultStatus");
        result = getValue(rawResult, "result");
    }

    /**
     * 取 key={值} 中的值；值本身可以含有 "}" 与 ";"，到下一个 ";键={" 或末尾的 "}" 为止
     */
    private String getValue(String content, String key) {
        // The leading (?:^|;) stops a key matching at the tail of a longer name. The lazy group
        // runs to the first closing brace followed by ;resultStatus={, ;result={, ;memo={ or the
        // end. For example, the memo value of resultStatus={1};memo={x;y} is x;y. DOTALL lets a
        // value span line breaks.
        Matcher matcher = Pattern.compile("(?:^|;)" + key + "=\\{(.*?)\\}(?=;(?:resultStatus|result|memo)=\\{|$)",
                Pattern.DOTALL).matcher(content);
        return matcher.find() ? matcher.group(1) : null;
    }

    /**
     * 结果状态码，"9000" 为支付成功
     */
    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
