/*
 * Runs one file operation off the UI thread: decrypting, encrypting or copying the file whose path
 * is the first execute argument. doInBackground chooses the destination by mode and streams the
 * source through decryptFile, encryptFile or copyFile. It returns the destination's absolute path
 * on success, or null after deleting the destination. The listener and, for DECODE or COPY, the
 * destination name must be set before execute, because the worker thread reads them. The key comes
 * from DigestUtil.getDeviceId3, so decryption needs the same id that encryption used.
 */
package com.dalratix.android.infosoundbrowser.control;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import com.dalratix.android.infosoundbrowser.utility.DigestUtil;
import com.dalratix.android.infosoundbrowser.utility.FileUtil;

/**
 * Background task that encrypts, decrypts or copies a file.
 */
public class ExternalStorageTask extends AsyncTask 
{
    /**
     * Work mode for file processing.
     */
    public enum MODE
    {
        /**
         * Indicates mode is unspecified.
         */
        NONE,
        /**
         * Indicates the source file is decrypted.
         */
        DECODE,
        /**
         * Indicates the source file is encrypted.
         */
        ENCODE,
        /**
         * Indicates the source file is copied unchanged.
         */
        COPY
    }

    /**
     * Caller's external file storage callback.
     */
    private ExternalStorageCallback listener;
    /**
     * Context.
     */
    private Context context;
    /**
     * File processing type.
     */
    private MODE mode = MODE.NONE;
    /**
     * Destination file name for decoding mode.
     */
    private String decodedName = null;
    /**
     * Destination file for copy mode.
     */
    private String copyDestination = null;

    public ExternalStorageTask(Context context, MODE mode)
    {
        this.listener = null;
        this.context = context;
        this.mode = mode;
    }

    /**
     * Builds encryption key.
     * 
     * @return Key.
     */
    private Key buildKey()
    {
        // Each of the first 16 characters of the id is parsed as one hex digit into one key byte
        // from 0 to 15, e.g. 'c' becomes 12; positions past the id's end are zero. A non-hex
        // character throws NumberFormatException, which the callers' catch turns into a false
        // result.
        String deviceId = DigestUtil.getDeviceId3(context);
        byte[] keyBytes = new byte[16];
        
        for (int index = 0; index < keyBytes.length; ++index) {
            
            if (index < deviceId.length()) {
                int value = Integer.valueOf(deviceId.substring(index, index + 1), 16);
                keyBytes[index] = (byte)value;
            }
            else {
                keyBytes[index] = (byte)0;
            }
        }
        
        SecretKeySpec key = new SecretKeySpec(keyBytes, "AES");
        
        return key;
    }
    
    /**
     * Encrypts a file into another file.
     * 
     * @param fromFile Source file.
     * @param toFile Destination file.
     * @return true if successful.
     */
    private boolean encryptFile(File fromFile, File toFile)
    {
        boolean result = false;
        boolean cancelled = false;
        Key key = null;
        Cipher cipher = null;        
        FileInputStream fromStream = null;
        FileOutputStream toStream = null;

        try {                   
            key = buildKey();                
            cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.ENCRYPT_MODE, key);         

            fromStream = new FileInputStream(fromFile);
            toStream = new FileOutputStream(toFile);

            byte[] temp = new byte[1024];
            int count;
            
            while ((count = fromStream.read(temp)) != -1) {
                                                                             
                // Each 1024-byte read gets its own doFinal, so every chunk is a separately padded
                // message: with PKCS5 padding a full chunk becomes 1040 bytes, and a 2500-byte
                // file becomes 1040 + 1040 + 464 bytes. decryptFile depends on this chunking.
                byte[] buffer = cipher.doFinal(temp, 0, count);
                toStream.write(buffer);

                // Cancellation is checked after each chunk; a cancelled run deletes the partial
                // output and returns false.
                if (isCancelled()) {
                    cancelled = true;
                    break;
                }
            }         
            if (cancelled) {
                toFile.delete();
            }
            else {
                long fileSize = toFile.length();                

                // An empty output, including the one produced from an empty source file, counts as
                // failure.
                if (fileSize == 0) {
                    result = false;
                }
                else {
                    result = true;
                }        
            }
        }    
        catch (Exception fileEx) {            
            // Any exception, such as a bad key character or a cipher error, leaves result false,
            // and doInBackground then deletes the destination.
            fileEx.printStackTrace();                  
        } 
        finally {
            try {
                if (fromStream != null) {
                    fromStream.close();
                }
                if (toStream != null) {
                    toStream.flush();
                    toStream.close();
                }
            }    
            catch (IOException closeEx) {
                closeEx.printStackTrace();
            }
        }        
        
