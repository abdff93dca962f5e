/*
 * Summary of one event for lists, passed between Android components as a Parcel. The isLocal flag
 * travels in the Parcel along with the other fields.
 */
package com.zenvatia.sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class EventBean implements Parcelable {


    public long event_id;
    public long organizer_id;
    public String name;
    public String begin_time;
    public String end_time;
    public String location;
    public String banner_url;
    public boolean is_register;

    public boolean isLocal;


    public EventBean() {

    }

    /**
     * Must read in the same order writeToParcel writes: two longs, five strings, then two flag
     * bytes. Any mismatch shifts every later value.
     */
    protected EventBean(Parcel in) {
        event_id = in.readLong();
        organizer_id = in.readLong();
        name = in.readString();
        begin_time = in.readString();
        end_time = in.readString();
        location = in.readString();
        banner_url = in.readString();
        // Any non-zero byte reads back as true, which matches the 1 or 0 written below.
        is_register = in.readByte() != 0;
        isLocal = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(event_id);
        dest.writeLong(organizer_id);
        dest.writeString(name);
        dest.writeString(begin_time);
        dest.writeString(end_time);
        dest.writeString(location);
        dest.writeString(banner_url);
        dest.writeByte((byte) (is_register ? 1 : 0));
        dest.writeByte((byte) (isLocal ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // Zero, since no field is a file descriptor.
        return 0;
    }

    /**
     * Android uses this static CREATOR to rebuild EventBean objects and arrays from a Parcel.
     */
    public static final Creator<EventBean> CREATOR = new Creator<EventBean>() {
        @Override
        public EventBean createFromParcel(Parcel in) {
            return new EventBean(in);
        }

        @Override
        public EventBean[] newArray(int size) {
            return new EventBean[size];
        }
    };
}
