/*
 * Carries one event attendee's name, company, title, avatar and user id, and lets Android pass it
 * between components as a Parcel. The Parcel constructor and writeToParcel must handle the same
 * seven fields in the same order.
 */
package com.zenvatia.sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ActDetailAttBean implements Parcelable {

    public String avatar_url;
    public String company;
    public String contact_name;
    public String firstname;
    public String lastname;
    public String title;
    public long user_id;

    public ActDetailAttBean() {

    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: six strings, then the long.
     * A field added in only one of the two, or at a different position, shifts every later value
     * into the wrong field.
     */
    protected ActDetailAttBean(Parcel in) {
        avatar_url = in.readString();
        company = in.readString();
        contact_name = in.readString();
        firstname = in.readString();
        lastname = in.readString();
        title = in.readString();
        user_id = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(avatar_url);
        dest.writeString(company);
        dest.writeString(contact_name);
        dest.writeString(firstname);
        dest.writeString(lastname);
        dest.writeString(title);
        dest.writeLong(user_id);
    }

    @Override
    public int describeContents() {
        // Zero, since no field holds a file descriptor.
        return 0;
    }

    /**
     * Android looks up this static CREATOR to rebuild single objects and arrays from a Parcel.
     */
    public static final Creator<ActDetailAttBean> CREATOR = new Creator<ActDetailAttBean>() {
        @Override
        public ActDetailAttBean createFromParcel(Parcel in) {
            return new ActDetailAttBean(in);
        }

        @Override
        public ActDetailAttBean[] newArray(int size) {
            return new ActDetailAttBean[size];
        }
    };

}
