/*
 * Mutable holder for a record id and three flags; by default id is -1 and every flag is false.
 */
package com.dalratix.android.infosoundbrowser.db;

/**
 * 互換性管理状態情報
 */
public final class CompatibilityState {

	public int id = -1;
	public boolean hasRecord = false;
	public boolean dirty = false;
	public boolean needsUpdate = false;
}
