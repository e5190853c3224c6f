package com.velrizo.gshare.share_media;

public class GShareTextMedia extends GShareBaseMedia {
    public String getText() { return ""; }
    @Override public String getMediaName() { return ""; }
}
