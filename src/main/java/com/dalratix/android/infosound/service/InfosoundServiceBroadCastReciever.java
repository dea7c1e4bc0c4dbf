/*
 * Adds no behavior; the same receiver logic runs under this second class name.
 */
package com.dalratix.android.infosound.service;

public class InfosoundServiceBroadCastReciever extends
		InfosoundServiceBroadCastReceiver {

}
