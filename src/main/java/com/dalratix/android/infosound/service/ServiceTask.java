/*
 * Base for service commands that run on the task manager's commandExecutor. A task is submitted at
 * most once: submitAsync or executeSync registers it with the manager and stores the Future, and
 * executeSync then blocks for the result. cancelTask, a failure inside call, or the end of
 * executeSync unregisters the task. call() runs the subclass's execute(); runCommand is declared
 * for subclasses but not called here.
 */
package com.dalratix.android.infosound.service;

import android.content.Context;

import com.dalratix.android.infosound.service.utility.ThreadLogUtil;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

/**
 * サービスのコマンド処理を表現するタスク
 * 
 *
 */
public abstract class ServiceTask implements Callable {


	final InfosoundServiceTaskManager manager;
	private final String tag;
	private Future future;

	private final InfosoundServiceTaskManager.CommandType type;
	private final Context context;

	/**
	 * Command Request を保持する
	 */
	private final CommandRequest request;

	public abstract Object runCommand();

	/**
	 * Compares the task itself with the first argument through equals, which is identity unless a
	 * subclass overrides it; an empty argument list throws ArrayIndexOutOfBoundsException.
	 */
	public boolean matchesArgs(final Object ... args) {
		return equals(args[0]);
	}

	@Override
	public Object call() {

		ThreadLogUtil.formatWithThreadName(tag);
		Object ret = null;

		try {
			ret = execute();
		} catch (Exception e) {
			e.printStackTrace();
			removeFromManager();
			throw e;
		}

		ThreadLogUtil.formatWithThreadName(tag);
		new StringBuilder("call ret : ").append(ret);

		return ret;
	}

	/**
	 * call() から呼び出される処理
	 * 
	 * @return コマンドの戻り値
	 */
	protected abstract Object execute();

	public ServiceTask(
			final InfosoundServiceTaskManager manager,
			final InfosoundServiceTaskManager.CommandType type,
			final Context context,
			final CommandRequest request) {
		this.manager = manager;
		// Built from the runtime class, so a subclass gets a tag such as
		// InfosoundServiceTaskManager.ForceStopRecordingTask@1b6d3586.
		this.tag = new StringBuilder("InfosoundServiceTaskManager")
						.append(".")
						.append(getClass().getSimpleName())
						.append("@")
						.append(Integer.toHexString(hashCode())).toString();
		future = null;
		
		this.type = type;
		this.context = context;
		this.request = request;
	}

	public final InfosoundServiceTaskManager.CommandType getType() {
		return type;
	}
	
	final Context getContext() {
		return context;
	}

	protected final CommandRequest getRequest() {
		return request;
	}
	
	public final String getCommandName() {
		return request.getCommand();
	}

	public final long getCommandTime() {
		return request.getTimestamp();
	}

	protected final void removeFromManager() {
		manager.unRegisterCommand(this);
	}

	protected final boolean submitAsync() {
		ThreadLogUtil.formatWithThreadName(tag);
		boolean ret = false;
		// A task that is already submitted is not submitted again, and false is returned.
		if (future != null) {
			ThreadLogUtil.formatWithThreadName(tag);
		} else {

			// Once the executor is shut down the task is neither registered nor submitted, so
			// future stays null and false is returned.
			if (!manager.commandExecutor.isShutdown()) {
				manager.registerCommand(this);
				future = manager.commandExecutor.submit(this);
			}

			if (future != null) {
				ret = true;
			} else {
				ret = false;
			}
			ThreadLogUtil.formatWithThreadName(tag);
		}
		return ret;
	}

	protected final Object executeSync() {
			ThreadLogUtil.formatWithThreadName(tag);
			Object ret = null;
			if (future == null) {
				if (!manager.commandExecutor.isShutdown()) {
					manager.registerCommand(this);
					future = manager.commandExecutor.submit(this);
				}
			}
			try {
				if (future != null) {
					// Blocks until the task finishes; an interruption or a failure inside call is
					// printed and gives null, and the finally block unregisters the task on every
					// path.
					ret = future.get();
				}
			} catch (InterruptedException e) {
				ThreadLogUtil.formatWithThreadName(tag);
				e.printStackTrace();
			} catch (ExecutionException e) {
				ThreadLogUtil.formatWithThreadName(tag);
				e.printStackTrace();
			} finally {
				removeFromManager();
			}
			ThreadLogUtil.formatWithThreadName(tag);
			new StringBuilder("executeSync end : ").append(ret);
			return ret;
		}

	public boolean cancelTask() {

		ThreadLogUtil.formatWithThreadName(tag);
		boolean ret = false;
		if (future != null) {
			ThreadLogUtil.formatWithThreadName(tag);
			// cancel(true) interrupts the task if it is running; the task is unregistered even
			// when it was never submitted, and in that case false is returned.
			ret = future.cancel(true);
		}

		manager.unRegisterCommand(this);
		ThreadLogUtil.formatWithThreadName(tag);
		return ret;
	}

	protected boolean isTaskCancelled() {

		ThreadLogUtil.formatWithThreadName(tag);
		boolean ret = false;

		if(future != null) {
			ret = future.isCancelled();
		}

		ThreadLogUtil.formatWithThreadName(tag);
		return ret;
	}
}
