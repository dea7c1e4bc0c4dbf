/*
 * ServiceState of type 2 that wraps a RecordingSetting. It exposes the setting's code and adds its
 * name and code to toString. ServiceStateManager.isConnected tests for type 2.
 */
package com.dalratix.android.infosound.service;

public final class ParcelState extends ServiceState
{
    private final RecordingSetting detail;
    
    public ParcelState(final RecordingSetting detail) {
        super(2);
        this.detail = detail;
    }
    
    public final int getCode() {
        return this.detail.getCode();
    }
    
    @Override
    public final String toString() {
        return String.valueOf(super.toString()) + "{" + this.detail.getName() + " / " + this.detail.getCode() + "}";
    }
}
