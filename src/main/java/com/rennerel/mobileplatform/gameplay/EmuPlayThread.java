/*
 * Runs the emulation loop on its own thread. Each pass drains tasks posted from other threads,
 * reads both players' input, steps the native core, asks the GL view to render and hands the
 * frame's audio to a GamePlaySound thread. Frames are paced against a start time at 60 per second,
 * and the timer restarts after every pause. Stop only clears the run flag. The loop then exits,
 * and this same thread waits 200 ms, pauses the view, ends the sound thread, and unloads and shuts
 * down the core.
 */
package com.rennerel.mobileplatform.gameplay;

import android.media.AudioFormat;
import android.media.AudioTrack;
import android.opengl.GLSurfaceView;

import com.rennerel.base.LogG;
import com.rennerel.mobileplatform.FBAInterfaceManager;
import com.rennerel.mobileplatform.binding.FBAInterface;
import com.rennerel.mobileplatform.config.MPGlobalData;
import com.rennerel.mobileplatform.input.InputManager;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 游戏仿真线程类
 * 
 * 负责游戏仿真主循环，继承自Thread，在独立线程中执行游戏仿真逻辑。
 * 功能：
 * 1. 执行游戏仿真主循环（通过FBAInterface调用原生代码）
 * 2. 协调音频播放（GamePlaySound线程）
 * 3. 触发OpenGL渲染（通过GLSurfaceView）
 * 4. 处理输入事件（通过ConcurrentLinkedQueue队列）
 * 5. 控制帧率（标准FPS为60）
 * 
 * 可中断和可暂停，需要正确处理生命周期。
 */
public class EmuPlayThread extends Thread
{
	// OpenGL ES表面视图引用（用于触发渲染）
	GLSurfaceView surface_view_ = null;
	// FBA接口引用（用于调用FBA原生代码）
	FBAInterface fba_interface_ = null;
	
	// 任务队列：存储需要在仿真线程执行的任务（如输入事件处理）
	private final ConcurrentLinkedQueue<Runnable> mTaskQueue = new ConcurrentLinkedQueue<Runnable>();
	
	// 运行标志：控制主循环是否继续执行
	private volatile boolean isRun = true;
	
	// 单帧仿真耗时（微秒），用于音频缓冲区计算
	int emuUseTimeOneFrame = 0;
	// 音频播放线程引用
	GamePlaySound soundThread = null;
	// 音频缓冲区（原始字节数组）
	byte[] audio_buffer_;
	// 空缓冲区（不播放声音时分配）
	byte[] empty_buffer;
	
	// 显示游戏画面标志（1=显示）
	public int is_showgame = 1;
	// 播放声音标志（1=播放）
	public int is_playsound = 1;
	// 暂停标志（1=暂停，0=继续）
	public int is_pause = 0;

	// 标签（用于日志输出）
	private final String TAG = "EmuPlayThread";
	
	/**
	 * 构造函数
	 * 
	 * 功能：
	 * 1. 保存OpenGL ES表面视图引用
	 * 2. 获取FBA接口实例（单例模式）
	 *
	 * @param glsv OpenGL ES表面视图（用于触发渲染）
	 */
	public EmuPlayThread(GLSurfaceView glsv)
	{
		// Nothing runs until start(); the core instance is shared with the renderers through
		// FBAInterfaceManager.
		surface_view_ = glsv;
		fba_interface_ = FBAInterfaceManager.Instance();
	}

