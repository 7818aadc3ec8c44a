/*
 * Adds a follow task aimed at the local player's own console, game, zone and room with joining
 * off, runs two TaskManager updates, and expects no Follow task to be left running.
 */
package com.rennerel.mobileplatform.logic;

import static org.junit.Assert.assertFalse;

import com.rennerel.mobileplatform.gameinfo.PlayerInfo;
import com.rennerel.mobileplatform.gameinfo.PlayerInfoManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TaskFollowTest {
    /** Following into the room the player is in, without joining the game, has nothing to do. */
    @Test
    public void followIntoTheOwnRoomWithoutJoiningEnds() {
        PlayerInfo me = PlayerInfoManager.Instance().mLocalPlayerInfo;
        TaskManager.Instance().AddTask(new TaskFollow(me.mConsoleId, me.mGameId, me.mZoneId, me.mRoomId, false, false, 0), true);
        TaskManager.Instance().Update();
        TaskManager.Instance().Update();
        assertFalse(TaskManager.Instance().IsTaskRunning(TaskBase.TaskType.Follow));
    }
}
