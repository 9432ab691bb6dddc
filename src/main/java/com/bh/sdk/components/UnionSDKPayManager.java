/*
 * Keeps one lazily created instance that fetches component 2 from ComponentFactory as an IPay.
 * UnionSDKPay hands the product to it, and does nothing before init or when the factory gave null.
 */
package com.bh.sdk.components;

import com.bh.sdk.ComponentFactory;
import com.bh.sdk.IPay;
import com.bh.sdk.LTProduct;

public class UnionSDKPayManager {
	private static UnionSDKPayManager instance;
	private IPay payComponent;
	
	public static UnionSDKPayManager getInstance() {
		if(instance == null) {
			instance = new UnionSDKPayManager();
		}
		return instance;
	}
	
	private UnionSDKPayManager(){}

	public void init() {
		payComponent  = (IPay) ComponentFactory.getInstance().initComponent(2);
	}
	
	public void UnionSDKPay(LTProduct product) {
		if(payComponent != null) {
			payComponent.pay(product);
		}
	}
}
