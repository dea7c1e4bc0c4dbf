package com.dalratix.android.infosound.service.status;

import com.dalratix.android.infosound.service.connection.Communicator.CommunicatorStatusCode;
import com.dalratix.android.infosound.service.content.conductor.ContentConductor.ContentStatusCode;
import com.dalratix.android.infosound.service.server.ServerListManeger.ServerStatusCode;
import com.dalratix.android.infosound.service.utility.SharedDefineUtil.ConectStatusType;

/**
 * Plain mutable status holder. errorType has no initializer, so it starts null like the
 * other status fields, and statusCode starts at 0.
 */
public final class ServiceStatus {
  public ConectStatusType       errorType;
  public CommunicatorStatusCode connectionStatusCode = null;
  public ContentStatusCode      contentStatusCode = null;
  public ServerStatusCode       serverCode = null;
  public int                    statusCode = 0;
}
