// Stand-in for the Alipay app-pay SDK's PayTask (billing is not rebuilt here): it never charges and
// always answers that the buyer left the pay sheet (resultStatus "6001"), so the caller goes on to its
// unpaid path. Only a test may set another answer.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    /** The status the next payV2 answers; "6001" = cancelled by the buyer, "9000" = paid. */
    public static volatile String resultStatus = "6001";
    /** The order string of the last payV2 call. */
    public static volatile String lastOrderInfo;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** Blocks like the real call (run it off the main thread) and answers the pay sheet's result. */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        if (activity == null) {
            throw new IllegalArgumentException("activity is null");
        }
        lastOrderInfo = orderInfo;
        Map<String, String> result = new HashMap<String, String>();
        if (orderInfo == null || orderInfo.length() == 0) {
            result.put("resultStatus", "4001");
            result.put("memo", "order info is empty");
        } else {
            String status = resultStatus;
            result.put("resultStatus", status);
            result.put("memo", "9000".equals(status) ? "" : "cancelled by the buyer");
        }
        result.put("result", "");
        return result;
    }
}
