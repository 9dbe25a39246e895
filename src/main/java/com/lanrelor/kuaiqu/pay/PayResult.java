/*
 * Takes the resultStatus entry from a payment result map and keeps it as text for callers to
 * compare.
 */
package com.lanrelor.kuaiqu.pay;

import java.util.Map;

/**
 * Wraps Alipay's result map; resultStatus "9000" is success, "6001" a cancel.
 */
public class PayResult {
    private String resultStatus;

    public PayResult(Map<String, String> rawResult) {
        // A map without this key leaves resultStatus null.
        resultStatus = rawResult.get("resultStatus");
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
