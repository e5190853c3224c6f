package com.velrizo.gshare.share_media;

import java.util.ArrayList;
import java.util.List;

public abstract class GShareSystemPrimalMedia extends GShareBaseMedia {
    public void setDescription(String d) {}
    public String getDescription() { return ""; }
    public void addMediaPath(String p) {}
    public List<String> getMediaPaths() { return new ArrayList<String>(); }
    public abstract String getMediaType();
}
