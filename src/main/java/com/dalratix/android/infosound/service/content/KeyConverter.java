package com.dalratix.android.infosound.service.content;

/**
 * Turns a provider's "ServerTokenSecret" into the key bytes that decrypt its server token.
 */
public final class KeyConverter {

    private KeyConverter() {
    }

    /**
     * The secret is a hex string, two digits a byte: "00ff" gives {0x00, (byte) 0xff}. CryptUtil
     * then cuts or zero-pads the bytes to an AES-128 key, so 32 digits make a full key.
     *
     * @param secret the hex string
     * @return the key bytes
     */
    public static byte[] toKeyBytes(String secret) {
        byte[] bytes = new byte[secret.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (Character.digit(secret.charAt(i * 2), 16) << 4 | Character.digit(secret.charAt(i * 2 + 1), 16));
        }
        return bytes;
    }
}
