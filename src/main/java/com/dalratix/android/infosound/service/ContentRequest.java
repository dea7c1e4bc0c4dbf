/*
 * Describes one content request, built either from a code and name or from raw data bytes that
 * FilterTables parses into a code and a string name. encrypt can then replace the key and data
 * with encrypted forms. getEncryptedData and getEncryptedName fall back to the plain encoded data
 * and name when no encryption was applied. ContentResolver.execute copies these values into the
 * data-layer request it returns.
 */
package com.dalratix.android.infosound.service;

import android.text.TextUtils;

import com.dalratix.dsp.table.DataBlock;
import com.dalratix.dsp.table.FilterTables;

import java.util.Arrays;

public final class ContentRequest
{
    private int code;
    private String name;
    private String tag;
    private String category;
    private boolean secure = true;
    private boolean encrypted = false;
    private byte[] data;
    private String encryptedName;
    private byte[] encryptedData;
    /**
     * Stays 3 for requests built from a code and name; the data constructor sets 0 when data is
     * non-null, and encrypt overwrites it with the mode it is given.
     */
    private int cipherMode = 3;
    private byte[] extraKey = null;
    
    public ContentRequest(final int code, final String name, final String tag, final String category, final boolean secure) {
        this.code = code;
        this.name = name;
        this.tag = tag;
        this.category = category;
        this.secure = secure;
        this.encrypted = false;
        // A code of -1 means the code must come from the category: with code -1 and category "x",
        // the code becomes FilterTables.parseCode("x"). With an empty or null category, -1 is kept
        // as it is.
        if (this.code == -1 && !TextUtils.isEmpty(this.category)) {
            this.code = FilterTables.parseCode(this.category);
        }
    }
    
    public ContentRequest(final byte[] data, final String tag, final String category, final boolean secure) {
        this.data = data;
        // Only non-null data switches the cipher mode to 0; null data keeps the default of 3.
        if (this.data != null) {
            this.cipherMode = 0;
        }
        // Code and name are both derived from the parsed block: its index becomes the code, and
        // its data, encoded to a string, becomes the name.
        final DataBlock block = FilterTables.parseBlock(this.data);
        this.code = block.getIndex();
        this.name = FilterTables.encodeToString(block.getData());
        this.tag = tag;
        this.category = category;
        this.secure = secure;
    }
    
    public final void encrypt(final int cipherMode) {
        // Does nothing without data, so encrypted stays false and the getters below keep returning
        // the plain forms.
        if (this.data != null) {
            this.encrypted = true;
            this.cipherMode = cipherMode;
            // The encoded form of the data is encrypted, not the raw bytes, and the encrypted name
            // is the string encoding of that ciphertext.
            this.encryptedData = FilterTables.encrypt(this.getEncodedData(), cipherMode);
            this.encryptedName = FilterTables.encodeToString(this.encryptedData);
        }
    }
    
    public final void setExtraKey(final byte[] extraKey) {
        this.extraKey = extraKey;
    }
    
    public final int getCode() {
        return this.code;
    }
    
    public final String getName() {
        return this.name;
    }
    
    public final byte[] getData() {
        return this.data;
    }
    
    /**
     * Encodes the raw data again on every call and returns null when the request has no data.
     */
    public final byte[] getEncodedData() {
        byte[] encoded;
        if (this.data != null) {
            encoded = FilterTables.encode(this.data);
        }
        else {
            encoded = null;
        }
        return encoded;
    }
    
    public final String getTag() {
        return this.tag;
    }
    
    public final String getCategory() {
        return this.category;
    }
    
    public final boolean isSecure() {
        return this.secure;
    }
    
    public final boolean isEncrypted() {
        return this.encrypted;
    }
    
    /**
     * Before encrypt has run, this returns the plain encoded data, so it is null only when the
     * request has no data at all.
     */
    public final byte[] getEncryptedData() {
        byte[] array;
        if (this.encryptedData != null) {
            array = this.encryptedData;
        }
        else {
            array = this.getEncodedData();
        }
        return array;
    }
    
    /**
     * Falls back to the plain name until encrypt has produced an encrypted one.
     */
    public final String getEncryptedName() {
        String value;
        if (this.encryptedName != null) {
            value = this.encryptedName;
        }
        else {
            value = this.name;
        }
        return value;
    }
    
    public final int getCipherMode() {
        return this.cipherMode;
    }
    
    public final byte[] getExtraKey() {
        return this.extraKey;
    }
    
    @Override
    public final String toString() {
        // Lists the name, code, tag, category, flags, encrypted name, cipher mode and raw data,
        // but not the encrypted bytes or the extra key.
        return String.valueOf(new StringBuilder(String.valueOf(this.getClass().getSimpleName())).append("@").append(Integer.toHexString(this.hashCode()))
                .toString()) + " / " + " ( " + this.name + " / " + this.code + " / " + this.tag + " / " + this.category + " / " + this.secure + " / " + this.encrypted + " / " + this.encryptedName + " / " + this.cipherMode + " / " + Arrays.toString
                (this.data) + " ) ";
    }
}
