/*
 * Synchronized registry that CheckEmailsService stops before it starts an account again. Tasks are
 * added by FolderCheckRunnable and removed only by stopTasks, which also stops them.
 */
package com.ixraro.curvemail.background;

import java.util.HashMap;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Keeps the push (IDLE) task and the periodic refresh of each account, by its e-mail address, so
 * they can be stopped before new ones start.
 */
public class SyncTaskManager {

	private HashMap<String, IdleRunnable> idleTasks = new HashMap<String, IdleRunnable>();
	private HashMap<String, ScheduledExecutorService> refreshTasks = new HashMap<String, ScheduledExecutorService>();

	/**
	 * An unknown or null address finds no entries and does nothing.
	 */
	public synchronized void stopTasks(String emailAddress) {
		IdleRunnable idleTask = idleTasks.remove(emailAddress);
		if (idleTask != null) {
			idleTask.stop();
		}
		ScheduledExecutorService refreshTask = refreshTasks.remove(emailAddress);
		if (refreshTask != null) {
			// A refresh that is running ends by itself.
			refreshTask.shutdown();
		}
	}

	public synchronized void addIdleTask(IdleRunnable task, Thread thread) {
		// The key comes from the task's account, so the account must be set before the task is
		// added; put replaces an earlier entry without stopping it.
		idleTasks.put(task.getAccount().getEmailAddress(), task);
	}

	public synchronized void addRefreshTask(RefreshRunnable task, ScheduledExecutorService executor) {
		refreshTasks.put(task.getAccount().getEmailAddress(), executor);
	}
}
