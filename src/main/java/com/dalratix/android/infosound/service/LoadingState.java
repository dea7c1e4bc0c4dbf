package com.dalratix.android.infosound.service;

/**
 * ServiceState with a type the caller chooses; ServiceStateManager.setActiveState creates these.
 */
public final class LoadingState extends ServiceState
{
    public LoadingState(final int stateType) {
        super(stateType);
    }
}
