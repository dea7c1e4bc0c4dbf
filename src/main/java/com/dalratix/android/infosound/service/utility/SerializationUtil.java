/*
 * Converts objects to and from byte arrays with standard Java serialization, keeping all work in
 * memory. Both methods return null for null input and also return null on any failure, printing
 * the stack trace instead of throwing, so a null result cannot tell missing input from an error.
 */
package com.dalratix.android.infosound.service.utility;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

public final class SerializationUtil {
    /**
     * The object and everything it references must implement Serializable; otherwise writeObject
     * throws and null is returned.
     */
    public static byte[] serialize(Object obj) {
        byte[] ret = null;

        if (null != obj) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = null;
            try {
                oos = new ObjectOutputStream(baos);
                oos.writeObject(obj);
                // Flushing pushes buffered block data into baos before its bytes are copied out;
                // without it the array could be truncated.
                oos.flush();

                ret = baos.toByteArray();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (null != oos) {
                    try {
                        oos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                try {
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return ret;
    }

    public static Object deserialize(byte[] data) {
        Object ret = null;
        if (null != data) {
            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            ObjectInputStream ois = null;

            try {
                ois = new ObjectInputStream(bais);
                // Class definitions for every object in the stream must be loadable here, or
                // ClassNotFoundException is caught and null is returned.
                ret = ois.readObject();
            } catch (StreamCorruptedException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } finally {
                if (null != ois) {
                    try {
                        ois.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                try {
                    bais.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return ret;
    }
}
