/*
 * Mutable bean for one purchase: order id, product id, name and description, price, coin and buy
 * counts, currency, and two extra-parameter strings. Every field is a String that starts as null.
 * Nothing is validated or parsed here, so callers must check the values they read.
 */
package com.bh.sdk;

public class LTProduct {

	/**
	 * The field name is capitalised; getOrderId and setOrderId are its accessors.
	 */
	private String OrderId;
	private String productId;
	private String productName;
	private String productDesc;
	/**
	 * Amounts such as price, coinNum and buyNum are kept as text, and no numeric check is made.
	 */
	private String price;
	
	private String coinNum;
	private String buyNum;
	
	/**货币名称 */
	private String currency;
	/**额外参数 */
	private String extension;

	/** webpay 支付时所用 回调参数*/
    private String webextension;
	
	public String getBuyNum() {
		return buyNum;
	}
	public String getCoinNum() {
		return coinNum;
	}
	public String getCurrency() {
		return currency;
	}
	public String getExtension() {
		return extension;
	}
	public String getOrderId() {
		return OrderId;
	}
	public String getPrice() {
		return price;
	}
	public String getProductDesc() {
		return productDesc;
	}
	public String getProductId() {
		return productId;
	}
	public String getProductName() {
		return productName;
	}

	public String getWebextension() {
		return webextension;
	}

	public void setBuyNum(String buyNum) {
		this.buyNum = buyNum;
	}
	public void setCoinNum(String coinNum) {
		this.coinNum = coinNum;
	}
	public void setCurrency(String currency) {
		this.currency = currency;
	}
	public void setExtension(String extension) {
		this.extension = extension;
	}
	public void setOrderId(String orderId) {
		// No this. prefix is needed, because the field name differs from the parameter in case.
		OrderId = orderId;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public void setProductDesc(String productDesc) {
		this.productDesc = productDesc;
	}
	public void setProductId(String productId) {
		this.productId = productId;
	}
	public void setProductName(String productName) {
		this.productName = productName;
	}

	public void setWebextension(String webextension) {
		this.webextension = webextension;
	}

	@Override
	public String toString() {
		// Every field is printed, and unset ones appear as "null" through string concatenation.
		return "LTProduct [OrderId=" + OrderId + ", productId=" + productId
				+ ", productName=" + productName + ", productDesc="
				+ productDesc + ", price=" + price + ", coinNum=" + coinNum
				+ ", buyNum=" + buyNum + ", currency=" + currency
				+ ", extension=" + extension + ", webextension=" + webextension
				+ "]";
	}


}
