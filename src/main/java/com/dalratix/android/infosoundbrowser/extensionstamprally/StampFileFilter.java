/*
 * File name filter that accepts only names beginning with STAMP.
 */
package com.dalratix.android.infosoundbrowser.extensionstamprally;

import java.io.File;
import java.io.FilenameFilter;

final class StampFileFilter implements FilenameFilter {
   final ActivityRef activityRef;

   StampFileFilter(final ActivityRef theactivityholder) {
      super();
      activityRef = theactivityholder;
   }

   /* synthetic */
   StampFileFilter(final ActivityRef theactivityholder, final byte unused) {
      // Delegates to the one-argument constructor; the byte argument is ignored.
      this(theactivityholder);
   }
	@Override
	public final boolean accept(final File file, final String filename) {
		// The match is case-sensitive and ignores the directory argument. For example,
		// STAMP_01.png passes and stamp_01.png does not.
		return filename.startsWith("STAMP");
	}
}
