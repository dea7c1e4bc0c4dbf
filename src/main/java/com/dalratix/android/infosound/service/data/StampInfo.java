/*
 * Carries stamp data as public mutable fields on a ContentDataBase subtype, including a raw list
 * of stamp ids, with a toString for logging.
 */
package com.dalratix.android.infosound.service.data;

import java.util.List;

public final class StampInfo extends ContentDataBase
{
    
    public String id = null;
    
    public String type = null;
    
    public String stampId = null;
    
    public String mounterId = null;
    
    /**
     * Raw List type, so nothing checks the element type.
     */
    public List stampIdList = null;
    
    public String customProperty = null;
    
    @Override
    public final String toString()
    {
        String str = new String();
        {
            str += "ID : " + id;
            str += "Type : " + type;
            str += "CustomProperty : " + customProperty;
            str += "StampID : " + stampId;
            str += "MounterID : " + mounterId;
            // The list prints through its own toString, or as "null" when unset.
            str += "StampID list : " + stampIdList;
        }
        return str;
    }
}
