package com.platform.sdk;

import android.app.Activity;

import com.bh.sdk.IPay;
import com.bh.sdk.LTProduct;

/**
 * Pay component (type 2): hands an order the union server has created to PlatformSDK, passing
 * the activity given at construction.
 */
public class PlatformPay implements IPay {

	private Activity context;

	public PlatformPay(Activity context) {
		this.context = context;
	}

	@Override
	public void pay(LTProduct product) {
		PlatformSDK.getInstance().pay(context, product);
	}
}
