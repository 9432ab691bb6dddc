// Stand-in for the PayPal mobile SDK's pay sheet (billing is not rebuilt here): nothing can be paid,
// so it closes at once as a buyer who backed out would (RESULT_CANCELED), or with
// RESULT_EXTRAS_INVALID when the payment or the configuration is missing or unusable.
package com.paypal.android.sdk.payments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PaymentActivity extends Activity {
    public static final String EXTRA_PAYMENT = "com.paypal.android.sdk.payment";
    public static final String EXTRA_RESULT_CONFIRMATION = "com.paypal.android.sdk.paymentConfirmation";
    public static final int RESULT_EXTRAS_INVALID = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        PayPalPayment payment = intent.getParcelableExtra(EXTRA_PAYMENT);
        PayPalConfiguration config = intent.getParcelableExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION);
        if (payment == null || !payment.isProcessable() || config == null || config.getClientId() == null) {
            setResult(RESULT_EXTRAS_INVALID);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
