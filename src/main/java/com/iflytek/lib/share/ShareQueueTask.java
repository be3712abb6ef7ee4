package com.iflytek.lib.share;

/**
 * A task run by ShareQueueTaskPool on its thread.
 */
public interface ShareQueueTask
{
	void doTask();

	void cancelTask();
}
