/*
 * ServiceState of type 3 that carries an ErrorDetail, and reads its message and error code from
 * that detail.
 */
package com.dalratix.android.infosound.service;

public final class ErrorState extends ServiceState
{
    private ErrorDetail detail;
    
    /**
     * Private, so every ErrorState is built through the public constructor and gets type 3.
     */
    private ErrorState() {
        super(3);
    }
    
    public ErrorState(final ErrorDetail detail) {
        this();
        this.detail = detail;
    }
    
    /**
     * The detail must be non-null, because this getter, getErrorCode and toString all read from
     * it.
     */
    public final String getMessage() {
        return this.detail.getName();
    }
    
    public final int getErrorCode() {
        return this.detail.getCode();
    }
    
    @Override
    public final String toString() {
        return String.valueOf(super.toString()) + "{" + this.detail.getName() + " / " + this.detail.getCode() + "}";
    }
}
