package com.dalratix.android.infosoundbrowser.extensionprefetch;

/**
 * Outcome of a copy. It stays NOT_STARTED until a result is recorded.
 */
public enum ExtensionPrefetch$PrefetchSDCopyTask$Result { NOT_STARTED, SUCCESS, FAILED, CANCELED }
