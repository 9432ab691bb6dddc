/*
 * Public fields are named exactly as the reply keys, underscores included, and the getters return
 * them unchanged. Fields never set stay null or 0. Data and UserInfo are static nested classes, so
 * neither needs an outer instance.
 */
package com.base.gsc_data.model;

import com.calvalio.base.model.EventModel;

import java.util.List;

/**
 * Heartbeat reply: {code, recRate, data:{event_list:[{view,action}], user_info:{tour_mark}}}.
 */
public class HeartBeatModule {

    public String code;
    public long recRate;
    public Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        public List<EventModel> event_list;
        public UserInfo user_info;

        public List<EventModel> getEvent_list() {
            return event_list;
        }

        public UserInfo getUser_info() {
            return user_info;
        }
    }

    public static class UserInfo {
        public int tour_mark;

        public int getTour_mark() {
            return tour_mark;
        }
    }
}
