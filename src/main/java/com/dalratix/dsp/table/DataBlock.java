/*
 * Pairs a block index with its byte array; the array reference is stored and returned as given,
 * not copied.
 */
package com.dalratix.dsp.table;

public final class DataBlock {
	private int index = -1;		// data block id
	private byte data[] = null;	// a data block
	public DataBlock(final int index, final byte[] data) {
		this.index = index;
		this.data = data;
	}
	public final int getIndex() { return this.index; }
	public final byte[] getData() { return this.data; }
}
