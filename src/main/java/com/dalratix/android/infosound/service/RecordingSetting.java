package com.dalratix.android.infosound.service;

/**
 * What a start of recording was asked for: the bound package, the recording time limit in
 * milliseconds (0 = none) and the notify type (event filter param). A recording with a time limit
 * is a one-shot search, so it stops on the first detection accepted for the package.
 */
public final class RecordingSetting
{
    private final String bindName;
    private final int timeout;
    private final int param;
    
    RecordingSetting(final String bindName, final int timeout, final int param) {
        this.bindName = bindName;
        this.timeout = timeout;
        this.param = param;
    }
    
    final String getName() {
        return this.bindName;
    }
    
    final String getBindName() {
        return this.bindName;
    }
    
    final int getCode() {
        return this.param;
    }
    
    final int getParam() {
        return this.param;
    }
    
    final boolean isStopOnDetect() {
        return this.timeout > 0;
    }
}
