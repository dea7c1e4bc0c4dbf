package com.dalratix.dsp.table;

import java.util.Arrays;

/**
 * The sound code's frame and ID codec.
 * <p>
 * Frame layout (what the decoders deliver): byte 0 is the code (0-255, the media type), the
 * remaining bytes are the id. The id's string form, which requests, ranges and bundles use, is its
 * bytes as upper-case hex, two digits a byte: frame {0x01, 0x00, 0x2A} is code 1, id "002A".
 * <p>
 * Code string (AssignCode in AcceptRange, "Code" in server replies, categories, cache-entry keys):
 * the code in hex, optionally followed by ':' and the id length in bytes, e.g. "01" or "01:2". It
 * matches a frame of that code (and of that id length when given).
 * <p>
 * The maker's scrambler is not here: every cipher mode (0 raw, 1 Common, 2 other, 3 code only)
 * passes the bytes through unchanged. The coefficient tables that CoefficientLookup reads are
 * empty.
 */
public final class FilterTables {
	static final int[] primaryFactors = {};
	static final int[] secondaryFactors = {};
	static final int[] outputFactors = {};

	private FilterTables() {
	}

	static int transform(int parameter, int primary, int secondary) {
		return parameter * primary + secondary;
	}

	static int scale(int value, int output) {
		return value * output;
	}

	/** Code and id of a frame; a null or empty frame gives code -1 and no id. */
	public static DataBlock parseBlock(byte[] frame) {
		if (frame == null || frame.length == 0) {
			return new DataBlock(-1, null);
		}
		return new DataBlock(frame[0] & 0xFF, Arrays.copyOfRange(frame, 1, frame.length));
	}

	/** The id bytes of a frame, the part that is scrambled and compared with a code's length. */
	public static byte[] encode(byte[] frame) {
		return parseBlock(frame).getData();
	}

	/** Scrambles encoded id bytes by cipher mode; without the maker's scrambler they pass unchanged. */
	public static byte[] encrypt(byte[] data, int cipherMode) {
		return data;
	}

	public static String encodeToString(byte[] data) {
		if (data == null) {
			return null;
		}
		StringBuilder hex = new StringBuilder();
		for (byte b : data) {
			hex.append(String.format("%02X", b & 0xFF));
		}
		return hex.toString();
	}

	public static String encodeToken(byte[] token) {
		return encodeToString(token);
	}

	/** The code a code string names, or -1 when it names none (null, "*", not hex). */
	public static int parseCode(String code) {
		try {
			return Integer.parseInt(code.split(":")[0], 16);
		} catch (RuntimeException e) {
			return -1;
		}
	}

	/** The id length in bytes a code string names, or -1 when it names none. */
	public static int parseLength(String code) {
		try {
			return Integer.parseInt(code.split(":")[1]);
		} catch (RuntimeException e) {
			return -1;
		}
	}

	public static int getTypeFromCode(String code) {
		return parseCode(code);
	}

	public static int getMediaType(String code) {
		return parseCode(code);
	}

	/** Whether a frame (scrambled or not: scrambling keeps code and length) has the code string's code and length. */
	public static boolean matchesAssignCode(byte[] frame, String assignCode, boolean encrypted, int cipherMode) {
		DataBlock block = parseBlock(frame);
		int length = parseLength(assignCode);
		return block.getIndex() >= 0 && block.getIndex() == parseCode(assignCode)
				&& (length < 0 || length == block.getData().length);
	}

	public static boolean matches(byte[] frame, String code, boolean encrypted, int cipherMode) {
		return matchesAssignCode(frame, code, encrypted, cipherMode);
	}
}
