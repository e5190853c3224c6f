/*
 * Extends the basic builder with a layout id and the ids of that layout's icon, title and text
 * views, and carries them through a Parcel after the base fields.
 */
package com.ralbelio.pushnotificationservice;

import android.os.Parcel;

/**
 * A basic builder that also names the app's notification layout and the ids of its icon, title
 * and text views.
 */
public class GPushCustomNotificationBuilder extends GPushBasicNotificationBuilder {
    /**
     * Package-private so handleMessage in GPushMqttInteractiveWrap can copy these ids into the
     * notification intent.
     */
    int m_nLayoutID;
    int m_nLayoutIconID;
    int m_nLayoutTitleID;
    int m_nLayoutTextID;

    // no layout: GPushNotificationReceiver then shows the plain title and text
    public GPushCustomNotificationBuilder() {
        this(-1, -1, -1, -1);
    }

    public GPushCustomNotificationBuilder(int nLayoutID, int nLayoutIconID, int nLayoutTitleID, int nLayoutTextID) {
        m_nLayoutID = nLayoutID;
        m_nLayoutIconID = nLayoutIconID;
        m_nLayoutTitleID = nLayoutTitleID;
        m_nLayoutTextID = nLayoutTextID;
    }

    protected GPushCustomNotificationBuilder(Parcel in) {
        super(in);
        // Reads in the same order writeToParcel writes: base fields first, then layout, icon,
        // title and text. Changing one order without the other shifts every value.
        m_nLayoutID = in.readInt();
        m_nLayoutIconID = in.readInt();
        m_nLayoutTitleID = in.readInt();
        m_nLayoutTextID = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(m_nLayoutID);
        dest.writeInt(m_nLayoutIconID);
        dest.writeInt(m_nLayoutTitleID);
        dest.writeInt(m_nLayoutTextID);
    }

    /**
     * Parcelable needs this static CREATOR to rebuild the custom type, and not only the base one,
     * from a Parcel.
     */
    public static final Creator<GPushCustomNotificationBuilder> CREATOR = new Creator<GPushCustomNotificationBuilder>() {
        @Override
        public GPushCustomNotificationBuilder createFromParcel(Parcel in) {
            return new GPushCustomNotificationBuilder(in);
        }

        @Override
        public GPushCustomNotificationBuilder[] newArray(int size) {
            return new GPushCustomNotificationBuilder[size];
        }
    };
}
