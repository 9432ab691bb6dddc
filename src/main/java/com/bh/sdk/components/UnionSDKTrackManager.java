/*
 * Keeps one lazily created instance that gets component 4 from ComponentFactory as an ITrack and
 * forwards registration, payment, event and exit tracking to it. Each call is dropped while the
 * component is null, so init must come first.
 */
package com.bh.sdk.components;

import com.bh.sdk.ComponentFactory;
import com.bh.sdk.ITrack;
import com.bh.sdk.LTProduct;

public class UnionSDKTrackManager {
	private static UnionSDKTrackManager instance;
	private ITrack trackComponent;

	public static UnionSDKTrackManager getInstance() {
		if(instance == null) {
			instance = new UnionSDKTrackManager();
		}
		return instance;
	}

	private UnionSDKTrackManager(){}

	public void init() {
		trackComponent = (ITrack) ComponentFactory.getInstance().initComponent(4);
	}
	public void TrackRegisterWithAccountID(String userId) {
		if(trackComponent != null) {
			trackComponent.RegisterWithAccountID(userId);
		}
	}
	/**
	 * The product object is passed by reference to setPaymentStart; the no-argument
	 * TrackSetPayment is a separate forward.
	 */
	public void TrackSetPaymentStart(LTProduct product) {
		if(trackComponent != null) {
			trackComponent.setPaymentStart(product);
		}
	}
	public void TrackSetPayment() {
		if(trackComponent != null) {
			trackComponent.setPayment();
		}
	}
	public void TrackSetEvent(String event) {
		if(trackComponent != null) {
			trackComponent.setEvent(event);
		}
	}
	/**
	 * Exits only the tracking component; nothing in this class is cleared afterwards.
	 */
	public void TrackExitSdk() {
		if(trackComponent != null) {
			trackComponent.exitSdk();
		}
	}
}