        return result; 
    }

    /**
     * Decrypts a file into another file.
     * 
     * @param fromFile Source file.
     * @param toFile Destination file.
     * @return true if successful.
     */
    private boolean decryptFile(File fromFile, File toFile)
    {
        boolean result = false;        
        boolean cancelled = false;
        Key key = null;
        Cipher cipher = null; 
        FileInputStream fromStream = null;
        FileOutputStream toStream = null;               

        try {
            cipher = Cipher.getInstance("AES");

            final int AES_BLOCK_SIZE = cipher.getBlockSize();        

            key = buildKey();         
            // "AES" is ECB, which takes no IV.
            cipher.init(Cipher.DECRYPT_MODE, key);

            fromStream = new FileInputStream(fromFile);
            toStream = new FileOutputStream(toFile);

            // The buffer holds one encrypted chunk (1024 + 16 = 1040 bytes for AES), so decryption
            // relies on each read handing doFinal one whole chunk written by encryptFile.
            byte[] temp = new byte[1024 + AES_BLOCK_SIZE];
            int count = 0;            
        
            while ((count = fromStream.read(temp)) != -1) {
                byte[] buffer;    
            
                buffer = cipher.doFinal(temp, 0, count);                    

                toStream.write(buffer);

                if (isCancelled()) {
                    cancelled = true;
                    break;
                }
            }         
            if (cancelled) {
                toFile.delete();
            }
            else {
                long fileSize = toFile.length();

                if (fileSize == 0) {
                    result = false;
                }
                else {
                    result = true;
                }        
            }
        }      
        catch (Exception fileEx) {             
            fileEx.printStackTrace();
        } 
        finally {
            try {
                if (fromStream != null) {
                    fromStream.close();
                }
                if (toStream != null) {
                    toStream.flush();
                    toStream.close();
                }
            }    
            catch (IOException closeEx) {
                closeEx.printStackTrace();
            }
        }                
        
        return result;
    }

    /**
     * Copies file.
     * 
     * @param fromFile Source file.
     * @param toFile Destination file.
     * @return true if successful.
     */
    private boolean copyFile(File fromFile, File toFile)
    {
        boolean result = false;
        boolean cancelled = false;
        FileInputStream fromStream = null;
        FileOutputStream toStream = null;
        
        try {                   
            fromStream = new FileInputStream(fromFile);
            toStream = new FileOutputStream(toFile);

            byte[] temp = new byte[1024];
            int count;
         
            while ((count = fromStream.read(temp)) != -1) {                     
                // Writes only count bytes, so the final short read adds no leftover buffer
                // contents.
                toStream.write(temp, 0, count);

                if (isCancelled()) {
                    cancelled = true;
                    break;
                }
            }         
            if (cancelled) {
                toFile.delete();
            }
            else {
                long fileSize = toFile.length();                

                if (fileSize == 0) {
                    result = false;
                }
                else {
                    result = true;
                }        
            }
        }    
        catch (Exception fileEx) {            
            fileEx.printStackTrace();                  
        } 
        finally {
            try {
                if (fromStream != null) {
                    fromStream.close();
                }
                if (toStream != null) {
                    toStream.flush();
                    toStream.close();
                }
            }    
            catch (IOException closeEx) {
                closeEx.printStackTrace();
            }
        }        
        
        return result;
    } 

    /**
     * Assigns ExternalStorageCallback listener object.
     * 
     * @param listener ExternalStorageCallback object.
     */
    public final void setListener(ExternalStorageCallback listener)
    {
        this.listener = listener;
    }

    /**
     * Assigns destination output file name for decoding mode.
     * 
     * @param decodedName Output file name.
     */
    public final void setDecodedName(String decodedName)
    {
        this.decodedName = decodedName;
    }

    /**
     * Assigns destination output file name for copy mode.
     * 
     * @param copyDestination Output file name.
     */
    public final void setCopyDestination(String copyDestination)
    {
        this.copyDestination = copyDestination;
    }
    
    @Override
    protected Object doInBackground(Object... params) 
    {
        Object result = null;
        File process = null;        
        // params[0] must be a String path; any further parameters are ignored.
        String[] files = { (String) params[0] };
        File fromFile = new File(files[0]);
        
        // MODE.NONE matches no case, leaving result and process null, so null is returned and
        // nothing is deleted.
        switch (mode) {
            case DECODE:
                // DECODE needs setDecodedName first; the output goes to an internal temp file
                // created under that name.
                process = FileUtil.createInternalTempFile(context, decodedName);                    
        
                if (decryptFile(fromFile, process)) {
                    result = process.getAbsolutePath();
                }
                break;

            case ENCODE:
                process = FileUtil.createExternalTempFile();
        
                if (encryptFile(fromFile, process)) {
                    result = process.getAbsolutePath();
                }
                break;

            case COPY:
                // COPY needs setCopyDestination first, since new File(null) throws
                // NullPointerException.
                process = new File(copyDestination);
        
                if (copyFile(fromFile, process)) {
                    result = process.getAbsolutePath();
                }
                break;                
        }
        // On any failure the destination is removed, including a COPY destination that the caller
        // named.
        if (result == null && process != null) {
            process.delete();
        }
        return result;
    }

    /**
     * Report cancellation to caller.
     */
    @Override
    protected void onCancelled()
    {
        // After cancel, AsyncTask calls onCancelled instead of onPostExecute, so the listener
        // hears onFinished with no file or mode.
        if (listener != null) {
            listener.onFinished();
        }
    }
    
    /** 
     * Wrap process result and reports it to caller.
     * 
     * @param result Result file object.
     */
    @Override
    protected void onPostExecute(Object result)
    {
        // result is null when the operation failed, and that null is passed to the listener
        // together with the mode.
        String file = (String)result;

        if (listener != null) {
            listener.onModeFinished(file, mode);
        }
    }
}
