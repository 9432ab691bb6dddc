/*
 * Notice data that travels between Android components as a Parcel. The explicit constructor and
 * the Parcel constructor both assign the same ten fields. writeToParcel writes them in the same
 * order the Parcel constructor reads them, and that match is what lets CREATOR rebuild an equal
 * object.
 */
package com.obratix.android.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The notice shown before login; open_login 0 closes login for now.
 */
public class Notice implements Parcelable {

    public int code;
    public String message;
    public int open_login;
    public int has_notice;
    public String title;
    public int type;
    public String image_url;
    public String content;
    public long start_time;
    public long end_time;

    public Notice(int code, String message, int open_login, int has_notice, String title, int type,
                  String image_url, String content, long start_time, long end_time) {
        this.code = code;
        this.message = message;
        this.open_login = open_login;
        this.has_notice = has_notice;
        this.title = title;
        this.type = type;
        this.image_url = image_url;
        this.content = content;
        this.start_time = start_time;
        this.end_time = end_time;
    }

    protected Notice(Parcel in) {
        // Reads in exactly the order writeToParcel writes: int, string, int, int, string, int,
        // string, string, long, long. Adding or reordering a field means changing both places, or
        // values land in the wrong fields.
        this(in.readInt(), in.readString(), in.readInt(), in.readInt(), in.readString(), in.readInt(),
                in.readString(), in.readString(), in.readLong(), in.readLong());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeString(message);
        dest.writeInt(open_login);
        dest.writeInt(has_notice);
        dest.writeString(title);
        dest.writeInt(type);
        dest.writeString(image_url);
        dest.writeString(content);
        dest.writeLong(start_time);
        dest.writeLong(end_time);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    /**
     * Parcelable requires this static field, and Android looks it up by name to unparcel Notice
     * objects.
     */
    public static final Creator<Notice> CREATOR = new Creator<Notice>() {
        @Override
        public Notice createFromParcel(Parcel in) {
            return new Notice(in);
        }

        @Override
        public Notice[] newArray(int size) {
            return new Notice[size];
        }
    };
}
