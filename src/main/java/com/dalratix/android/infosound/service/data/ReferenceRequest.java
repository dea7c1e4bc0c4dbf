/*
 * Carries a reference request as public mutable fields on a ContentDataBase subtype, with a
 * toString used for logging.
 */
package com.dalratix.android.infosound.service.data;

import java.util.Arrays;

public final class ReferenceRequest extends ContentDataBase
{
    public String id = null;

    public String type = null;

    public byte[] referenceRawId = null;

    public int requestDelay = 0;

    public int referenceSeqId = -1;

    public String customProperty = null;

    @Override
    public final String toString()
    {
        String str = new String();
        {
            str += "ID : " + id;
            str += "Type : " + type;
            // Arrays.toString prints the raw id bytes as a bracketed list of signed decimals, or
            // "null" when unset.
            str += "ReferenceRawId : " + Arrays.toString(referenceRawId);
            str += "RequestDelay : " + requestDelay;
            str += "ReferenceSeqId : " + referenceSeqId;
            str += "CustomProperty : " + customProperty;
        }
        return str;
    }
}
