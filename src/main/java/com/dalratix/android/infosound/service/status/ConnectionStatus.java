package com.dalratix.android.infosound.service.status;

/**
 * A failed connection or server step, with its detail record.
 */
public final class ConnectionStatus extends ContentBase {
  public final ServiceStatus content = new ServiceStatus();
}
