/*
 * Parcelable holder for three notification ints, so an app's default style can pass through a
 * Parcel and be stored as JSON by GPushContextPushInfo. Writing and reading follow the same order
 * (defaults, flags, icon), and GPushCustomNotificationBuilder extends the class with layout ids.
 */
package com.ralbelio.pushnotificationservice;

import android.app.Notification;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * An app's default notification style: defaults, flags and status bar icon. -1 leaves the flags
 * and icon to GPushNotificationReceiver (built flags, the app's icon).
 */
public class GPushBasicNotificationBuilder implements Parcelable {
    /**
     * The fields are package-private because GPushContextPushInfo reads them directly; DEFAULT_ALL
     * is -1, so a fresh builder holds three -1 values.
     */
    int m_nNotificationDefaults = Notification.DEFAULT_ALL;
    int m_nNotificationFlags = -1;
    int m_nStatusbarIconID = -1;

    public GPushBasicNotificationBuilder() {
    }

    /**
     * Reads in the order writeToParcel writes; changing one order without the other would swap the
     * values.
     */
    protected GPushBasicNotificationBuilder(Parcel in) {
        m_nNotificationDefaults = in.readInt();
        m_nNotificationFlags = in.readInt();
        m_nStatusbarIconID = in.readInt();
    }

    public void setNotificationDefaults(int defaults) {
        m_nNotificationDefaults = defaults;
    }

    public void setNotificationFlags(int flags) {
        m_nNotificationFlags = flags;
    }

    public void setStatusbarIcon(int icon) {
        m_nStatusbarIconID = icon;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(m_nNotificationDefaults);
        dest.writeInt(m_nNotificationFlags);
        dest.writeInt(m_nStatusbarIconID);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable requires CREATOR to rebuild an instance, or an array of them, on the receiving
     * side.
     */
    public static final Creator<GPushBasicNotificationBuilder> CREATOR = new Creator<GPushBasicNotificationBuilder>() {
        @Override
        public GPushBasicNotificationBuilder createFromParcel(Parcel in) {
            return new GPushBasicNotificationBuilder(in);
        }

        @Override
        public GPushBasicNotificationBuilder[] newArray(int size) {
            return new GPushBasicNotificationBuilder[size];
        }
    };
}
