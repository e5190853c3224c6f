/*
 * Carries four strings naming a calling app through a Parcel. The Parcel constructor reads them in
 * the same order writeToParcel writes them, and CREATOR rebuilds instances on the receiving side.
 */
package com.ralbelio.pushnotificationservice;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Names the app that calls the push service: package, class, app id and app version.
 */
public class GPushContextInfo implements Parcelable {
    public String m_strPackageName;
    public String m_strClassName;
    public String m_strAppID;
    public String m_strAppVersion;

    public GPushContextInfo() {
    }

    /**
     * Must mirror writeToParcel's order: package, class, app id, version.
     */
    protected GPushContextInfo(Parcel in) {
        m_strPackageName = in.readString();
        m_strClassName = in.readString();
        m_strAppID = in.readString();
        m_strAppVersion = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null, and readString returns it as null, so unset fields survive the
        // trip.
        dest.writeString(m_strPackageName);
        dest.writeString(m_strClassName);
        dest.writeString(m_strAppID);
        dest.writeString(m_strAppVersion);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GPushContextInfo> CREATOR = new Creator<GPushContextInfo>() {
        @Override
        public GPushContextInfo createFromParcel(Parcel in) {
            return new GPushContextInfo(in);
        }

        @Override
        public GPushContextInfo[] newArray(int size) {
            return new GPushContextInfo[size];
        }
    };
}
