package com.dalratix.android.infosound.service;

/**
 * ServiceState with a type the caller chooses; ServiceStateManager.setStateCode records one per
 * call.
 */
public final class IdleState extends ServiceState
{
    public IdleState(final int stateType) {
        super(stateType);
    }
}
