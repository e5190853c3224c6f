package com.ralbelio.pushnotificationservice;

import android.os.Parcel;
import android.os.Parcelable;

public class GPushBasicNotificationBuilder implements Parcelable {
    public GPushBasicNotificationBuilder() {}
    protected GPushBasicNotificationBuilder(Parcel in) {}
    public void setNotificationDefaults(int defaults) {}
    public void setNotificationFlags(int flags) {}
    public void setStatusbarIcon(int icon) {}
    @Override public void writeToParcel(Parcel dest, int flags) {}
    @Override public int describeContents() { return 0; }
    public static final Creator<GPushBasicNotificationBuilder> CREATOR = new Creator<GPushBasicNotificationBuilder>() {
        @Override public GPushBasicNotificationBuilder createFromParcel(Parcel in) { return new GPushBasicNotificationBuilder(in); }
        @Override public GPushBasicNotificationBuilder[] newArray(int size) { return new GPushBasicNotificationBuilder[size]; }
    };
}
