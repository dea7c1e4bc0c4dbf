/*
 * Widget display states; after COMPLETED or FAILED, Widget records WAITING.
 */
package com.dalratix.android.infosoundbrowser.widget;

/**
 * ステータス.
 */
enum Status {
	WAITING,
	RUNNING,
	COMPLETED,
	FAILED
}
