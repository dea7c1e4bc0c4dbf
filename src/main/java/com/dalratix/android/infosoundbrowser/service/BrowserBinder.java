/*
 * Exposes the browser service to bound clients by forwarding each stub call to the
 * InfosoundBrowserService it was built with, reading that service's fields such as cachedList,
 * contentList, activated and verifyResult directly. Most methods are one-line delegations whose
 * names differ from what they call. registerCallback and getMounters hold the main logic: the
 * first replays the current state to a newly registered callback or starts binding or activation,
 * and the second filters contentList by message type.
 */
package com.dalratix.android.infosoundbrowser.service;

import java.util.ArrayList;
import java.util.List;

final class BrowserBinder extends InfosoundBrowserServiceStub {

    final InfosoundBrowserService service;

    BrowserBinder(final InfosoundBrowserService s) {
        this.service = s;
    }

    @Override
    public final List getStamps(String scene) {
        // The scene argument is not used, so every caller gets the same cachedList, which
        // ServiceHandler code 0 fills with all content ids.
        return this.service.cachedList;
    }

    @Override
    public final void setPlaybackPosition(int id) {
        // Passes the id to requestContentInfo with the fixed arguments 3 and true. No playback
        // position is stored here.
        this.service.requestContentInfo(id, 3, true);
    }

    @Override
    public final void setRepeat(boolean enabled) {
        this.service.updateServerList(enabled);
    }

    @Override
    public final boolean isPlaying() {
        // Returns the result of service.start() rather than reading a state, so each call runs
        // start.
        return this.service.start();
    }

    @Override
    public final boolean registerCallback(InfosoundBrowserCallback callback) {
        // State is replayed only when registration succeeded. A rejected callback gets no
        // notifications and starts no binding.
        boolean result = this.service.registerCallback(callback);
        if (result) {
            if (this.service.ready) {
                // Always sends 0 first, then at most one of 6 or 2, then 4 if a content list
                // exists. For example, status 0x12 has bit 0x10 set, so 6 is sent and the
                // recording check is skipped, while status 0x02 falls through to isRecording.
                this.service.notifyStateChanged(0);
                int status = this.getStatus();
                if ((status & 0x10) > 0) {
                    this.service.notifyStateChanged(6);
                } else if (this.service.isRecording()) {
                    this.service.notifyStateChanged(2);
                }
                if (this.service.contentList != null) {
                    this.service.notifyStateChanged(4);
                }
            } else if (this.service.infosoundService == null) {
                // After a failed activation the engine was unbound; binding again activates.
                this.service.bindInfosoundService();
            } else {
                // The engine is still bound but not ready, so activation is requested directly.
                this.service.activate();
            }
        }
        return result;
    }

    @Override
    public final List getMounters(String scene) {
        // A new list is built on each call, so callers can change it without touching contentList.
        final List b = new ArrayList();
        if (this.service.contentList != null) {
            for (int i = 0; i < this.service.contentList.size(); i++) {
                // A null or empty scene returns every entry. The four named types each keep only
                // entries whose type equals the scene, and any other scene keeps nothing. For
                // example, with types [GiftMessage, null, URLMessage], "GiftMessage" yields the
                // first entry and "Other" yields an empty list.
                if (scene != null && scene.length() != 0) {
                    if (scene.equals("URLMessage")) {
                        if ((this.service.contentList.get(i).type != null)
                                && (this.service.contentList.get(i).type.equals(scene))) {
                            b.add(this.service.contentList.get(i));
                        }
                    } else if (scene.equals("GiftMessage")) {
                        if ((this.service.contentList.get(i).type != null)
                                && (this.service.contentList.get(i).type.equals(scene))) {
                            b.add(this.service.contentList.get(i));
                        }
                    } else if (scene.equals("PreviewMessage")) {
                        if ((this.service.contentList.get(i).type != null)
                                && (this.service.contentList.get(i).type.equals(scene))) {
                            b.add(this.service.contentList.get(i));
                        }
                    } else if (scene.equals("StampMessage")) {
                        if ((this.service.contentList.get(i).type != null)
                                && (this.service.contentList.get(i).type.equals(scene))) {
                            b.add(this.service.contentList.get(i));
                        }
                    }
                } else {
                    b.add(this.service.contentList.get(i));
                }
            }
        }
        return b;
    }

    @Override
    public final void stop() {
        this.service.stop();
    }

    @Override
    public final void seek(int id) {
        // Despite its name, seek removes the content with this id from the service.
        this.service.removeContent(id);
    }

    @Override
    public final boolean unregisterCallback(InfosoundBrowserCallback callback) {
        return this.service.unregisterCallback(callback);
    }

    @Override
    public final int getStatus() {
        return this.service.getStatus();
    }

    @Override
    public final boolean isAvailable(int id) {
        // Any non-negative index from indexOfContent counts as present.
        return this.service.indexOfContent(id) >= 0;
    }

    @Override
    public final boolean isReady() {
        // Reports activated, which is a separate field from the ready flag that registerCallback
        // checks.
        return this.service.activated;
    }

    @Override
    public final int getPosition() {
        // Returns verifyResult. ServiceHandler code 17 treats any value other than 1 as an
        // activation failure.
        return this.service.verifyResult;
    }
}
