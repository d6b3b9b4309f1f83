package com.alipay.sdk.app;

/*
 * Stand-in for Alipay's PayTask (billing, not rebuilt): every payment answers unpaid, as a user who
 * cancels would (6001). Only a test's own call to answerPaid makes it answer paid (9000).
 */

import android.app.Activity;

public class PayTask {
    private static boolean paid = false;

    public PayTask(Activity activity) {
    }

    public static void answerPaid(boolean answer) {
        paid = answer;
    }

    /**
     * This answers at once, where Alipay shows its payment screen.
     */
    public String pay(String orderInfo, boolean showLoading) {
        if (paid) {
            return "resultStatus={9000};result={" + orderInfo + "};memo={}";
        }
        return "resultStatus={6001};result={};memo={用户中途取消}";
    }
}
