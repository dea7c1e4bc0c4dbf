package com.dalratix.android.infosound.service.connection;

/**
 * Failure kinds passed to the listener. A request without an exception gets null instead.
 */
public enum Communicator$CommunicatorStatusCode {

  ERROR_CODE_CONNECTION_TIME_OUT, ERROR_CODE_CONNECTION_FAILURE_JSON, ERROR_CODE_CONNECTION_INTERRUPTION, ERROR_CODE_CONNECTION_PROTOCOL, ERROR_CODE_CONNECTION_UNKNOWN_HOST, ERROR_CODE_CONNECTION_EXCEPTION, ERROR_HTTP_STATUS_CODE_BAD
  
}
