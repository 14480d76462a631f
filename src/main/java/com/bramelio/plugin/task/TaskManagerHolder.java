/*
 * Holds the single TaskManager, built through its package-private constructor.
 */
package com.bramelio.plugin.task;

final class TaskManagerHolder {
	static TaskManager instance = new TaskManager((byte) 0);
}
