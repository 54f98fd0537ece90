// Stand-in of Alipay's SDK PayTask (plain stand-in, not the real one): answers "unpaid" unless a test says otherwise.
package com.alipay.sdk.app;

import android.app.Activity;
import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static final String UNPAID_STATUS = "6001", UNPAID_MEMO = "用户中途取消";
    private static volatile String resultStatus = UNPAID_STATUS, memo = UNPAID_MEMO;

    public PayTask(Activity activity) { }

    public static synchronized void setTestResult(String status, String message) { resultStatus = status; memo = message; }
    public static synchronized void resetTestResult() { resultStatus = UNPAID_STATUS; memo = UNPAID_MEMO; }

    /**
     * Ignores the order and returns the set status, unlike Alipay's SDK, which carries out the
     * payment.
     */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        synchronized (PayTask.class) {
            result.put("resultStatus", resultStatus);
            result.put("memo", memo);
        }
        result.put("result", "");
        return result;
    }
}
