/*
 * Passes decoder results from a RecordTask to its RecordManager's listener: status codes go on as
 * onValue, and decoded bytes go to onData tagged with the decoder type, but only while no stop has
 * been requested.
 */
package com.dalratix.android.infosound.service.decode.manage;

import com.dalratix.android.infosound.service.ResultListener;

final class RecordCallbackImpl implements ResultListener
{
    final RecordTask task;

    RecordCallbackImpl(final RecordTask task)
    {
        this.task = task;
    }

    @Override
    public final void onStatus(int status)
    {
        this.task.manager.listener.onValue(status);
    }

    @Override
    public final void onData(byte[] data)
    {
        if (!this.task.manager.stopRequested)
        {
            this.task.manager.listener.onData(this.task.manager.decoderType,
                    data);
        }
    }
}
