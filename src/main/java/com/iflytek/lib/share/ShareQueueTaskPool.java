package com.iflytek.lib.share;

import java.util.Vector;

/**
 * Worker thread that runs queued tasks one at a time, oldest first, until stopPool is called.
 */
public class ShareQueueTaskPool extends Thread
{
	private Vector<ShareQueueTask> mShareQueueTasks;
	private ShareQueueTask mCurrentShareTask;
	private volatile boolean stop = false;
	
	public ShareQueueTaskPool()
	{
		mShareQueueTasks = new Vector<ShareQueueTask>();
	}
	
	/** 加入任务 */
	public void addTask(ShareQueueTask task)
	{
		synchronized (this)
		{
			mShareQueueTasks.add(task);
			notify(); 
		}
	}
	
	/** 取消当前任务 */
	public void cancelCurrentTask()
	{
		if(null != mCurrentShareTask)
		{
			mCurrentShareTask.cancelTask();
		}
	}
	
	/** 取消所有任务，包括正在进行和排队任务 */
	public void cancelAllTasks()
	{
		if(null != mCurrentShareTask)
		{
			mCurrentShareTask.cancelTask();
		}
		
		mShareQueueTasks.removeAllElements();
	}
	
	/** 停止线程池 */
	public void stopPool()
	{
		// The flag is read at the top of the loop, and the notify wakes a thread blocked in wait
		// on an empty queue so that it sees the flag.
		synchronized (this)
		{
			stop = true;
			notify();
		}
	}
	
	/** 获取未完成分享任务队列 */
	public Vector<ShareQueueTask> getQueueTasks()
	{
		return this.mShareQueueTasks;
	}
	
	@Override
	public void run()
	{
		while(!stop)
		{
			try
			{
				// addTask uses the same monitor, so its notify wakes this wait.
				synchronized (this)
				{
					if(mShareQueueTasks.isEmpty() && !stop) //如果队列空，则等待
					{
						wait();
					}
					
					// The queue is checked again because wait can return without a task, for
					// example after an interrupt.
					if(!mShareQueueTasks.isEmpty()) //默认先进先出
					{
						mCurrentShareTask = mShareQueueTasks.firstElement();
						mShareQueueTasks.remove(mCurrentShareTask);
					}
				}
				
				if(null != mCurrentShareTask)
				{
					// doTask runs outside the lock, so addTask does not wait for the current
					// task to return.
					mCurrentShareTask.doTask();
					mCurrentShareTask = null;
				}
				
			} catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
	}
}
