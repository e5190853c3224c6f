package com.velrizo.gshare.share_media;

public abstract class GShareBaseMedia
{
    /**
     * The kind of media as named in error texts.
     */
    public abstract String getMediaName();
}
