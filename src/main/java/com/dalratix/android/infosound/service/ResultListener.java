/*
 * Callback interface that receives a status code and a block of raw bytes.
 */
package com.dalratix.android.infosound.service;

public interface ResultListener {

    void onStatus(int statusCode);

    void onData(byte[] data);

}
