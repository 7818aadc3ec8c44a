/*
 * Base for multi-step tasks driven by TaskManager. A task holds an ordered queue of steps, and a
 * task_update event naming the head step pops it. Status moves from Init to Running, or straight
 * to End when Init leaves the queue empty. It then reaches End when the last step is popped or End
 * is called. Subclasses fill the queue in Init before calling super.Init, and do the head step's
 * work in Run.
 */
package com.rennerel.mobileplatform.logic;

import com.rennerel.mobileplatform.message.MessageDefine;
import com.rennerel.mobileplatform.message.MessageDispatcher;

import java.util.ArrayList;

public class TaskBase {
	public enum TaskStep {
		Undefined, 
		Follow_Begin, 
		Follow_LeaveRoom, 
		Follow_EnterZone, 
		Follow_EnterRoom, 
		Follow_WaitRoomCreate, 
		Follow_ChangeRoomSlot,
		Follow_Abort,
		Follow_End
	}
	
	public enum TaskType {
		Undefined, 
		Follow, 
		ClickRoom
	}
	
	public enum TaskStatus {
		Init, 
		Running, 
		End
	}
	
	protected ArrayList<TaskStep> mTaskStepList = new ArrayList<TaskStep>();
	protected boolean bWaitingStep;
	public TaskType mType;
	public TaskStatus mStatus;
	
	public TaskBase() {
		mType = TaskType.Undefined;
		mStatus = TaskStatus.Init;
	}
	
	public void Init() {
		mStatus = mTaskStepList.isEmpty() ? TaskStatus.End : TaskStatus.Running;
	}
	
	public void Run() {
		
	}
	
	public void End() {
		mTaskStepList.clear();
		mStatus = TaskStatus.End;
	}
	
	public void UnInit() {
		
	}
	
	/**
	 * Events for any step other than the head are ignored. For example, with [LeaveRoom,
	 * EnterRoom], an EnterRoom event changes nothing. A LeaveRoom event leaves [EnterRoom], still
	 * Running.
	 */
	public void OnUpdateEvent(TaskStep step) {
		if (mTaskStepList.isEmpty()) {
			mStatus = TaskStatus.End;
			return;
		}
		
		TaskStep s = mTaskStepList.get(0);
		if (s == step) {
			mTaskStepList.remove(0);
			if (mTaskStepList.isEmpty()) {
				mStatus = TaskStatus.End;
			}
		}
	}
	
	public TaskStep GetNowStep() {
		if (mTaskStepList.isEmpty())
			return TaskStep.Undefined;
		return mTaskStepList.get(0);
	}
	
	/**
	 * On success, broadcasts task_update for the head step, which TaskManager routes back into
	 * OnUpdateEvent to advance the queue. On failure, clears bWaitingStep so the next Run retries
	 * the step.
	 */
	protected boolean CheckWaitNowStep(boolean bSucceed) {
		if (bSucceed) {
			MessageDispatcher.Instance().SendMessage(MessageDefine.task_update, GetNowStep(), null);
		} else {
			bWaitingStep = false;
		}
		return bSucceed;
	}
}
