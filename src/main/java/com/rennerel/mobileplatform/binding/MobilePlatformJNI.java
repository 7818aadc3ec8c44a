/*
 * Declares the static native entry points behind the FBAInterface and MobilePlatformInterface
 * wrappers, with no Java bodies. Every instance call takes the native object's address as a long
 * (jarg1), followed by the Java wrapper it belongs to (jarg1_). The Instance and new_ calls hand
 * out such an address, and the delete_ calls take one back with no wrapper beside it. Further
 * arguments cross as plain ints, booleans, Strings, byte arrays or BigIntegers.
 */
package com.rennerel.mobileplatform.binding;

import java.math.BigInteger;

/**
 * The JNI class behind FBAInterface and MobilePlatformInterface. The functions live in the
 * native library MobilePlatform, which logic/MainLogic loads.
 */
public class MobilePlatformJNI {
  /**
   * Returns the native FBAInterface's address as a long; every FBAInterface call below expects an
   * address of this kind as its first argument.
   */
  public final static native long FBAInterface_Instance();
  /**
   * Unlike the instance calls, this takes the bare address with no wrapper object beside it.
   */
  public final static native void delete_FBAInterface(long jarg1);
  /**
   * Like every static native here, this throws UnsatisfiedLinkError if it is called before the
   * MobilePlatform library has been loaded.
   */
  public final static native boolean FBAInterface_Initialize(long jarg1, FBAInterface jarg1_, String jarg2);
  public final static native boolean FBAInterface_Inited(long jarg1, FBAInterface jarg1_);
  public final static native void FBAInterface_Shutdown(long jarg1, FBAInterface jarg1_);
  public final static native boolean FBAInterface_LoadGame(long jarg1, FBAInterface jarg1_, String jarg2, String jarg3);
  public final static native void FBAInterface_Update(long jarg1, FBAInterface jarg1_);
  public final static native void FBAInterface_FillTexture(long jarg1, FBAInterface jarg1_, int jarg2);
  public final static native void FBAInterface_UnLoadGame(long jarg1, FBAInterface jarg1_);
  public final static native void FBAInterface_EmuEnd(long jarg1, FBAInterface jarg1_);
  /**
   * The payload crosses as a raw byte array with an int beside it rather than as a String, so its
   * encoding is left to the caller.
   */
  public final static native void FBAInterface_SendStringData(long jarg1, FBAInterface jarg1_, int jarg2, byte[] jarg3);
  public final static native int FBAInterface_GetRotation(long jarg1, FBAInterface jarg1_);
  public final static native int FBAInterface_GetVideoWidth(long jarg1, FBAInterface jarg1_);
  public final static native int FBAInterface_GetVideoHeight(long jarg1, FBAInterface jarg1_);
  /**
   * PixelFormat.swigToEnum maps an ordinal like this one to PF_RGB565 (0) or PF_XRGB8888 (1), and
   * throws IllegalArgumentException for any other value.
   */
  public final static native int FBAInterface_GetVideoPixelFormat(long jarg1, FBAInterface jarg1_);
  public final static native int FBAInterface_GetVideoPitch(long jarg1, FBAInterface jarg1_);
  /**
   * No length argument goes with the caller's byte array; the array's own length is the only size
   * this call carries.
   */
  public final static native void FBAInterface_GetAudioBuffer(long jarg1, FBAInterface jarg1_, byte[] jarg2);
  /**
   * Returns the size as an int, separately from the buffer call above.
   */
  public final static native int FBAInterface_GetAudioBufferSize(long jarg1, FBAInterface jarg1_);
  public final static native void FBAInterface_SetInput(long jarg1, FBAInterface jarg1_, int jarg2);
  public final static native void FBAInterface_SetInput2P(long jarg1, FBAInterface jarg1_, int jarg2);
  /**
   * Unlike SetInput and SetInput2P, which take a single int, this one takes two ints.
   */
  public final static native void FBAInterface_SetInputSlot(long jarg1, FBAInterface jarg1_, int jarg2, int jarg3);
  public final static native int FBAInterface_CheatEnable(long jarg1, FBAInterface jarg1_, int jarg2, int jarg3);
  public final static native void FBAInterface_SetEmuState(long jarg1, FBAInterface jarg1_, int jarg2, int jarg3, int jarg4);
  public final static native boolean FBAInterface_StateSaveToFile(long jarg1, FBAInterface jarg1_, String jarg2);
  public final static native boolean FBAInterface_StateLoadFromFile(long jarg1, FBAInterface jarg1_, String jarg2);
  public final static native boolean FBAInterface_SaveScreenShotToFile(long jarg1, FBAInterface jarg1_, String jarg2);

