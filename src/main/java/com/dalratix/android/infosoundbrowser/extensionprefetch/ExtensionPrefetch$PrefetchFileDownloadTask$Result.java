package com.dalratix.android.infosoundbrowser.extensionprefetch;

/**
 * Stays NOT_STARTED until the download listener reports completion or cancellation.
 */
public enum ExtensionPrefetch$PrefetchFileDownloadTask$Result { NOT_STARTED, SUCCESS, FAILED, CANCELED }
