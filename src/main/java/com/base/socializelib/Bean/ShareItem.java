package com.base.socializelib.Bean;

/**
 * One entry of the share panel: the platform type, its title and the address of its icon.
 */
public class ShareItem {
    public String Bitmap;
    public String TextContent;
    public String Type;

    public String getBitmap() {
        return Bitmap;
    }

    public void setBitmap(String bitmap) {
        Bitmap = bitmap;
    }

    public String getTextContent() {
        return TextContent;
    }

    public void setTextContent(String textContent) {
        TextContent = textContent;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }
}
