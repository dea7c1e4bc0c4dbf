/*
 * Bundles an error kind with an optional payload as a Serializable value so it can travel in an
 * Intent extra. Instances come only from the two factories because the constructor is private.
 * getMessage then picks a localized string per kind, reading the payload as an Integer code for
 * server errors or a String for activation errors.
 */
package com.dalratix.android.infosoundbrowser.error;

import android.content.Context;

import com.dalratix.android.infosoundbrowser.R;

import java.io.Serializable;

public class Error implements Serializable{

	public enum TYPE {
		DECODE_ERROR,
		RECORD_ERROR,
		COMMUNICATE_SERVER_ERROR,
		COMMUNICATE_ERROR,
		RECORD_TIMEOUT_ERROR,
		NOT_LAUNCH,
		ACTIVATE_ERROR
	}

	private static final long serialVersionUID = 1l;
	private TYPE mErrorType = null;
	/**
	 * The expected payload type depends on mErrorType. getMessage casts it, so a payload of
	 * another type throws ClassCastException.
	 */
	private Object mObj = null;
	private Error(TYPE error,Object obj){
		mErrorType = error;
		mObj = obj;
	}
	public static Error ofType(TYPE type){
		return new Error(type,null);
	}
	public static Error ofTypeAndObject(TYPE type,Object obj){
		return new Error(type,obj);
	}
	public final TYPE getErrorType(){
		return this.mErrorType;
	}
	public final String getMessage(Context context){
		String message = "";
		switch (mErrorType) {
		case DECODE_ERROR:
			message = context.getString(R.string.decode_error);
			break;
		case RECORD_ERROR:
			message = context.getString(R.string.record_error);
			break;
		case RECORD_TIMEOUT_ERROR:
			message = context.getString(R.string.record_timeout_error);
			break;
		case COMMUNICATE_SERVER_ERROR:
			{
				int errorCode = 0;
				if(mObj!=null){
					errorCode = (Integer)mObj;
				}
				// Zero counts as no code. For example, a payload of 503 gives the formatted string
				// with 503, while null or 0 gives the plain server message.
				if(errorCode!=0){
					message = String.format(context.getString(R.string.communicate_server_error_with_error_code), Integer.valueOf(errorCode));
				}else{
					message = context.getString(R.string.communicate_server_error);
				}
			}
			break;
		case COMMUNICATE_ERROR:
			message = context.getString(R.string.communicate_error);
			break;
		case NOT_LAUNCH:
			message = context.getString(R.string.not_launch);
			break;
		case ACTIVATE_ERROR:
			{
				// A null payload formats the activation message with an empty string.
				String url = "";
				if(this.mObj!=null){
					url = (String)this.mObj;
				}
				message = String.format(context.getString(R.string.activate_error),url);
			}
			break;
		default:
			break;
		}
		return message;
	}
}
