/*
 * Carries image metadata as public mutable fields on a ContentDataBase subtype, and toString joins
 * all eight for logging.
 */
package com.dalratix.android.infosound.service.data;

public final class ImageInfo extends ContentDataBase
{
    public String id = null;

    public String type = null;

    /**
     * This field and the four after it have no initializer, so they start at the Java defaults:
     * null for strings, 0 for imageSize and false for imageExportable.
     */
    public String imageUrl;

    public int imageSize;

    public String contentType;

    public boolean imageExportable;

    public String descriptionUrl;

    public String customProperty = null;

    @Override
    public final String toString()
    {
        String str = new String();
        {
            str += "ID : " + id;
            str += "Type : " + type;
            str += "ImageURL : " + imageUrl;
            str += "ImageSize : " + imageSize;
            str += "ContentType : " + contentType;
            str += "ImageExportable : " + imageExportable;
            str += "DescriptionURL : " + descriptionUrl;
            str += "CustomProperty : " + customProperty;
        }
        return str;
    }
}
