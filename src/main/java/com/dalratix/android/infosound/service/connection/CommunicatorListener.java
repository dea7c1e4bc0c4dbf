/*
 * This is the callback contract for Communicator, invoked on the thread running run().
 * onBusyChanged brackets the actual send, and onRequestFinished reports each run's outcome once.
 */
package com.dalratix.android.infosound.service.connection;

import com.dalratix.android.infosound.service.content.conductor.ContentConductor.CacheReferenceParams;
import com.dalratix.android.infosound.service.data.ContentResolveData;

import org.apache.http.HttpResponse;

public interface CommunicatorListener {
  void onRequestFinished(Communicator.CommunicatorStatusCode statusCode, int operation, HttpResponse result,
      ContentResolveData resolveData, CacheReferenceParams cacheParams);

  void onBusyChanged(boolean isBusy);
}
