/*
 * Keeps one lazily created instance that gets component 6 from ComponentFactory as an IDataReport
 * and forwards the recording, reporting, timing and online-time calls to it. Each forwarding
 * method does nothing until init has stored a non-null component.
 */
package com.bh.sdk.components;

import com.bh.sdk.ComponentFactory;
import com.bh.sdk.IDataReport;

public class UnionSDKDataReportManager {
	private static UnionSDKDataReportManager sInstance;
	private IDataReport mDataReportComponent;

	public static UnionSDKDataReportManager getInstance() {
		if(sInstance == null) {
			sInstance = new UnionSDKDataReportManager();
		}
		return sInstance;
	}

	private UnionSDKDataReportManager() {}

	/**
	 * Calling init again replaces the held component with whatever the factory now returns, even
	 * null.
	 */
	public void init() {
		mDataReportComponent = (IDataReport) ComponentFactory.getInstance()
				.initComponent(6);
	}

	public void recordData() {
		if(mDataReportComponent != null) {
			mDataReportComponent.recordData();
		}
	}

	public void dataReport() {
		if(mDataReportComponent != null) {
			mDataReportComponent.dataReport();
		}
	}

	public void startTime() {
		if(mDataReportComponent != null) {
			mDataReportComponent.startTime();
		}
	}

	public void stopTime() {
		if(mDataReportComponent != null) {
			mDataReportComponent.stopTime();
		}
	}

	public void addOnlineTime() {
		if (mDataReportComponent != null) {
			mDataReportComponent.addOnlineTime();
		}
	}
}
