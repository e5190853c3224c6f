/*
 * Media that carries one text to share. The text stays null until setText is called.
 */
package com.velrizo.gshare.share_media;

public class GShareTextMedia extends GShareBaseMedia
{
    private String m_text = null;

    public void setText(String text)
    {
        m_text = text;
    }

    public String getText()
    {
        return m_text;
    }

    @Override
    public String getMediaName()
    {
        return "文本";
    }
}