  /**
   * new_ and Instance below both return a native address as a long; the instance calls take only
   * an address and its wrapper, so nothing in their signatures tells the two apart.
   */
  public final static native long new_MobilePlatformInterface();
  public final static native void delete_MobilePlatformInterface(long jarg1);
  public final static native long MobilePlatformInterface_Instance();
  public final static native boolean MobilePlatformInterface_Initialize(long jarg1, MobilePlatformInterface jarg1_);
  public final static native void MobilePlatformInterface_Shutdown(long jarg1, MobilePlatformInterface jarg1_);
  public final static native boolean MobilePlatformInterface_InitRaknet(long jarg1, MobilePlatformInterface jarg1_);
  /**
   * The GUID crosses as a BigInteger, the same type SetRaknetId takes back, so it never has to fit
   * in a Java long.
   */
  public final static native BigInteger MobilePlatformInterface_GetRakNetGUID(long jarg1, MobilePlatformInterface jarg1_);
  /**
   * The local IP comes back as a single int; the port is read by the separate call below.
   */
  public final static native int MobilePlatformInterface_GetRakNetLocalIP(long jarg1, MobilePlatformInterface jarg1_);
  public final static native int MobilePlatformInterface_GetRakNetPort(long jarg1, MobilePlatformInterface jarg1_);
  public final static native void MobilePlatformInterface_SetDifficult(long jarg1, MobilePlatformInterface jarg1_, String jarg2, int jarg3);
  public final static native void MobilePlatformInterface_SetGameplayType(long jarg1, MobilePlatformInterface jarg1_, int jarg2);
  public final static native void MobilePlatformInterface_ResetReplayChunk(long jarg1, MobilePlatformInterface jarg1_);
  /**
   * Eight values travel with one replay chunk, and the byte array is its only part of variable
   * length.
   */
  public final static native void MobilePlatformInterface_AddReplayChunk(long jarg1, MobilePlatformInterface jarg1_, int jarg2, int jarg3, int jarg4, int jarg5, int jarg6, byte[] jarg7, int jarg8, int jarg9);
  /**
   * The boolean travels after the payload array, and the int comes before it.
   */
  public final static native void MobilePlatformInterface_SetSaveData(long jarg1, MobilePlatformInterface jarg1_, int jarg2, byte[] jarg3, boolean jarg4);
  public final static native void MobilePlatformInterface_ClearPairedInput(long jarg1, MobilePlatformInterface jarg1_);
  public final static native int MobilePlatformInterface_GetEmuFrame(long jarg1, MobilePlatformInterface jarg1_);
  public final static native void MobilePlatformInterface_SetReplaySpeed(long jarg1, MobilePlatformInterface jarg1_, int jarg2);
  public final static native void MobilePlatformInterface_SetCpuSpeed(long jarg1, MobilePlatformInterface jarg1_, int jarg2);
  public final static native void MobilePlatformInterface_AmendMissingReplay(long jarg1, MobilePlatformInterface jarg1_, int jarg2);
  public final static native void MobilePlatformInterface_SetMyRoomInfo(long jarg1, MobilePlatformInterface jarg1_, int jarg2, int jarg3);
  public final static native void MobilePlatformInterface_ClearNetwork(long jarg1, MobilePlatformInterface jarg1_);
  public final static native void MobilePlatformInterface_AddForwardServer(long jarg1, MobilePlatformInterface jarg1_, int jarg2, int jarg3, int jarg4);
  public final static native void MobilePlatformInterface_BeginConnectForwardServers(long jarg1, MobilePlatformInterface jarg1_);
  /**
   * The server list goes over as a single String; contrast AddForwardServer above, which takes one
   * server at a time as three ints.
   */
  public final static native void MobilePlatformInterface_SetP2pServers(long jarg1, MobilePlatformInterface jarg1_, String jarg2);
  public final static native void MobilePlatformInterface_BeginConnectP2pServers(long jarg1, MobilePlatformInterface jarg1_);
  /**
   * Takes the GUID as a BigInteger, in the same form GetRakNetGUID returns it.
   */
  public final static native void MobilePlatformInterface_SetRaknetId(long jarg1, MobilePlatformInterface jarg1_, int jarg2, BigInteger jarg3, int jarg4, int jarg5);
  public final static native void MobilePlatformInterface_ClearRoomSlotUid(long jarg1, MobilePlatformInterface jarg1_);
  public final static native void MobilePlatformInterface_SetRoomSlotUid(long jarg1, MobilePlatformInterface jarg1_, int jarg2, int jarg3, boolean jarg4, int jarg5, int jarg6);
  public final static native void MobilePlatformInterface_OnRoomStatusChange(long jarg1, MobilePlatformInterface jarg1_, int jarg2);
  /**
   * Besides Initialize and InitRaknet, this is the only MobilePlatformInterface call that returns
   * a boolean.
   */
  public final static native boolean MobilePlatformInterface_IsAllPlayerConnect(long jarg1, MobilePlatformInterface jarg1_);
  public final static native void MobilePlatformInterface_SetGameStatus(long jarg1, MobilePlatformInterface jarg1_, int jarg2, int jarg3, int jarg4, int jarg5, int jarg6, boolean jarg7);
  public final static native void MobilePlatformInterface_PauseInputAndCallBack(long jarg1, MobilePlatformInterface jarg1_, int jarg2, int jarg3, int jarg4);
}
