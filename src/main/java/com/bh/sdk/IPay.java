package com.bh.sdk;

/**
 * 支付功能接口
 */
public interface IPay {
	/**
	 * Pays for a product whose order the union server has already created (orderId is set).
	 */
	void pay(LTProduct product);
}
