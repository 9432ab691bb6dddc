/*
 * Keeps one lazily created instance that gets component 5 from ComponentFactory as an
 * IQhooplayTrack and forwards member login, recharge and event calls to it. Every method is a
 * no-op while the component is null, so init must run first.
 */
package com.bh.sdk.components;

import com.bh.sdk.ComponentFactory;
import com.bh.sdk.IQhooplayTrack;

public class UnionSDKQhooplayTrackManager {
	private static UnionSDKQhooplayTrackManager instance;
	private IQhooplayTrack trackComponent;
	
	public static UnionSDKQhooplayTrackManager getInstance() {
		if(instance == null) {
			instance = new UnionSDKQhooplayTrackManager();
		}
		return instance;
	}
	
	private UnionSDKQhooplayTrackManager(){}

	public void init() {
		trackComponent  = (IQhooplayTrack) ComponentFactory.getInstance().initComponent(5);
	}
	public void QhooTrackmemberLogin(String memberId) {
		if(trackComponent != null) {
			trackComponent.memberLogin(memberId);
		}
	}
	/**
	 * Price, currency code and order id go through as given, with no parsing or null checks here.
	 */
	public void QhooTrackrechargeOrderStart(String price, String currencyCode, String orderId) {
		if(trackComponent != null) {
			trackComponent.rechargeOrderStart(price, currencyCode, orderId);
		}
	}
	public void QhooTrackrechargeOrder() {
		if(trackComponent != null) {
			trackComponent.rechargeOrder();
		}
	}
	/**
	 * Event id and code are forwarded unchanged.
	 */
	public void QhooTrackeventDataReport(String eventId, String eventCode) {
		if(trackComponent != null) {
			trackComponent.eventDataReport(eventId, eventCode);
		}
	}
}
