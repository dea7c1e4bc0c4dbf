/*
 * Stages the stamp rally activity steps through while building one mount's page image.
 */
package com.dalratix.android.infosoundbrowser.extensionstamprally;

enum ExtensionStampRallyActivity$MODE
{
	NONE, COMPOSED_MOUNTER, NEW_STAMPS, MOUNTER, STORED_STAMPS,
}
