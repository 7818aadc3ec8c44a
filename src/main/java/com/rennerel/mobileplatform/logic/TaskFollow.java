/*
 * Task that takes the user to a given room and, optionally, into a player slot there. Init
 * compares the current location with the target and queues only the steps that are needed.
 * TaskManager then calls Run on each update, and Run acts on the head step. bWaitingStep blocks
 * further actions until OnUpdateEvent receives a step event.
 */
package com.rennerel.mobileplatform.logic;

import android.os.Bundle;

import com.rennerel.mobileplatform.binding.MobilePlatformInterface;
import com.rennerel.mobileplatform.message.MessageDefine;
import com.rennerel.mobileplatform.message.MessageDispatcher;
import com.rennerel.mobileplatform.utils.GameUtil;
import com.rennerel.mobileplatform.utils.GoActivityUtils;

public class TaskFollow extends TaskBase {
	public static String TAG = "TaskFollow";
	private int mConsoleId;
	private int mGameId;
	private int mZoneId;
	private int mRoomId;
	private boolean mbJoinGame;
	private int mSlot;

	public boolean mbWaitRoomStart;
	
	public TaskFollow(int consoleId, int gameId, int zoneId, int roomId, boolean waitCreate, boolean join, int slot) {
		super();
		mConsoleId = consoleId;
		mGameId = gameId;
		mZoneId = zoneId;
		mRoomId = roomId;
		mbWaitRoomStart = waitCreate;
		mbJoinGame = join;
		mSlot = slot;
		mType = TaskType.Follow;
	}

	@Override
	public void Init() {
		boolean isMyRoom = GameUtil.IsMyRoom(mConsoleId, mGameId, mZoneId, mRoomId);
		boolean isMyZone = GameUtil.IsMyZone(mConsoleId, mGameId, mZoneId);
		// Example: in another room of the same zone with join set, the queue becomes [LeaveRoom,
		// EnterRoom, ChangeRoomSlot]. If no condition holds, the queue stays empty and super.Init
		// ends the task at once.
		if (GameUtil.IsInRoom() && !isMyRoom) {
			mTaskStepList.add(TaskStep.Follow_LeaveRoom);
		}
		
		if(GameUtil.IsInZone() && !isMyZone) {
			mTaskStepList.add(TaskStep.Follow_EnterZone);
		}
		
		if (!isMyRoom) {
			if (mbWaitRoomStart) {
				mTaskStepList.add(TaskStep.Follow_WaitRoomCreate);
			}
			mTaskStepList.add(TaskStep.Follow_EnterRoom);
		}
		
		if (mbJoinGame) {
			mTaskStepList.add(TaskStep.Follow_ChangeRoomSlot);
		}
		super.Init();
	}

	@Override
	public void Run() {
		if(bWaitingStep)
			return;
		
		boolean bWaitingResult = true;
		// Set before the switch. For steps with no case here, such as Follow_LeaveRoom or
		// Follow_EnterZone, Run only waits for their update event.
		bWaitingStep = true;
		TaskStep nowStep = GetNowStep();
		switch(nowStep) {
		case Follow_EnterRoom: 
		{
			GoActivityUtils.go_game_room(mRoomId, !GameUtil.IsRoomInPlay(mRoomId), false);
		}
		break;
		case Follow_ChangeRoomSlot: 
		{
			boolean b = GameUtil.IsRoomInPlay(mRoomId);
			// The slot is changed only when the room is in play and all players are connected.
			// Otherwise the wait flag is cleared and the check repeats on the next Run.
			if(!b || MobilePlatformInterface.Instance().IsAllPlayerConnect() == false) {
				bWaitingResult = false;
			}
			// task_update for this step is dispatched before click_slot carries the chosen slot.
			if (CheckWaitNowStep(bWaitingResult)) {
				MessageDispatcher.Instance().SendMessage(MessageDefine.click_slot, mSlot, false);
			}
		}
		break;
		case Follow_WaitRoomCreate: 
		{
			boolean isRoomInPlay = GameUtil.IsRoomInPlay(mRoomId);
			// Polls on each Run until the room is in play; then the step is reported and the UI is
			// asked to enter the room by id.
			if (CheckWaitNowStep(isRoomInPlay)) {
				Bundle bundle = new Bundle();
		    	bundle.putInt(BundleParameterDefine.room_id_, mRoomId);
		    	MessageDispatcher.Instance().SendMessage(MessageDefine.ui_enter_room, null, bundle);
			}
			
		}
		break;
		}
	}

	@Override
	public void OnUpdateEvent(TaskStep step) {
		// Only steps strictly between Follow_Begin and Follow_End in enum order are handled.
		// Follow_Abort ends the task, and since it is never queued, the base call pops nothing for
		// it.
		if (step.compareTo(TaskStep.Follow_Begin) <= 0 || step.compareTo(TaskStep.Follow_End) >= 0) {
			return;
		}
		if(step == TaskStep.Follow_Abort) {
			mStatus = TaskStatus.End;
		}
		bWaitingStep = false;
		super.OnUpdateEvent(step);
	}
}
