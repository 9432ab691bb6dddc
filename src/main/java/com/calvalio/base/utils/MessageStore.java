/*
 * Saves, reads and removes two cached messages in preferences through BuvidStore. An EventModel is
 * kept as JSON under "anti_message", and a plain string under "agreement_message". Every operation
 * swallows errors, so a failed save or clear is silent and a failed read returns null.
 */
package com.calvalio.base.utils;

import android.content.Context;

import com.calvalio.base.model.EventModel;

import copy.google.json.JSON;

import unnamed.BuvidStore;

/**
 * 消息缓存
 */
public class MessageStore {

    /**
     * 保存消息对象
     */
    public static void saveEventModel(EventModel model, Context context){
        try {
            // The model is stored as JSON text; getEventModel reverses this with the same JSON
            // class.
            BuvidStore.putPreference(context, "anti_message",
                    new JSON().toJson(model));

        } catch (Throwable ignored) {
        }
    }

    /**
     * 清除消息
     */
    public static void clearAntiMessage(Context context){
        try{
            BuvidStore.removePreference(context, "anti_message");
        }catch (Throwable ignored){}
    }


    public static String getAgreementMessage(Context context){
        String message = null;
        try {
            // "" is passed as the default. A non-String stored value makes the cast throw, and the
            // method then returns null.
            message = (String) BuvidStore.getPreference(context, "agreement_message", "");
        } catch (Throwable ignored) {
        }
        return message;
    }

    /**
     * 获取当前消息对象
     */
    public static EventModel getEventModel(Context context) {
        EventModel model = null;
        try {
            String message = (String) BuvidStore.getPreference(context, "anti_message", "");
            // Any parse or cast failure leaves model null; callers must handle null.
            model = new JSON().fromJson(message, EventModel.class);
        } catch (Throwable ignored) {
        }
        return model;
    }

    /**
     * 保存协议消息
     */
    public static void saveAgreementMessage(String message, Context context) {
        try {
            BuvidStore.putPreference(context, "agreement_message", message);
        } catch (Throwable ignored) {
        }
    }

    /**
     * 清除协议消息
     */
    public static void clearAgreementMessage(Context context) {
        try {
            BuvidStore.removePreference(context, "agreement_message");
        } catch (Throwable ignored) {
        }
    }
}
