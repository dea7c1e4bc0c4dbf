/*
 * Keeps one Key in a static field and stores it in the app-private file infosoundservice.dat,
 * first serialized and then encrypted with a key that CryptUtil derives from the Context and a
 * fixed IV string. loadKey reads the file only while the cache is null, so after a successful load
 * later calls return the cached object without touching the file. saveKey replaces the cache first
 * and then writes the file, or deletes the file when given null. Errors are printed or swallowed,
 * so callers see a failure only as a null result from loadKey.
 */
package com.dalratix.android.infosound.service.api;

import android.content.Context;

import com.dalratix.android.infosound.service.utility.SerializationUtil;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.Key;

import javax.crypto.spec.IvParameterSpec;

/**
 * Holds a key in memory and keeps it encrypted in the app's private file.
 */
final class KeyStorage {

    /**
     * Shared by every caller; null means nothing is loaded or stored yet, so a missing file is
     * looked for again on each loadKey call.
     */
    private static Key cachedKey = null;

    /**
     * Returns null when the file is absent or cannot be decrypted; an IOException is printed, not
     * rethrown.
     */
    static Key loadKey(final Context context) {
        if (cachedKey == null) {
            try {
                loadKeyFromFile(context);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return cachedKey;
    }

    static void saveKey(final Context context, final Key key) {
        // The cache is set before writing, so the new key stays in effect in memory even if the
        // file write fails.
        cachedKey = key;
        try {
            if (cachedKey != null) {
                FileOutputStream out = null;
                try {
                    out = context.openFileOutput("infosoundservice.dat", Context.MODE_PRIVATE);
                    // The context key and IV here must match those in loadKeyFromFile, or the
                    // stored bytes will not decrypt.
                    final Key contextKey = CryptUtil.keyFromContext(context);
                    final IvParameterSpec ips =
                            CryptUtil.toIvParameterSpec("012345678901234");
                    final byte[] keyBytes = SerializationUtil.serialize(cachedKey);
                    out.write(CryptUtil.encrypt(keyBytes, contextKey, ips));
                    out.flush();
                } catch (FileNotFoundException e) {
                    // the key file could not be opened; nothing is written
                } catch (CryptUtil.CryptUtilException e) {
                    e.printStackTrace();
                } finally {
                    if (out != null) {
                        out.close();
                    }
                }
            } else {
                // A null key clears the stored copy, so the next loadKey finds no file and returns
                // null.
                context.getFileStreamPath("infosoundservice.dat").delete();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static boolean loadKeyFromFile(final Context context) throws IOException {
        boolean result = false;
        FileInputStream in = null;
        ByteArrayOutputStream bout = null;
        try {
            in = context.openFileInput("infosoundservice.dat");
            bout = new ByteArrayOutputStream();
            // Each read appends whatever count read reports until it returns -1 at end of stream;
            // a 25-byte file takes reads of 10, 10 and 5.
            final byte[] readBuffer = new byte[10];
            int readLen = -1;
            while ((readLen = in.read(readBuffer)) >= 0) {
                bout.write(readBuffer, 0, readLen);
            }
            // These are the encrypted file contents; decryptObject reverses both the encrypt and
            // the serialize steps done in saveKey.
            final byte[] decryptedKeyBytes = bout.toByteArray();
            final Key contextKey = CryptUtil.keyFromContext(context);
            final IvParameterSpec ips = CryptUtil.toIvParameterSpec("012345678901234");
            cachedKey = (Key) CryptUtil.decryptObject(decryptedKeyBytes, contextKey, ips);
            // Reached only after decryption and the cast succeed; a ClassCastException from the
            // cast is not caught here and passes out through loadKey.
            result = true;
        } catch (FileNotFoundException e) {
            // no stored key
        } catch (IllegalArgumentException e) {
            // the stored data is unusable: discard the file
            context.getFileStreamPath("infosoundservice.dat").delete();
        } catch (CryptUtil.CryptUtilException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                in.close();
            }
            if (bout != null) {
                bout.close();
            }
        }
        return result;
    }
}
