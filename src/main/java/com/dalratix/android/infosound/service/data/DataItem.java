package com.dalratix.android.infosound.service.data;

public class DataItem
{
    /**
     * -1 for sequenceId and mediaType means unassigned; enabled starts true.
     */
    public int sequenceId = -1;
    
    public String name = null;
    
    public String value = null;
    
    public String description = null;
    
    public long timestamp = 0;
    
    public boolean enabled = true;
    
    public int mediaType = -1;
    
}
