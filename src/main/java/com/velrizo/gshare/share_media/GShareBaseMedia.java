package com.velrizo.gshare.share_media;

public abstract class GShareBaseMedia {
    public abstract String getMediaName();
}
