package com.dalratix.android.infosound.service.api;

/**
 * Empty holder; each nested constant class keeps a reference to an instance of it.
 */
public class Parameters {
}
