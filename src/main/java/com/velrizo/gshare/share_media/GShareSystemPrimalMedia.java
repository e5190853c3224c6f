package com.velrizo.gshare.share_media;

import java.util.ArrayList;
import java.util.List;

/**
 * Media sent as files through the system share; each kind names the MIME type it is sent as.
 */
public abstract class GShareSystemPrimalMedia extends GShareBaseMedia
{
    private String m_description = null;
    private final List<String> m_listMediaPath = new ArrayList<String>();

    public void setDescription(String description)
    {
        m_description = description;
    }

    public String getDescription()
    {
        return m_description;
    }

    public void addMediaPath(String mediaPath)
    {
        m_listMediaPath.add(mediaPath);
    }

    public List<String> getMediaPaths()
    {
        return m_listMediaPath;
    }

    public abstract String getMediaType();
}
