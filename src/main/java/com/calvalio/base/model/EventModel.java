/*
 * Serializable event record holding an action code, a view name and a marker.
 */
package com.calvalio.base.model;

import java.io.Serializable;

/**
 * 防沉迷事件模型
 */
public class EventModel implements Serializable {
    public int action;
    public String view;
    public int touristMark;
}
