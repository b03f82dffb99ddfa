package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for the Alipay payment SDK's PayTask (the SDK is not served by any registry, and no payment can be made
 * here). pay() answers unpaid: resultStatus 6001, the status Alipay gives when the user leaves the payment. Only a
 * test may set another answer, through setResultForTest; no app code calls it.
 */
public class PayTask {

    static final String UNPAID = "resultStatus={6001};memo={用户中途取消};result={}";

    private static volatile String result = UNPAID;

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showLoading) {
        return result;
    }

    /**
     * For tests only: the answer later pay() calls give, e.g. "resultStatus={9000};memo={};result={...}";
     * null restores the unpaid answer.
     */
    public static void setResultForTest(String answer) {
        result = answer == null ? UNPAID : answer;
    }
}
