package com.dalratix.android.infosound.service.frame;

/**
 * Cached scramble entry of one frame code: the frame length its AssignCode names and the
 * scramble value (1 Common, 2 other) the frame is encrypted with.
 */
final class FrameEntry {
	final int frameLength;
	final int scrambleValue;

	FrameEntry(int frameLength, int scrambleValue) {
		this.frameLength = frameLength;
		this.scrambleValue = scrambleValue;
	}
}
