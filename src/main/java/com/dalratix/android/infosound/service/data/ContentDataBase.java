package com.dalratix.android.infosound.service.data;

/**
 * Base of the content records. sortOrder stays -1 until it is set.
 */
public abstract class ContentDataBase {
    public int sortOrder = -1;
}
