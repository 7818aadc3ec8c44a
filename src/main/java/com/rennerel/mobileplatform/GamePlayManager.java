/*
 * Facade for in-game actions over the native platform layer. A single lazily created instance
 * forwards difficulty, CPU speed and room settings to the MobilePlatformInterface it holds, and it
 * sends achievement data as JSON bytes through an FBAInterface. Init and Uninit start and stop the
 * native platform object.
 */
package com.rennerel.mobileplatform;

import com.rennerel.base.LogG;
import com.rennerel.mobileplatform.binding.FBAInterface;
import com.rennerel.mobileplatform.binding.MobilePlatformInterface;
import com.rennerel.mobileplatform.protobufG.Zone;
import com.rennerel.mobileplatform.utils.JsonGUtils;

// 核心游戏内逻辑管理
public class GamePlayManager {
    private static final String TAG = "GamePlayManager";
    private static GamePlayManager instance_;
    /**
     * Field initializers run before this body, so mobilePFInterface is still null here and is
     * always set to the wrapper from MobilePlatformInterface.Instance.
     */
    protected GamePlayManager() {
        if (mobilePFInterface == null) {
            mobilePFInterface = MobilePlatformInterface.Instance();
        }
    }

    static public GamePlayManager Instance() {
        if (instance_ == null) {
            instance_ = new GamePlayManager();
        }
        return instance_;
    }

    private MobilePlatformInterface mobilePFInterface;
    private FBAInterface fbaInterface = FBAInterfaceManager.Instance();

    public void Init() {
        mobilePFInterface.Initialize();
    }

    public void Uninit() {
        LogG.v(TAG, "Uninit");
        mobilePFInterface.Shutdown();
    }

    public void Update() {

    }

    public void SetDiff(String keyword, int value) {
        mobilePFInterface.SetDifficult(keyword, value);
    }

    /**
     * Only positive values are forwarded. For example, 0 or -5 are only logged and never reach
     * SetCpuSpeed.
     */
    public void CheckSetCpuSpeed(int spdVal) {
        LogG.d(TAG, "CheckSetCpuSpeed " + spdVal);
        if (spdVal > 0) {
            SetCpuSpeed(spdVal);
        }
    }

    public void SetCpuSpeed(int spdVal) {
        LogG.d(TAG, "SetCpuSpeed " + spdVal);
        mobilePFInterface.SetCpuSpeed(spdVal);
    }

    public void SetMyRoomInfo(int roomid, int slotid) {
        LogG.d(TAG, "SetMyRoomInfo " + roomid + " " + slotid);
        mobilePFInterface.SetMyRoomInfo(roomid, slotid);
    }

    /**
     * The message is converted to JSON and encoded with the platform default charset by getBytes.
     * It is then handed to SendStringData under message id 4.
     */
    public void SetMyGameAchievement(Zone.AchievementInfo ac) {
        LogG.d(TAG, "SetMyGameAchievement " + ac);
        String acJson = JsonGUtils.ProtobufToJson(ac);
        LogG.d(TAG, "SetMyGameAchievement json:" + acJson);
        System.out.println(acJson);
        fbaInterface.SendStringData(4, acJson.getBytes());
    }
}
