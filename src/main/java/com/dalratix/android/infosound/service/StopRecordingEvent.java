package com.dalratix.android.infosound.service;

/**
 * The idle state (type 1): the initial state, and the one recording or detecting returns to.
 */
public final class StopRecordingEvent extends ServiceState
{
    public StopRecordingEvent() {
        super(1);
    }
}
