package com.dalratix.android.infosound.service.status;

/**
 * Base of what a resolve step hands back: a parsed content result or a ConnectionStatus.
 */
public abstract class ContentBase {
}
