package com.dalratix.android.infosound.service.status;

import com.dalratix.android.infosound.service.connection.Communicator$CommunicatorStatusCode;
import com.dalratix.android.infosound.service.content.conductor.ContentConductor$ContentStatusCode;
import com.dalratix.android.infosound.service.server.ServerListManeger$ServerStatusCode;
import com.dalratix.android.infosound.service.utility.SharedDefineUtil$ConectStatusType;

/**
 * Plain mutable status holder. connectionStatus has no initializer, so it starts null like the
 * other status fields, and count starts at 0.
 */
public final class ServiceStatus {
  public SharedDefineUtil$ConectStatusType     connectionStatus;
  public Communicator$CommunicatorStatusCode   communicatorStatus = null;
  public ContentConductor$ContentStatusCode    contentStatus = null;
  public ServerListManeger$ServerStatusCode    serverStatus = null;
  public int                                   count = 0;
}
