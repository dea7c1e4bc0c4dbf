/*
 * Tracks the service's current ServiceState and a numeric state code, keeps up to 100 recent
 * entries of each as history, and notifies registered ServiceEventListeners of changes.
 * setCurrentState and setStateCode always record history but notify only on a change: reference
 * inequality for states, value inequality for codes. The pending, active and content-info slots
 * hold the latest value they were given.
 */
package com.dalratix.android.infosound.service;

import com.dalratix.android.infosound.service.api.contentinfo.ContentInfoResult;
import com.dalratix.android.infosound.service.api.error.ErrorParcel;
import com.dalratix.android.infosound.service.utility.ThreadLogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ServiceStateManager
{
    private List stateHistory;
    private List eventHistory;
    private ServiceState pendingState;
    /**
     * Replaced on each setActiveState call.
     */
    private ServiceState activeState;
    /**
     * Starts as a StopRecordingEvent; volatile so readers on other threads see the latest state.
     */
    private volatile ServiceState currentState;
    /**
     * Starts at 0; isReady is true only while it is 1.
     */
    private volatile int stateCode;
    private ContentInfoHolder contentInfo;
    /**
     * Notified in registration order; duplicates are not filtered, so a listener added twice is
     * called twice.
     */
    private List listeners;
    
    public ServiceStateManager() {
        // Recording, decode, fetch and Communicator threads all append to these.
        this.stateHistory = Collections.synchronizedList(new ArrayList());
        this.eventHistory = Collections.synchronizedList(new ArrayList());
        this.currentState = new StopRecordingEvent();
        this.stateCode = 0;
        this.listeners = new ArrayList();
    }
    
    public final ServiceState getCurrentState() {
        return this.currentState;
    }
    
    final void setActiveState(final int stateType) {
        this.activeState = new LoadingState(stateType);
    }
    
    public final void setStateCode(final int code, final int reason, final ErrorParcel errorParcel) {
        ThreadLogUtil.formatWithThreadName("InfosoundServiceStateManager");
        // Each call adds an entry, even when the code is unchanged.
        this.eventHistory.add(new IdleState(code));
        // Checking after the add keeps at most 100 entries: the 101st add removes the oldest at
        // index 0.
        if (this.eventHistory.size() > 100) {
            this.eventHistory.remove(0);
        }
        // Calling setStateCode(1, ...) twice in a row notifies the listeners only once.
        if (this.stateCode != code) {
            this.stateCode = code;
            for (final ServiceEventListener serviceEventListener : (List<ServiceEventListener>)this.listeners) {
                serviceEventListener.onResolveStateChanged(code, reason, errorParcel);
            }
        }
    }
    
    public final boolean isReady() {
        return this.stateCode == 1;
    }
    
    final void setContentInfo(final ContentInfoResult contentInfoResult, final long timestamp) {
        this.contentInfo = new ContentInfoHolder(contentInfoResult, timestamp);
    }
    
    public final void setCurrentState(final ServiceState serviceState, final int reason, final ErrorParcel errorParcel) {
        ThreadLogUtil.formatWithThreadName("InfosoundServiceStateManager");
        new StringBuilder("setServiceState :").append(serviceState).append(" / ").append(reason).append("/").append(errorParcel);
        // Capped at 100 entries the same way as the event history.
        this.stateHistory.add(serviceState);
        if (this.stateHistory.size() > 100) {
            this.stateHistory.remove(0);
        }
        // States are compared by reference, so a new object with the same type still counts as a
        // change and notifies.
        if (this.currentState != serviceState) {
            this.currentState = serviceState;
            this.notifyListeners(serviceState, reason, errorParcel);
        }
    }
    
    public final void addListener(final ServiceEventListener serviceEventListener) {
        this.listeners.add(serviceEventListener);
    }
    
    private void notifyListeners(final ServiceState serviceState, final int reason, final ErrorParcel errorParcel) {
        for (final ServiceEventListener serviceEventListener : (List<ServiceEventListener>)this.listeners) {
            serviceEventListener.notifyServiceStateChangedEvent(serviceState, reason, errorParcel);
        }
    }
    
    final void setPendingState(final boolean flag) {
        this.pendingState = new BooleanState(flag);
    }
    
    public final void removeListener(final ServiceEventListener serviceEventListener) {
        this.listeners.remove(serviceEventListener);
    }
    
    public final boolean isConnected() {
        // Type 2 is the type ParcelState uses.
        return this.currentState.getStateType() == 2;
    }
    
    public final boolean isPlaying() {
        return this.currentState.getStateType() == 3;
    }
    
    /**
     * Returns the live synchronized list; iterating it needs a lock on the list itself, as
     * Collections.synchronizedList requires.
     */
    final List getStateHistory() {
        return this.stateHistory;
    }
    
    final List getEventHistory() {
        return this.eventHistory;
    }
    
    final ServiceState getPendingState() {
        return this.pendingState;
    }
    
    final ServiceState getActiveState() {
        return this.activeState;
    }
    
    final ContentInfoHolder getContentInfo() {
        return this.contentInfo;
    }
}
