/*
 * Supplies a device identifier and caches it in two places: a static field for the life of the
 * process, and an app-private file encrypted with CryptUtil for when the telephony service returns
 * nothing. getImei tries these sources in order: the static field, TelephonyManager, loadImei
 * reading the file, and finally a 15-digit value built from the clock, which saveImei then writes.
 * loadImei deletes the file whenever it cannot produce a value, so the next save starts from an
 * empty slot.
 */
package com.dalratix.android.infosound.service.api;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.dalratix.dsp.table.AppContext;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class DeviceInfoUtil
{
  
  /**
   * The file name is the class's fully qualified name plus ".dat". openFileInput and
   * openFileOutput place it in the app's private files directory.
   */
  private static final String cacheFileName = (DeviceInfoUtil.class.getName()+".dat");
  /**
   * Holds the process-wide cache and is read before any lookup. It is set to null when saving the
   * generated value fails, so the next getImei call repeats the whole lookup.
   */
  private static String cachedImei = null;
  
  
  private static String loadImei(Context context) {
    String imei = null;
    
    FileInputStream fpin = null;
    ByteArrayOutputStream bos = null;
    
    try {
      
      fpin = context.openFileInput(cacheFileName);
      bos = new ByteArrayOutputStream();
      
      // Reads the file in 10-byte chunks until read returns -1. Each chunk is appended, so a file
      // of any length is collected whole.
      byte[] buffer = new byte[10];
      int bytes_read;
      
      while((bytes_read = fpin.read(buffer)) >= 0)
      {
        bos.write(buffer,0,bytes_read);
      }
      
      // Decryption only succeeds if this key and IV equal the ones saveImei used to encrypt.
      SecretKeySpec skeySpec = CryptUtil.keyFromBytes(AppContext.getKeySeed());
      IvParameterSpec ivspec = CryptUtil.toIvParameterSpec("012345678901234");
      
      imei = CryptUtil.decryptToString(bos.toByteArray(), skeySpec, ivspec);
      
    } catch (FileNotFoundException e) {
      // no cached value yet
    } catch (IOException e) {
      e.printStackTrace();
    } catch (CryptUtil.CryptUtilException e) {
      e.printStackTrace();
    } finally {
      if (fpin != null) {
        try {
          fpin.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
      if (bos != null) {
        try {
          bos.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
    
    // Reached on a missing file, a read error, a crypto error or a null decrypt result. Deleting
    // the file here clears it, so the fallback in getImei can write a new one.
    if (imei == null) {
      File cacheFile = context.getFileStreamPath(cacheFileName);
      if (cacheFile != null) {
        cacheFile.delete();
      }
    }
    
    return imei;
  }
  
  /**
   * Returns true only when a non-null imei was written. A null imei writes nothing and returns
   * false, and a FileNotFoundException is swallowed as false. Other IOExceptions from writing or
   * closing reach the caller.
   */
  private static boolean saveImei(Context context, String imei) throws IOException {
    FileOutputStream fpout = null;
    boolean result = false;
    
    try {
      
      if (imei != null) {
        // MODE_PRIVATE replaces any existing file content instead of appending to it.
        fpout = context.openFileOutput(cacheFileName, Context.MODE_PRIVATE);
        
        SecretKeySpec skeySpec = CryptUtil.createAesKey(AppContext.getKeySeed());
        IvParameterSpec ivspec = CryptUtil.toIvParameterSpec("012345678901234");
        
        fpout.write(CryptUtil.encryptString(imei, skeySpec, ivspec));
        fpout.flush();
        result = true;
      }
      
    } catch (FileNotFoundException e) {
    } catch (CryptUtil.CryptUtilException e) {
      e.printStackTrace();
    } finally {
      if (fpout != null) {
        fpout.close();
      }
    }
    return result;
  }
  
  public static String getImei(Context context) {
    String result;
    if (cachedImei != null) {
      result = cachedImei;
    } else {
      TelephonyManager phoneMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
      
      // A null device id sends control on to the cached file and then to the generated value.
      result = phoneMgr.getDeviceId();
      if (result == null) {
        result = loadImei(context);
        if (result == null) {
          // fall back to the reversed digits of the current time, padded to 15 with '0'
          String timestring = String.valueOf(System.currentTimeMillis());
          int tlen = timestring.length();
          StringBuffer sb = new StringBuffer();
          // Takes the time digits last-first and pads to 15 with '0'. For example, a timestring of
          // "12345" gives "543210000000000".
          for(int i = 0; i < 15; i++){
            sb.append(tlen > i ? timestring.charAt(tlen-1-i):'0');
          }
          result = sb.substring(0);
          
          // result is never null at this point, so the save is always attempted.
          if(result != null){
            try {
              saveImei(context, result);
            } catch (IOException e) {
              e.printStackTrace();
              // A failed save leaves result null, which is cached and returned; since the cache is
              // null, the next call starts over.
              result = null;
            }
          }
        }
      }
      cachedImei = result;
    }
    return result;
  }
}
