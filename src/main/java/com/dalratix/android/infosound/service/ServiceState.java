package com.dalratix.android.infosound.service;

/**
 * A state of the service: its type (1 idle, 2 recording, 3 detecting from data, or the value a
 * subclass carries) and the time it was made. The type is read under several names.
 */
public class ServiceState
{
    private final int stateType;
    private final long time;
    
    public ServiceState(final int stateType) {
        this.stateType = stateType;
        this.time = System.currentTimeMillis();
    }
    
    public final int getStateType() {
        return this.stateType;
    }
    
    public final int getStateId() {
        return this.stateType;
    }
    
    public final int getStateCode() {
        return this.stateType;
    }
    
    public final int getState() {
        return this.stateType;
    }
    
    public final long getTime() {
        return this.time;
    }
    
    @Override
    public String toString() {
        return getClass().getSimpleName() + "(" + this.stateType + ")";
    }
}
