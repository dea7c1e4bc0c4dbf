/*
 * Immutable pairing of a name and a code; ErrorState reads both for its message, error code and
 * toString.
 */
package com.dalratix.android.infosound.service;

public final class ErrorDetail
{
    private final String name;
    private final int code;
    
    ErrorDetail(final String name, final int code) {
        this.name = name;
        this.code = code;
    }
    
    final String getName() {
        return this.name;
    }
    
    final int getCode() {
        return this.code;
    }
}
