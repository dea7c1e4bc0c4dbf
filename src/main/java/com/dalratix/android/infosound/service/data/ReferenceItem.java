/*
 * Carries a reference record as public mutable fields on a ContentDataBase subtype, with a
 * toString used for logging.
 */
package com.dalratix.android.infosound.service.data;

import java.util.Arrays;

public final class ReferenceItem extends ContentDataBase
{
    public String id = null;

    public String type = null;

    public byte[] referenceRawId = null;

    public String referenceName = null;

    public int referenceSeqId = -1;

    public String customProperty = null;

    @Override
    public final String toString()
    {
        String str = new String();
        {
            str += "ID : " + id;
            str += "Type : " + type;
            // Arrays.toString prints the bytes as a bracketed list of signed decimals, or "null"
            // when no array is set; referenceName and referenceSeqId are left out of the text.
            str += "ReferenceRawId : " + Arrays.toString(referenceRawId);
            str += "CustomProperty : " + customProperty;
        }
        return str;
    }

}
