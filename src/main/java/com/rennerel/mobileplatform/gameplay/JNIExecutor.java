/*
 * Runs tasks on the emulation thread, or inline when none exists.
 */
package com.rennerel.mobileplatform.gameplay;

public class JNIExecutor
{
	public static void execute(Runnable r)
	{
		if (!EmuPlayThreadMgr.execute(r))
		{
			r.run();
		}
	}
}
