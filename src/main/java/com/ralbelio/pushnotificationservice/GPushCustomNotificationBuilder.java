package com.ralbelio.pushnotificationservice;

import android.os.Parcel;

public class GPushCustomNotificationBuilder extends GPushBasicNotificationBuilder {
    public GPushCustomNotificationBuilder() {}
    protected GPushCustomNotificationBuilder(Parcel in) { super(in); }
    public static final Creator<GPushCustomNotificationBuilder> CREATOR = new Creator<GPushCustomNotificationBuilder>() {
        @Override public GPushCustomNotificationBuilder createFromParcel(Parcel in) { return new GPushCustomNotificationBuilder(in); }
        @Override public GPushCustomNotificationBuilder[] newArray(int size) { return new GPushCustomNotificationBuilder[size]; }
    };
}
