package com.dalratix.android.infosound.service.content;

/**
 * Base of the detail message parsers that ContentResult picks by the "Detail" Type.
 */
public abstract class ContentCipherType {

    /**
     * Parses the "Detail" object of a content reply.
     *
     * @param id   the content id of the reply
     * @param json the "Detail" JSON string
     * @return true when the required fields were found
     */
    public abstract boolean parse(String id, String json);

    /**
     * Turns a "ReferenceRawID" into the raw code bytes. The id is the hex form that
     * FilterTables.encodeToString gives; it passes through without descrambling.
     *
     * @param rawId the hex string
     * @return the raw code bytes
     */
    public byte[] decrypt(String rawId) {
        byte[] bytes = new byte[rawId.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (Character.digit(rawId.charAt(i * 2), 16) << 4 | Character.digit(rawId.charAt(i * 2 + 1), 16));
        }
        return bytes;
    }
}
