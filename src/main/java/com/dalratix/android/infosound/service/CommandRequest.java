/*
 * Immutable pair of a command string and the timestamp it was created with, read by ServiceTask
 * through getCommand and getTimestamp.
 */
package com.dalratix.android.infosound.service;

final class CommandRequest {

	/**
	 * コマンドの引数
	 */
	private final String command;
	private final long timestamp;
	
	
	CommandRequest(final String command, final long timestamp) {
		
		this.command = command;
		this.timestamp = timestamp;
	}
	
	final String getCommand() {
		return command;
	}
	
	final long getTimestamp() {
		return timestamp;
	}
	
	@Override
	public final String toString() {
		return "CommandRequestInfo{ " +
				command + " / " +
				timestamp + " } ";
	}
}
