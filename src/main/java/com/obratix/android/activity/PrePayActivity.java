package com.obratix.android.activity;

import android.os.Bundle;

import com.obratix.android.helper.ActivityHelper;

/**
 * Hands a payment request on to the payment screen, which posts the result to the waiting call.
 */
public class PrePayActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        callingPid = getIntent().getIntExtra("CallingPid", 0);
        Bundle extras = getIntent().getExtras();
        if (extras == null || extras.getParcelable("request") == null) {
            postFailure(1000, "支付参数错误");
        } else {
            new ActivityHelper(this).startPayment(extras);
        }
        finish();
    }
}
