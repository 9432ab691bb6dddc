/*
 * Implements IDataReport by forwarding start, stop and report calls to an OnlineStatistics built
 * for the given activity; addOnlineTime and recordData do nothing.
 */
package com.platform.sdk;

import android.app.Activity;

import com.bh.sdk.IDataReport;

public class PlatfromDataReport implements IDataReport {

	private Activity context;

	/**
	 * Holds the timing state between startTime and stopTime.
	 */
	private OnlineStatistics mOnlineStatistics;

	public PlatfromDataReport(Activity context) {
		this.context = context;
		mOnlineStatistics = new OnlineStatistics(this.context);
	}

	@Override
	public void startTime() {
		mOnlineStatistics.startTime();
	}

	@Override
	public void stopTime() {
		mOnlineStatistics.stopTime();
	}

	@Override
	public void addOnlineTime() {
	}

	@Override
	public void recordData() {

	}

	@Override
	public void dataReport() {
		mOnlineStatistics.dataReport();
	}

}
