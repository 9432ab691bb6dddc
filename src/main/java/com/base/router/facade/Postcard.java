package com.base.router.facade;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;

import com.base.router.launcher.Router;

import java.io.Serializable;

/**
 * A navigation being prepared: the path, its group and the extras to hand on.
 */
public class Postcard {

    private final String path;
    private final String group;
    private final Bundle extras = new Bundle();

    public Postcard(String path, String group) {
        this.path = path;
        this.group = group;
    }

    public String getPath() {
        return path;
    }

    public String getGroup() {
        return group;
    }

    public Bundle getExtras() {
        return extras;
    }

    public Postcard withString(String key, String value) {
        extras.putString(key, value);
        return this;
    }

    public Postcard withLong(String key, long value) {
        extras.putLong(key, value);
        return this;
    }

    public Postcard withParcelable(String key, Parcelable value) {
        extras.putParcelable(key, value);
        return this;
    }

    public Postcard withSerializable(String key, Serializable value) {
        extras.putSerializable(key, value);
        return this;
    }

    /**
     * Navigates from the application context given to Router.init.
     */
    public Object navigation() {
        return navigation(null);
    }

    /**
     * Starts the activity of the route, or returns the shared instance of its service.
     */
    public Object navigation(Context context) {
        return Router.getInstance().navigation(context, this);
    }
}
