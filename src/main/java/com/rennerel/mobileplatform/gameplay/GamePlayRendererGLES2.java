/*
 * Draws the emulator frame with GLES20. The surface callback fixes a GamePlayScreenGLES2 to the
 * core's video size and pixel format at creation. Each frame passes Native.mScreenBuff to it, sets
 * a viewport from fullScreenFlag, clears, and draws with the core's rotation. Errors inside a
 * frame are logged and do not leave the GL callback.
 */
package com.rennerel.mobileplatform.gameplay;

import android.opengl.EGL14;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import com.rennerel.base.LogG;
import com.rennerel.jnicallback.Native;
import com.rennerel.mobileplatform.FBAInterfaceManager;
import com.rennerel.mobileplatform.binding.FBAInterface;
import com.rennerel.mobileplatform.binding.PixelFormat;
import com.rennerel.mobileplatform.ui.gameplay.GamePlayScreenGLES2;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * OpenGL ES 2.0 渲染器
 * 实现 GLSurfaceView.Renderer 接口，负责：
 * - 接收模拟器产生的帧数据（通过 Native.mScreenBuff）
 * - 将帧数据上传到 GPU 纹理
 * - 渲染到屏幕上，支持缩放和旋转
 * 
 * 与 GLES1 版本的区别：使用 GLES20 API
 */

public class GamePlayRendererGLES2 implements GLSurfaceView.Renderer {
	
	private static String TAG = "GamePlayRendererGLES2";
	
	private GamePlayScreenGLES2 gameplayScreen;
	private FBAInterface fbaInterface;
	private int width_, height_;
	
	// 显示游戏画面标志（1=显示）
	public int is_showgame = 1;
	public int fullScreenFlag = 0;
	
	// 表面是否已创建
	private boolean isSurfaceCreated = false;
	
	public GamePlayRendererGLES2() {
		fbaInterface = FBAInterfaceManager.Instance();
	}
	
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// 设置垂直同步
		boolean success = EGL14.eglSwapInterval(EGL14.eglGetCurrentDisplay(), 1);
		LogG.i(TAG, "eglSwapInterval success:" + success);
		
		int width = fbaInterface.GetVideoWidth();
		int height = fbaInterface.GetVideoHeight();
		PixelFormat pixelFormat = fbaInterface.GetVideoPixelFormat();
		
		LogG.i(TAG, "onSurfaceCreated width:" + width + " height:" + height + " pixelFormat:" + pixelFormat);
		
		// 创建 GLES2 画面渲染器
		gameplayScreen = new GamePlayScreenGLES2(width, height, pixelFormat);
		
		isSurfaceCreated = true;
		
		// 清除屏幕为黑色
		GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
	}
	
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		width_ = width;
		height_ = height;
		// Full-surface viewport until the first frame, which replaces it through setupViewport.
		GLES20.glViewport(0, 0, width, height);
	}
	
	@Override
	public void onDrawFrame(GL10 gl) {
		// This warning repeats on every frame until the surface exists.
		if (!isSurfaceCreated) {
			LogG.w(TAG, "onDrawFrame: surface not created yet");
			return;
		}
		
		// 从模拟器获取帧数据
		ByteBuffer screenBuffer = Native.mScreenBuff;
		if (screenBuffer == null) {
			LogG.w(TAG, "onDrawFrame: Native.mScreenBuff is NULL");
			return;
		}
		
		if (is_showgame == 1) {
			// 获取当前视频尺寸
			int videoWidth = fbaInterface.GetVideoWidth();
			int videoHeight = fbaInterface.GetVideoHeight();
			
			// 重置缓冲区位置
			screenBuffer.rewind();
			screenBuffer.order(ByteOrder.nativeOrder());
			
			// Any exception in upload or draw is logged, and the GL thread keeps running to the
			// next frame.
			try {
				// 更新纹理
				gameplayScreen.updateTexture(screenBuffer);
				
				// 根据全屏标志计算Viewport
				setupViewport(videoWidth, videoHeight);
				
				// 清除屏幕
				GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
				
				// glGetError reports a flag recorded by any earlier call, so this can also catch
				// an error from updateTexture.
				int glErr = GLES20.glGetError();
				if (glErr != GLES20.GL_NO_ERROR) {
					LogG.e(TAG, "glClear error:" + glErr);
				}
				
				// 设置旋转: quarter turns, applied in the screen's shader (a GLES2 context has no glRotatef)
				int rotation = fbaInterface.GetRotation();
				
				// 绘制游戏画面
				gameplayScreen.draw(rotation);
				
				glErr = GLES20.glGetError();
				if (glErr != GLES20.GL_NO_ERROR) {
					LogG.e(TAG, "gameplayScreen.draw() error:" + glErr);
				}
			} catch (Exception e) {
				LogG.e(TAG, "onDrawFrame exception: " + e.getMessage(), e);
				e.printStackTrace();
			}
		} else {
			LogG.w(TAG, "onDrawFrame: is_showgame=0, skip drawing");
		}
	}
	
	/**
	 * 设置Viewport，根据全屏模式调整
	 */
	private void setupViewport(int videoWidth, int videoHeight) {
		// Same layout rules as the GLES1 renderer, but mode 3 halves the width in float: a
		// 1081-wide surface gives 540.5 rather than 540.
		float cameraRatio = (float) videoWidth / (float) videoHeight;
		float screenRatio = (float) width_ / (float) height_;
		float w = width_, h = height_;
		float x = 0.0f, y = 0.0f;
		
		switch (fullScreenFlag) {
		case 0: // Keep source ratio
		case 1: // 16:9
		case 2: // 4:3
			if (fullScreenFlag == 1) {
				cameraRatio = 16f / 9f;
			} else if (fullScreenFlag == 2) {
				cameraRatio = 4f / 3f;
			}
			if (screenRatio > cameraRatio) {
				w = cameraRatio * h;
				x = (width_ - w) / 2.0f;
			} else {
				h = w / cameraRatio;
				y = (height_ - h) / 2.0f;
			}
			break;
		case 3: // Half-wide, horizontally centered
			w = width_ / 2.0f;
			h = w / cameraRatio;
			x = (width_ - w) / 2.0f;
			y = height_ - h;
			break;
		default: // Fill the whole surface
			break;
		}
		
		GLES20.glViewport((int) x, (int) y, (int) w, (int) h);
	}
	
	/**
	 * 释放资源
	 */
	public void DeInit() {
		if (gameplayScreen != null) {
			gameplayScreen.DeInit();
			// Nulled after release so a later onSurfaceCreated builds a fresh screen.
			gameplayScreen = null;
		}
	}
}
