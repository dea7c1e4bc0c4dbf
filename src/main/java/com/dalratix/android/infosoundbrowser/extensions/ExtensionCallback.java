/*
 * Marker interface with no methods, used only as the type of the static ExtensionHandler listener
 * field.
 */
package com.dalratix.android.infosoundbrowser.extensions;

public interface ExtensionCallback {
}
