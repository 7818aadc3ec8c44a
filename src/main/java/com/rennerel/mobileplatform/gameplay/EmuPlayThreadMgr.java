package com.rennerel.mobileplatform.gameplay;

import android.opengl.GLSurfaceView;

/**
 * 游戏仿真线程管理类（单例模式）
 * 
 * 负责管理EmuPlayThread线程的生命周期，包括创建、获取、执行任务和停止。
 * 
 * 主要功能：
 * - 创建和启动仿真线程
 * - 执行任务（如输入事件处理）
 * - 停止仿真线程
 * - 获取线程实例
 */
public class EmuPlayThreadMgr
{
	// 仿真线程实例（单例）
	public static EmuPlayThread instance;
	// 构造函数私有化，防止外部实例化
	private EmuPlayThreadMgr()
	{		
	}
	 
	/**
	 * 获取仿真线程实例（静态方法）
	 * 
	 * @return 仿真线程实例，如果未初始化则返回null
	 */
	static public EmuPlayThread getInstance()
	{
		return instance;
	}
	
	/**
	 * 创建并启动新的仿真线程（同步方法）
	 * 
	 * 注意：直接创建新线程，会将之前的线程覆盖（可能导致线程泄漏）
	 * 在调用此方法前，应该先调用Stop()停止之前的线程
	 * 
	 * @param glsv OpenGL ES表面视图（用于触发渲染）
	 * @return 新创建的仿真线程实例
	 */
	static synchronized public EmuPlayThread New(GLSurfaceView glsv)
	{
            instance = new EmuPlayThread( glsv );
            instance.start();
		           
		return instance;
	}
	/**
	 * 在仿真线程中执行任务
	 * 
	 * 通过线程队列将任务提交到仿真线程执行，确保任务在正确的线程上下文中执行。
	 * 主要用于处理输入事件（如键盘按下/抬起），避免多线程安全问题。
	 * 
	 * @param r 要执行的任务
	 * @return 是否成功提交任务
	 */
	static public boolean execute(Runnable r)
	{
		// instance is read once into a local, so a concurrent Stop() setting it to null cannot
		// break the check-then-use.
		EmuPlayThread thread = instance;
		if (null != thread)
		{
			thread.postTask(r);
			// true means queued, not run. postTask still drops the task if the thread was already
			// stopped.
			return true;
		}
		else
		{
			return false;
		}
	}
	
	/**
	 * 停止并销毁仿真线程（同步方法）
	 * 
	 * 停止线程运行，并将实例置为null，允许垃圾回收。
	 * 注意：只是停止线程，不等待线程完全结束。
	 */
	static synchronized public void Stop()
	{
		EmuPlayThread thread = instance;
		if( null != thread )
		{
			thread.Stop();

	    	instance = null;
		}
	}
}
