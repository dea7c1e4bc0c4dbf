/*
 * Holds a reference to an ExtensionStampRallyActivity so that other classes, such as
 * StampFileFilter, can be built around it.
 */
package com.dalratix.android.infosoundbrowser.extensionstamprally;

final class ActivityRef {
   final ExtensionStampRallyActivity activity;

   ActivityRef(final ExtensionStampRallyActivity thepactivity) {
      super();
      activity = thepactivity;
   }

   /* synthetic */
   ActivityRef(final ExtensionStampRallyActivity thepactivity, final byte unused) {
      // Delegates to the one-argument constructor; the byte argument is ignored.
      this(thepactivity);
   }
}
