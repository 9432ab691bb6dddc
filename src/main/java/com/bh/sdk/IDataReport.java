/*
 * Contract for timing online sessions, recording data and sending reports.
 */
package com.bh.sdk;

public interface IDataReport {

    public void startTime();

    public void stopTime();

    public void addOnlineTime();
     //加入计时器

    public void recordData();
    public void dataReport();

}
