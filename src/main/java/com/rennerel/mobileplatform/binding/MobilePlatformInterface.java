/*
 * Java handle for a native platform object whose methods forward room, network, replay, speed and
 * game-status settings to MobilePlatformJNI. It holds a native pointer and an ownership flag, with
 * the same delete and finalize rules as FBAInterface. Most void methods queue their native call
 * through JNIExecutor.execute. Getters, Initialize, Shutdown, InitRaknet and the server and RakNet
 * setup calls go to MobilePlatformJNI directly on the caller's thread.
 */
package com.rennerel.mobileplatform.binding;

import com.rennerel.mobileplatform.gameplay.JNIExecutor;

import java.math.BigInteger;

public class MobilePlatformInterface {
  protected MobilePlatformInterface(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(MobilePlatformInterface obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings({"deprecation", "removal"})
  protected void finalize() {
    delete();
  }

  /**
   * Follows the same rules as FBAInterface.delete: only an owning wrapper frees native memory, and
   * zeroing the pointer makes any later call do nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        MobilePlatformJNI.delete_MobilePlatformInterface(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Creates a fresh native object and takes ownership of it, so delete or finalize on this wrapper
   * frees it.
   */
  public MobilePlatformInterface() {
    this(MobilePlatformJNI.new_MobilePlatformInterface(), true);
  }

  protected boolean swigCMemOwn;
  private long swigCPtr;

  public boolean Initialize() {
    return MobilePlatformJNI.MobilePlatformInterface_Initialize(swigCPtr, this);
  }

  public void Shutdown() {
    MobilePlatformJNI.MobilePlatformInterface_Shutdown(swigCPtr, this);
  }

  public boolean InitRaknet() {
    return MobilePlatformJNI.MobilePlatformInterface_InitRaknet(swigCPtr, this);
  }

  /**
   * The GUID comes back as a BigInteger, the same type SetRaknetId takes for a slot's id, so a
   * value read here can be passed there unchanged.
   */
  public BigInteger GetRakNetGUID() {
    return MobilePlatformJNI.MobilePlatformInterface_GetRakNetGUID(swigCPtr, this);
  }

  public int GetRakNetLocalIP() {
    return MobilePlatformJNI.MobilePlatformInterface_GetRakNetLocalIP(swigCPtr, this);
  }

  public int GetRakNetPort() {
    return MobilePlatformJNI.MobilePlatformInterface_GetRakNetPort(swigCPtr, this);
  }

  /**
   * The call is queued on JNIExecutor. Its arguments are captured now, while swigCPtr is read from
   * the field only when the task runs.
   */
  public void SetDifficult(String field, int value) {
    JNIExecutor.execute(() -> MobilePlatformJNI.MobilePlatformInterface_SetDifficult(swigCPtr, this, field, value));
  }

  public void SetGameplayType(int value) {
    JNIExecutor.execute(() -> MobilePlatformJNI.MobilePlatformInterface_SetGameplayType(swigCPtr, this, value));
  }

  public void ResetReplayChunk() {
    JNIExecutor.execute(() -> MobilePlatformJNI.MobilePlatformInterface_ResetReplayChunk(swigCPtr, this));
  }

  /**
   * state is captured by reference, not copied, so the caller must leave the array unchanged until
   * the queued call has run. The same holds for data in SetSaveData.
   */
  public void AddReplayChunk(int syncIf, int input1, int input2, int input3, int input4, byte[] state, int duration, int cheat) {
    JNIExecutor.execute(() -> MobilePlatformJNI.MobilePlatformInterface_AddReplayChunk(swigCPtr, this, syncIf, input1, input2, input3, input4, state, duration, cheat));
  }

  public void SetSaveData(int saveId, byte[] data, boolean fullOrPiece) {
    JNIExecutor.execute(() -> MobilePlatformJNI.MobilePlatformInterface_SetSaveData(swigCPtr, this, saveId, data, fullOrPiece));
  }

  public void ClearPairedInput() {
    JNIExecutor.execute(() -> MobilePlatformJNI.MobilePlatformInterface_ClearPairedInput(swigCPtr, this));
  }

  public int GetEmuFrame() {
    return MobilePlatformJNI.MobilePlatformInterface_GetEmuFrame(swigCPtr, this);
  }

  public void SetReplaySpeed(int spd) {
    JNIExecutor.execute(() -> MobilePlatformJNI.MobilePlatformInterface_SetReplaySpeed(swigCPtr, this, spd));
  }

  public void SetCpuSpeed(int spd) {
    JNIExecutor.execute(() -> MobilePlatformJNI.MobilePlatformInterface_SetCpuSpeed(swigCPtr, this, spd));
  }

  public void AmendMissingReplay(int startId) {
    JNIExecutor.execute(() -> MobilePlatformJNI.MobilePlatformInterface_AmendMissingReplay(swigCPtr, this, startId));
  }

  public void SetMyRoomInfo(int newRoomId, int newSlotId) {
    JNIExecutor.execute(() -> MobilePlatformJNI.MobilePlatformInterface_SetMyRoomInfo(swigCPtr, this, newRoomId, newSlotId));
  }

  /**
   * Unlike the room and replay setters, this call and the following server and RakNet setup calls
   * run directly on the caller's thread.
   */
  public void ClearNetwork() {
    MobilePlatformJNI.MobilePlatformInterface_ClearNetwork(swigCPtr, this);
  }

  public void AddForwardServer(int p0, int p1, int p2) {
    MobilePlatformJNI.MobilePlatformInterface_AddForwardServer(swigCPtr, this, p0, p1, p2);
  }

  public void BeginConnectForwardServers() {
    MobilePlatformJNI.MobilePlatformInterface_BeginConnectForwardServers(swigCPtr, this);
  }

  public void SetP2pServers(String p0) {
    MobilePlatformJNI.MobilePlatformInterface_SetP2pServers(swigCPtr, this, p0);
  }

  public void BeginConnectP2pServers() {
    MobilePlatformJNI.MobilePlatformInterface_BeginConnectP2pServers(swigCPtr, this);
  }

  public void SetRaknetId(int slotid, BigInteger raknetId, int address, int port) {
    MobilePlatformJNI.MobilePlatformInterface_SetRaknetId(swigCPtr, this, slotid, raknetId, address, port);
  }

  public void ClearRoomSlotUid() {
    JNIExecutor.execute(() -> MobilePlatformJNI.MobilePlatformInterface_ClearRoomSlotUid(swigCPtr, this));
  }

  public void SetRoomSlotUid(int slotIdx, int uid, boolean isNpc, int isReady, int pingVal) {
    JNIExecutor.execute(() -> MobilePlatformJNI.MobilePlatformInterface_SetRoomSlotUid(swigCPtr, this, slotIdx, uid, isNpc, isReady, pingVal));
  }

  public void OnRoomStatusChange(int status) {
    JNIExecutor.execute(() -> MobilePlatformJNI.MobilePlatformInterface_OnRoomStatusChange(swigCPtr, this, status));
  }

  /**
   * Answered directly by native code, so it may not reflect SetRoomSlotUid or OnRoomStatusChange
   * calls queued on JNIExecutor that have not yet run.
   */
  public boolean IsAllPlayerConnect() {
    return MobilePlatformJNI.MobilePlatformInterface_IsAllPlayerConnect(swigCPtr, this);
  }

  public void SetGameStatus(int gameStartTime, int gameEndTime, int gameTime, int roundPlayTime, int winnerID, boolean gameState) {
    JNIExecutor.execute(() -> MobilePlatformJNI.MobilePlatformInterface_SetGameStatus(swigCPtr, this, gameStartTime, gameEndTime, gameTime, roundPlayTime, winnerID, gameState));
  }

  public void PauseInputAndCallBack(int startPts, int waitTimeMs, int startFrame) {
    JNIExecutor.execute(() -> MobilePlatformJNI.MobilePlatformInterface_PauseInputAndCallBack(swigCPtr, this, startPts, waitTimeMs, startFrame));
  }

  /**
   * Wraps the native shared pointer without ownership, so delete never frees it. Unlike
   * FBAInterface.Instance it has no zero check, and each call makes a new wrapper.
   */
  public static MobilePlatformInterface Instance() {
    return new MobilePlatformInterface(MobilePlatformJNI.MobilePlatformInterface_Instance(), false);
  }

}
