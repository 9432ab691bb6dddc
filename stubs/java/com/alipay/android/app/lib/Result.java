// Stand-in for the Alipay SDK's pay result reader (billing is not rebuilt here): reads the map that
// PayTask.payV2 answers.
package com.alipay.android.app.lib;

import java.util.Map;

public class Result {
    private String resultStatus;

    public Result(Map<String, String> rawResult) {
        if (rawResult != null) {
            resultStatus = rawResult.get("resultStatus");
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
