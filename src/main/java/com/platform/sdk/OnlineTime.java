package com.platform.sdk;

import java.util.Date;

/**
 * One stretch of play time: when the timer started and when it stopped.
 */
public class OnlineTime {
	private Date startTime;
	private Date endTime;

	public Date getStartTime() {
		return startTime;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public Date getEndTime() {
		return endTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}
}