	/**
	 * 线程主运行方法
	 * 
	 * 执行流程：
	 * 1. 初始化音频缓冲区和音频播放线程
	 * 2. 计算单帧仿真耗时（用于音频缓冲区大小）
	 * 3. 进入主循环：
	 *    a. 执行任务队列中的输入事件
	 *    b. 检查暂停状态，暂停时休眠100ms后重新计时
	 *    c. 获取游戏手柄输入并设置到FBA
	 *    d. 更新游戏画面（调用FBA仿真）
	 *    e. 获取音频缓冲区
	 *    f. 写入音频数据到音频播放线程
	 *    g. 控制帧率（按60FPS等待）
	 * 4. 退出循环后：
	 *    a. 等待200ms
	 *    b. 暂停OpenGL ES表面视图
	 *    c. 停止音频播放线程
	 *    d. 卸载游戏并关闭FBA
	 * 
	 * 线程安全：
	 * - 使用ConcurrentLinkedQueue处理输入事件
	 * - 通过synchronized同步音频写入
	 */
	public void run()
    {
		LogG.v("EmuPlayThread", "EmuPlayThread begin run");
		// 音频缓冲区大小取AudioTrack最小缓冲区的2倍
    	audio_buffer_ = new byte[2*AudioTrack.getMinBufferSize(GamePlayRenderer.sound_sample_rate, 
        		AudioFormat.CHANNEL_OUT_STEREO,
        		AudioFormat.ENCODING_PCM_16BIT)];
    		
    	// The sound consumer is started before the loop so that writeSoundBuff has a reader from
    	// the first frame.
    	soundThread=new GamePlaySound();							//声音播放线程
		soundThread.start();											//启动声音播放线程
		
		// 单帧音频数据对应的播放时长（微秒）：字节数 / 4（16位双声道） / 采样率
        emuUseTimeOneFrame = (int)(fba_interface_.GetAudioBufferSize()/4.0f/GamePlayRenderer.sound_sample_rate*1000*1000);
        int input0 = 0;
        int input1 = 0;
        try
        {
        	// 计时起点
        	long startTime = System.currentTimeMillis();
        	// 自计时起点开始的帧序号
        	int frame = 1;
			// isRun is checked once per pass, so after Stop() the current frame, including its
			// wait, finishes before the loop exits.
			while(isRun)
	        {
	        	// 处理线程队列中的任务（通常来自UI线程的输入事件）
	        	executePendingTasks();

	        	// While paused, tasks are still drained every 100 ms, but input, Update and audio
	        	// are skipped. Restarting the timer keeps the loop from rushing through frames to
	        	// catch up on the paused time.
	        	if(is_pause == 1){
	        		sleep(100);
	        		// 恢复后重新计时
	        		startTime = System.currentTimeMillis();
	        		frame = 1;
	        		continue;
	        	}
	        	
	        	// 设置玩家1/2的实时输入
	        	input0 = InputManager.getJoyInput(0, frame);
	        	input1 = InputManager.getJoyInput(1, frame);
	        	// Logs only when either player has a non-zero input value.
	        	if(input0!=0||input1!=0)
	        	{
	        		LogG.v("EmuPlayThread","Input Debugger emu set input:"+input0+" input2:"+input1);
	        	}
	        	fba_interface_.SetInputSlot(input0,0);
	        	fba_interface_.SetInputSlot(input1,1);

	        	// 仿真游戏画面
				fba_interface_.Update();

				// needSleep is re-armed on every frame, so clearing it from outside only shortens
				// the wait of the frame in progress.
				needSleep = true;
	        	// This only queues a draw on the GL thread, which reads the shared screen buffer
	        	// on its own schedule.
	        	surface_view_.requestRender();
				// 获取音频缓冲区数据大小
				int audio_size =  fba_interface_.GetAudioBufferSize();
				// 获取音频缓冲区数据
				fba_interface_.GetAudioBuffer(audio_buffer_);
				
				// 根据音频播放标志，将数据分发到音频缓冲区，该缓冲区数据会被声音播放线程读取并播放
	        	if( is_showgame==1 && 
						soundThread!=null && 
						is_playsound == 1 && 
						MPGlobalData.isAppForeground){
	        		// Audio is always fetched from the core. When any of the four conditions
	        		// fails, it is simply not queued, and the core keeps advancing silently.
	        		soundThread.writeSoundBuff(audio_buffer_, audio_size);
	        	}
	        	else
	        	{
	        		// Allocated once, sized by the audio of the first silent frame.
	        		if(empty_buffer==null)
	        		{
	        			empty_buffer = new byte[audio_size];
	        		}
	        	}
	        	
				// The target is frame*1000/60 ms from the start: frame 1 ends at 16 ms, frame 3 at
				// 50 ms and frame 60 at 1000 ms. Because the target comes from the count, rounding
				// does not accumulate, and frames after a late one skip their wait until the loop
				// is back on schedule.
				long nDelay = System.currentTimeMillis();
				// 控制FPS为60帧：第frame帧应在计时起点后的该毫秒数结束
				long emuWaitTime = frame * 1000L / 60;

				// 未到本帧时间则等待，needSleep被清除时提前结束等待
				if (emuWaitTime - (nDelay - startTime) > 0) {
					do {
						if(needSleep){
							// Sleeping 1 ms at a time means a cleared needSleep is seen within
							// about a millisecond.
							Thread.sleep(1);
						}else{
							break;
						}
	                } while (System.currentTimeMillis() - startTime < emuWaitTime);
				}
				frame++;
	        }
        }
        catch(InterruptedException iex)
        {
        	// An interrupt ends the loop but still falls through to the full teardown below.
        	iex.printStackTrace();
        }

        try
        {
        	// The teardown runs after this fixed wait even when the wait itself is interrupted.
        	sleep(200);
        }
        catch(InterruptedException iex)
        {
        	iex.printStackTrace();
        }
        
        // end() only flags the sound thread, which releases its AudioTrack on its own. The core is
        // unloaded and shut down here, on the thread that drove it.
        surface_view_.onPause();
        soundThread.end();
        
		fba_interface_.UnLoadGame();
		fba_interface_.Shutdown();
		LogG.v("EmuPlayThread", "EmuPlayThread end run");
    }
	public volatile boolean needSleep = true;//是否在帧间等待
	/**
	 * 执行线程队列中的所有任务
	 * 
	 * 功能：
	 * - 从任务队列中取出所有任务并依次执行
	 * - 捕获任务执行异常，防止单个任务失败影响整个线程
	 * 
	 * 任务来源：
	 * - 主要来自UI线程的输入事件（键盘按下/抬起）
	 */
	private void executePendingTasks() {
	        // 从队列中取出所有任务并执行
	        while (true) {
	            // Polling until empty also runs tasks added while the queue is being drained.
	            Runnable task = mTaskQueue.poll();
	            if (task == null) {
	                break;
	            }
	            try {
	                // A task that throws is logged and the remaining tasks still run.
	                task.run();
	            } catch (Exception e) {
	                LogG.e("EmuPlayThread", "Task execution error: " + e.getMessage());
	                e.printStackTrace();
	            }
	        }
	    }

	    /**
	     * 提交任务到线程队列
	     * 
	     * 功能：
	     * - 将任务添加到队列，在下次循环迭代时执行
	     * - 只有在线程运行标志为true时才接受新任务
	     * 
	     * 主要用途：
	     * - 处理输入事件（UI线程提交，仿真线程执行）
	     * 
	     * 线程安全：
	     * - 使用ConcurrentLinkedQueue，无需额外同步
	     *
	     * @param task 要执行的任务
	     */
	    public void postTask(Runnable task) {
	        // Tasks posted after Stop() are dropped without running.
	        if (isRun) {
	            mTaskQueue.add(task);
	        }
	    }

	/**
	 * 停止仿真线程
	 * 
	 * 功能：
	 * - 设置运行标志为false，退出主循环
	 * - 清空任务队列
	 */
	public void Stop(){
		// Returns immediately; the loop and the teardown finish later on the emulation thread.
		isRun = false;
		
		// Tasks still queued are discarded, not run.
		mTaskQueue.clear();
	}

}
