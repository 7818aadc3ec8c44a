/*
 * Java handle for a native emulator object, kept as a raw pointer plus a flag saying whether this
 * wrapper owns the native memory. Each method passes the pointer and the wrapper itself to
 * MobilePlatformJNI. SendStringData, CheatEnable and SetEmuState hand their native call to
 * JNIExecutor.execute instead of calling it directly. Video, audio, input, cheat and save-state
 * calls all target the same native object.
 */
package com.rennerel.mobileplatform.binding;

import com.rennerel.mobileplatform.gameplay.JNIExecutor;

public class FBAInterface {
  protected FBAInterface(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(FBAInterface obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings({"deprecation", "removal"})
  protected void finalize() {
    delete();
  }

  /**
   * Native memory is freed only when this wrapper owns it, and ownership is cleared before the
   * native delete. The pointer is zeroed either way, so a second call, including the one from
   * finalize, does nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        MobilePlatformJNI.delete_FBAInterface(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Returns null when native code reports no instance. Otherwise it wraps the pointer without
   * ownership, so delete and finalize never free that native object.
   */
  public static FBAInterface Instance() {
    long cPtr = MobilePlatformJNI.FBAInterface_Instance();
    return (cPtr == 0) ? null : new FBAInterface(cPtr, false);
  }

  protected boolean swigCMemOwn;
  private long swigCPtr;

  public boolean Initialize(String emuPath) {
    return MobilePlatformJNI.FBAInterface_Initialize(swigCPtr, this, emuPath);
  }

  public boolean Inited() {
    return MobilePlatformJNI.FBAInterface_Inited(swigCPtr, this);
  }

  public void Shutdown() {
    MobilePlatformJNI.FBAInterface_Shutdown(swigCPtr, this);
  }

  public boolean LoadGame(String gamePath, String romName) {
    return MobilePlatformJNI.FBAInterface_LoadGame(swigCPtr, this, gamePath, romName);
  }

  public void Update() {
    MobilePlatformJNI.FBAInterface_Update(swigCPtr, this);
  }

  public void FillTexture(int texture) {
    MobilePlatformJNI.FBAInterface_FillTexture(swigCPtr, this, texture);
  }

  public void UnLoadGame() {
    MobilePlatformJNI.FBAInterface_UnLoadGame(swigCPtr, this);
  }

  public void EmuEnd() {
    MobilePlatformJNI.FBAInterface_EmuEnd(swigCPtr, this);
  }

  /**
   * The lambda reads swigCPtr when it runs, not when it is queued. It keeps a reference to data
   * rather than a copy, so the array must not be changed until the call has run.
   */
  public void SendStringData(int msgId, byte[] data) {
    JNIExecutor.execute(() -> MobilePlatformJNI.FBAInterface_SendStringData(swigCPtr, this, msgId, data));
  }

  public int GetRotation() {
    return MobilePlatformJNI.FBAInterface_GetRotation(swigCPtr, this);
  }

  public int GetVideoWidth() {
    return MobilePlatformJNI.FBAInterface_GetVideoWidth(swigCPtr, this);
  }

  public int GetVideoHeight() {
    return MobilePlatformJNI.FBAInterface_GetVideoHeight(swigCPtr, this);
  }

  /**
   * Native code returns an int, and PixelFormat.swigToEnum maps it to the enum constant.
   */
  public PixelFormat GetVideoPixelFormat() {
    return PixelFormat.swigToEnum(MobilePlatformJNI.FBAInterface_GetVideoPixelFormat(swigCPtr, this));
  }

  public int GetVideoPitch() {
    return MobilePlatformJNI.FBAInterface_GetVideoPitch(swigCPtr, this);
  }

  public void GetAudioBuffer(byte[] shortBuffer) {
    MobilePlatformJNI.FBAInterface_GetAudioBuffer(swigCPtr, this, shortBuffer);
  }

  public int GetAudioBufferSize() {
    return MobilePlatformJNI.FBAInterface_GetAudioBufferSize(swigCPtr, this);
  }

  public void SetInput(int inputJoy) {
    MobilePlatformJNI.FBAInterface_SetInput(swigCPtr, this, inputJoy);
  }

  public void SetInput2P(int inputJoy) {
    MobilePlatformJNI.FBAInterface_SetInput2P(swigCPtr, this, inputJoy);
  }

  public void SetInputSlot(int index_, int inputJoy) {
    MobilePlatformJNI.FBAInterface_SetInputSlot(swigCPtr, this, index_, inputJoy);
  }

  /**
   * The native call is passed to JNIExecutor.execute, so its result is not available here, and
   * this method always returns 0.
   */
  public int CheatEnable(int index, int option) {
    JNIExecutor.execute(() -> MobilePlatformJNI.FBAInterface_CheatEnable(swigCPtr, this, index, option));
    return 0;
  }

  public void SetEmuState(int index, int x, int y) {
    JNIExecutor.execute(() -> MobilePlatformJNI.FBAInterface_SetEmuState(swigCPtr, this, index, x, y));
  }

  public boolean StateSaveToFile(String filepath) {
    return MobilePlatformJNI.FBAInterface_StateSaveToFile(swigCPtr, this, filepath);
  }

  public boolean StateLoadFromFile(String filepath) {
    return MobilePlatformJNI.FBAInterface_StateLoadFromFile(swigCPtr, this, filepath);
  }

  public boolean SaveScreenShotToFile(String filepath) {
    return MobilePlatformJNI.FBAInterface_SaveScreenShotToFile(swigCPtr, this, filepath);
  }

}
