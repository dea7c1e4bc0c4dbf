package com.dalratix.android.infosound.service.data;

/**
 * Base of the content records. requestType stays -1 until it is set.
 */
public abstract class ContentDataBase {
    public int requestType = -1;
}
