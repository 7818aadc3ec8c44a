/*
 * Singleton that holds the active tasks, at most one per TaskType, and advances them whenever
 * Update is called. Initialize must run so that task_update and task_abort messages reach it. An
 * update is passed to every task, and an abort ends each task whose head step matches. Each Update
 * call initializes, runs or removes tasks in list order, stopping after the first removal.
 */
package com.rennerel.mobileplatform.logic;

import com.rennerel.mobileplatform.message.MessageDefine;
import com.rennerel.mobileplatform.message.MessageDispatcher;
import com.rennerel.mobileplatform.message.MessageHandler;

import java.util.ArrayList;

public class TaskManager implements MessageHandler {
	public static String TAG = "TaskManager";

	private static TaskManager instance_;
	public static TaskManager Instance() {
		if (null == TaskManager.instance_)
			TaskManager.instance_ = new TaskManager();

		return TaskManager.instance_;
	}

	private ArrayList<TaskBase> mTaskList = new ArrayList<TaskBase>();

	public void Initialize() {
		MessageDispatcher dispatcher = MessageDispatcher.Instance();
		dispatcher.RegisterHandler(this, MessageDefine.task_update);
		dispatcher.RegisterHandler(this, MessageDefine.task_abort);
	}

	@Override
	public boolean HandleMessage(String message, Object param2, Object param3) {
		if(message == MessageDefine.task_update) {
			OnTaskUpdate((TaskBase.TaskStep)param2);
		}else if(message == MessageDefine.task_abort) {
			OnTaskAbort((TaskBase.TaskStep)param2);
		}
		return false;
	}

	public void Update() {
		for (TaskBase task : mTaskList) {
			if (task.mStatus == TaskBase.TaskStatus.Init) {
				task.Init();
			} else if (task.mStatus == TaskBase.TaskStatus.Running) {
				task.Run();
			} else if (task.mStatus == TaskBase.TaskStatus.End) {
				task.UnInit();
				// Removing inside the for-each would make the iterator throw
				// ConcurrentModificationException on its next step, so the loop stops here. Later
				// tasks wait for the next Update.
				mTaskList.remove(task);
				break;
			}
		}
	}

	public void AddTask(TaskBase task, boolean replace) {
		for (TaskBase item : mTaskList) {
			if (item.mType == task.mType) {
				if (replace) {
					// The break after the removal keeps the iterator from running over the changed
					// list. With replace false, the existing task of that type stays and the new
					// one is dropped.
					mTaskList.remove(item);
				} else {
					return;
				}
				break;
			}
		}
		mTaskList.add(task);
	}
	
	/**
	 * A task counts as running from the moment it is added until Update removes it, even in Init
	 * or End status.
	 */
	public boolean IsTaskRunning(TaskBase.TaskType type) {
		for (TaskBase item : mTaskList) {
			if (item.mType == type) {
				return true;
			}
		}
		return false;
	}
	
	public TaskBase GetRunningTask(TaskBase.TaskType type) {
		for (TaskBase item : mTaskList) {
			if (item.mType == type) 
				return item;
		}
		return null;
	}

	private void OnTaskUpdate(TaskBase.TaskStep step) {
		for (TaskBase task : mTaskList) {
			task.OnUpdateEvent(step);
		}
	}
	
	/**
	 * Matching tasks are ended but not removed; a later Update calls UnInit and removes them one
	 * per call.
	 */
	private void OnTaskAbort(TaskBase.TaskStep step) {
		for (TaskBase task : mTaskList) {
			TaskBase.TaskStep s = task.GetNowStep();
			if(s == step) {
				task.End();
			}
		}
	}
}
