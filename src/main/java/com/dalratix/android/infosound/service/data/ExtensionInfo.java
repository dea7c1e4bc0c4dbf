/*
 * Carries extension metadata as public mutable fields on a ContentDataBase subtype, and toString
 * joins them for logging.
 */
package com.dalratix.android.infosound.service.data;

public class ExtensionInfo extends ContentDataBase
{
    public String id = null;
    
    public String type = null;
    
    public String extensionUrl = null;
    
    public boolean isAccess = false;
    
    public boolean urlExportable = false;
    
    public String customProperty = null;
    
    public String extensionType = null;
    
    @Override
    public String toString()
    {
        // Labels follow one another with no separator, and null fields print as "null"; e.g. an id
        // "a" and a type "b" begin the output as "ID : aTypeb"... read as "ID : a" then "Type : b"
        // run together.
        String str = new String();
        {
            str += "ID : " + id;
            str += "Type : " + type;
            str += "ExtensionURL : " + extensionUrl;
            str += "IsAccess : " + isAccess;
            str += "URLExportable : " + urlExportable;
            str += "ExtensionType : " + extensionType;
            str += "mCustomProperty : " + customProperty;
        }
        return str;
    }
    
}
