/*
 * Keeps one lazily created instance that asks ComponentFactory for component 8 as an ICustomTrack
 * and forwards parameter maps to it. Call init before trackReport; until then the field is null.
 */
package com.bh.sdk.components;

import com.bh.sdk.ComponentFactory;
import com.bh.sdk.ICustomTrack;
import com.bh.sdk.utils.LogU;

import java.util.Map;

public class UnionSDKCustomTrackManager {
	private static UnionSDKCustomTrackManager instance;
	private ICustomTrack customTrackComponent;
	
	public static UnionSDKCustomTrackManager getInstance() {
		if(instance == null) {
			instance = new UnionSDKCustomTrackManager();
		}
		return instance;
	}
	
	private UnionSDKCustomTrackManager(){}

	public void init(){
		customTrackComponent  = (ICustomTrack) ComponentFactory.getInstance().initComponent(8);
	}
	
	public void trackReport(Map<String, String> params) {
		// The log runs before the null check, so a report is logged even when no component exists
		// and it is then dropped.
		LogU.d("UnionSDKCustomTrackManager trackReport " + params);
		if(customTrackComponent != null) {
			customTrackComponent.trackReport(params);
		}
	}
}
