package com.dalratix.android.infosound.service;

/**
 * The result of a start of recording: 1 when it started, 0 when not.
 */
public final class BooleanState extends ServiceState
{
    public BooleanState(final boolean flag) {
        super(flag ? 1 : 0);
    }
}
