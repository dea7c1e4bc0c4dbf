package com.dalratix.android.infosound.service;

import android.content.Context;

import java.security.Key;

/**
 * Runs the activation of ActivationTask2 asynchronously. The result reaches the client through
 * onActivated: 0 when a key was made, otherwise the activation error.
 */
public final class ActivationTask extends ActivationTask2 {

    public ActivationTask(final InfosoundServiceTaskManager taskManager, final Context context,
            final CommandRequest request, final byte[] seed, final Integer cacheTtl,
            final String preferredServer) {
        super(taskManager, InfosoundServiceTaskManager.CommandType.TYPE_REQUEST_ACTIVATE, context, request,
                seed, cacheTtl.intValue(), preferredServer);
    }

    @Override
    public final Object runCommand() {
        return Boolean.valueOf(submitAsync());
    }

    /**
     * Matches the task of the package named in args[0].
     */
    @Override
    public final boolean matchesArgs(final Object... args) {
        return getCommandName().equals(args[0]);
    }

    @Override
    protected final Key resolveKey() {
        final Key key = super.resolveKey();
        if (taskManager.callback != null) {
            taskManager.callback.onWarning(key != null && !failed ? 0
                    : taskManager.appManagerWrapper.getActivationError(getCommandName()), getCommandName());
        }
        removeFromManager();
        return key;
    }
}
