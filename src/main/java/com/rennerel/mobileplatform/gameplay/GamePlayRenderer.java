/*
 * Draws the emulator frame into a GLES1 GLSurfaceView on the GL thread. Surface creation logs the
 * EGL config, requests swap interval 1, and builds a GamePlayScreen from the core's video size and
 * pixel format. Each draw uploads Native.mScreenBuff into that screen's texture, rebuilding the
 * screen first when the core reports a frame larger than the texture. It then picks a viewport
 * from fullScreenFlag, rotates by the core's rotation in quarter turns and draws.
 * sound_sample_rate is a static read by the emulation and sound threads.
 */
package com.rennerel.mobileplatform.gameplay;

import android.opengl.EGL14;
import android.opengl.GLSurfaceView;

import com.rennerel.base.LogG;
import com.rennerel.jnicallback.Native;
import com.rennerel.mobileplatform.FBAInterfaceManager;
import com.rennerel.mobileplatform.binding.FBAInterface;
import com.rennerel.mobileplatform.binding.PixelFormat;
import com.rennerel.mobileplatform.ui.gameplay.GamePlayScreen;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.opengles.GL10;

public class GamePlayRenderer implements GLSurfaceView.Renderer
{
	private static String TAG = "GamePlayRenderer";
	// 声音采样率
	public static int sound_sample_rate = 44100;
	GamePlayScreen gameplay_screen_ = null;
	FBAInterface fba_interface_ = null;
	// 宽
	int width_, height_;
	// 声音缓冲区
	byte[] audio_buffer_;
	// 声音缓冲区
	byte[] empty_buffer;
	// 显示游戏画面标志（1=显示）
	public int is_showgame = 1;
	// 播放声音标志（1=播放）
	public int is_playsound = 1;
	// 暂停标志（1=暂停，0=继续）
	public int pause = 0;
	// 全屏模式（0=保持比例, 1=16:9, 2=4:3, 3=半宽显示）
	public int fullScreenFlag = 0;
	// GPU 帧渲染缓存
	protected ByteBuffer byteBuffer = null;
	// 表面是否已创建完成
	public boolean isSurfaceCreated = false;
	// 诊断计数器
	private int drawFrame = 0;
	int abcd_wait_time = 3000;
	long next_update_ = 0;
	Integer input_ = 0;

	public GamePlayRenderer()
	{
		fba_interface_ = FBAInterfaceManager.Instance();

	}

	public void onSurfaceCreated(GL10 gl, EGLConfig config)
	{
		EGL10 egl = (EGL10) EGLContext.getEGL();
		EGLDisplay dpy = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
		printConfig(egl, dpy, config);
		getConfig(egl, dpy, config, 0x303B); // EGL_MIN_SWAP_INTERVAL
		getConfig(egl, dpy, config, 0x303C); // EGL_MAX_SWAP_INTERVAL
		// 开启垂直同步
		EGL14.eglSwapInterval(EGL14.eglGetCurrentDisplay(), 1);
		// A new surface comes with a new GL context, so the old screen is released before being
		// replaced.
		if (gameplay_screen_ != null)
		{
			gameplay_screen_.DeInit();
			gameplay_screen_ = null;
		}
		int width = fba_interface_.GetVideoWidth();
		int height = fba_interface_.GetVideoHeight();
		PixelFormat pixel_format = fba_interface_.GetVideoPixelFormat();
		LogG.i(TAG, "debug render onSurfaceCreated width:" + width + " height:" + height + " pixel_format:" + pixel_format);
		gameplay_screen_ = new GamePlayScreen(fba_interface_, gl, width, height, pixel_format);
		// This flag gates onDrawFrame, so no draw happens before the first screen exists.
		isSurfaceCreated = true;
	}

	public void onSurfaceChanged(GL10 gl, int width, int height)
	{
		// Stored for SetupViewport, which resets the viewport on every frame.
		width_ = width;
		height_ = height;
		gl.glDisable(GL10.GL_DEPTH_TEST);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		// Projection maps -1..1 on every axis, so the screen's quad is in normalized coordinates.
		// The modelview matrix is reset each frame.
		gl.glOrthof(-1.0f, 1.0f, -1.0f, 1.0f, -1.0f, 1.0f);
	}

	long emuRunTime = 0;

	public void onDrawFrame(GL10 gl)
	{
		if(!isSurfaceCreated) return;
		// The native frame buffer is read fresh on every draw and may still be null early on.
		byteBuffer = Native.mScreenBuff;
		if (byteBuffer == null) return;

		if (is_showgame == 1)
		{
			int videoWidth = fba_interface_.GetVideoWidth();
			int videoHeight = fba_interface_.GetVideoHeight();

			// 分辨率超过纹理尺寸时重建纹理
			if (gameplay_screen_ != null &&
					(videoWidth > gameplay_screen_.texture_width_ || videoHeight > gameplay_screen_.texture_height_))
			{
				LogG.w(TAG, "Resolution changed, recreating texture. old:" +
						gameplay_screen_.texture_width_ + "x" + gameplay_screen_.texture_height_ +
						" new:" + videoWidth + "x" + videoHeight);
				// Only growth triggers a rebuild. A smaller frame keeps the larger texture and
				// fills its top-left sub-region.
				gameplay_screen_.DeInit();
				gameplay_screen_ = null;
				PixelFormat pixelFormat = fba_interface_.GetVideoPixelFormat();
				gameplay_screen_ = new GamePlayScreen(fba_interface_, gl, videoWidth, videoHeight, pixelFormat);
			}

			if (gameplay_screen_ == null) return;

			// Bytes per pixel depend on the format: 320x224 needs 143360 bytes in RGB565 and
			// 286720 in XRGB8888.
			int needBytes = videoWidth * videoHeight * (gameplay_screen_.pixel_format_ == PixelFormat.PF_XRGB8888 ? 4 : 2);
			// drawFrame++ is always evaluated. Logging happens every 30th frame, and on any frame
			// whose buffer is smaller than needed.
			if ((drawFrame++ % 30 == 0) || needBytes > byteBuffer.capacity())
			{
				LogG.d(TAG, "texSubImage w:" + videoWidth + " h:" + videoHeight +
						" texW:" + gameplay_screen_.texture_width_ + " texH:" + gameplay_screen_.texture_height_ +
						" bufCap:" + byteBuffer.capacity() + " need:" + needBytes +
						" pixelFmt:" + gameplay_screen_.pixel_format_);
			}
			// Uploads always start at byte 0, whatever position the buffer was left at.
			byteBuffer.rewind();
			byteBuffer.order(ByteOrder.nativeOrder());

			// XRGB8888 frames are uploaded as four RGBA bytes per pixel, and every other format as
			// 5-6-5 shorts.
			int fmt = gameplay_screen_.pixel_format_ == PixelFormat.PF_XRGB8888 ? GL10.GL_RGBA : GL10.GL_RGB;
			int type = gameplay_screen_.pixel_format_ == PixelFormat.PF_XRGB8888 ? GL10.GL_UNSIGNED_BYTE : GL10.GL_UNSIGNED_SHORT_5_6_5;
			gl.glTexSubImage2D(GL10.GL_TEXTURE_2D, 0, 0, 0, videoWidth, videoHeight, fmt, type, byteBuffer);
			int texErr = gl.glGetError();
			if (texErr != GL10.GL_NO_ERROR) {
				// 明确写 videoWidth x videoHeight（本次 sub-image 尺寸），便于区分本次上传与纹理基础尺寸；
				// identityHashCode 可定位是否每次送入同一个堆上 buffer 对象
				LogG.e(TAG, "Texture upload failed err:" + texErr + " subImage:" + videoWidth + "x" + videoHeight +
						" texture:" + gameplay_screen_.texture_width_ + "x" + gameplay_screen_.texture_height_ +
						" bufCap:" + byteBuffer.capacity() + " need:" + needBytes +
						" bufId:" + System.identityHashCode(byteBuffer));
				// After a failed upload, nothing else is cleared or drawn this frame.
				return;
			}
			gameplay_screen_.UpdateScreen(gl);

			// 448x224 的画面按 448x336 的比例输出
			int outputHeight = videoHeight;
			// With this change, 448x224 is laid out at 448/336 = 4:3 instead of 2:1.
			if (videoWidth == 448 && videoHeight == 224) {
				outputHeight = 336;
			}
			SetupViewport(gl, videoWidth, outputHeight);

			// Clearing is not limited by the viewport, so the letterbox bars are cleared too.
			gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

			gl.glMatrixMode(GL10.GL_MODELVIEW);
			gl.glLoadIdentity();

			int rotationFactor = fba_interface_.GetRotation();
			// A positive angle turns counterclockwise about z, so a factor of 1 gives 90 degrees.
			gl.glRotatef(rotationFactor * 90f, 0.0f, 0.0f, 1.0f);

			gameplay_screen_.Draw(gl);
		}
	}

	public void DeInit()
	{
		if (gameplay_screen_ != null)
		{
			gameplay_screen_.DeInit();
		}
		emuRunTime = 0;
	}

	/**
	 * 设置OpenGL视口，根据纵横比缩放图像
	 *
	 * @param gl GL接口
	 * @param texW 画面宽度（来自 GetVideoWidth）
	 * @param texH 输出高度（用于计算纵横比）
	 */
	private void SetupViewport(GL10 gl, int texW, int texH)
	{
		// Example for mode 0 on a 1920x1080 surface with a 320x224 frame: 1.778 > 1.429, so w =
		// 1.429*1080 ≈ 1543 and x ≈ 188, giving a pillarboxed viewport of (188, 0, 1543, 1080).
		float cameraRatio = (float) texW / texH;
		float screenRatio = (float) width_ / height_;
		float w = width_, h = height_;
		float x = 0.0f, y = 0.0f;

		switch (fullScreenFlag) {
		case 0: // Keep source ratio
		case 1: // 16:9
		case 2: // 4:3
			// Modes 1 and 2 replace the source ratio with a fixed one. Mode 0 keeps the ratio
			// computed from texW/texH.
			if (fullScreenFlag == 1) {
				cameraRatio = 16f / 9f;
			} else if (fullScreenFlag == 2) {
				cameraRatio = 4f / 3f;
			}
			if (screenRatio > cameraRatio) {
				w = cameraRatio * h;
				x = (width_ - w) * 0.5f;
			} else {
				h = w / cameraRatio;
				y = (height_ - h) * 0.5f;
			}
			break;
		case 3: // Half-wide, horizontally centered
			// Half the width is computed in integer arithmetic. On a 1080x2340 surface with a 4:3
			// source, w=540, h=405, x=270 and y=1935. Because GL's origin is bottom-left, this
			// puts the picture at the top.
			w = width_ / 2;
			h = w / cameraRatio;
			x = (width_ - w) * 0.5f;
			y = height_ - h;
			break;
		default: // Fill the whole surface
			break;
		}
		// Casts truncate toward zero, so fractional edges are dropped.
		gl.glViewport((int) x, (int) y, (int) w, (int) h);
	}

	private void printConfig(EGL10 egl, EGLDisplay dpy, EGLConfig config)
	{
		// Each entry here is paired by index with names below, so both arrays must keep the same
		// order and length.
		int[] attributes =
		{
				EGL10.EGL_BUFFER_SIZE, EGL10.EGL_ALPHA_SIZE, EGL10.EGL_BLUE_SIZE, EGL10.EGL_GREEN_SIZE, EGL10.EGL_RED_SIZE, EGL10.EGL_DEPTH_SIZE,
				EGL10.EGL_STENCIL_SIZE, EGL10.EGL_CONFIG_CAVEAT, EGL10.EGL_CONFIG_ID, EGL10.EGL_LEVEL, EGL10.EGL_MAX_PBUFFER_HEIGHT, EGL10.EGL_MAX_PBUFFER_PIXELS,
				EGL10.EGL_MAX_PBUFFER_WIDTH, EGL10.EGL_NATIVE_RENDERABLE, EGL10.EGL_NATIVE_VISUAL_ID, EGL10.EGL_NATIVE_VISUAL_TYPE,
				0x3030, // EGL_PRESERVED_RESOURCES
				EGL10.EGL_SAMPLES, EGL10.EGL_SAMPLE_BUFFERS, EGL10.EGL_SURFACE_TYPE, EGL10.EGL_TRANSPARENT_TYPE,
				EGL10.EGL_TRANSPARENT_RED_VALUE, EGL10.EGL_TRANSPARENT_GREEN_VALUE, EGL10.EGL_TRANSPARENT_BLUE_VALUE,
				0x3039, // EGL_BIND_TO_TEXTURE_RGB
				0x303A, // EGL_BIND_TO_TEXTURE_RGBA
				0x303B, // EGL_MIN_SWAP_INTERVAL
				0x303C, // EGL_MAX_SWAP_INTERVAL
				EGL10.EGL_LUMINANCE_SIZE, EGL10.EGL_ALPHA_MASK_SIZE,
				EGL10.EGL_COLOR_BUFFER_TYPE, EGL10.EGL_RENDERABLE_TYPE,
				0x3042 // EGL_CONFORMANT
		};
		String[] names =
		{
				"EGL_BUFFER_SIZE", "EGL_ALPHA_SIZE", "EGL_BLUE_SIZE", "EGL_GREEN_SIZE", "EGL_RED_SIZE", "EGL_DEPTH_SIZE", "EGL_STENCIL_SIZE", "EGL_CONFIG_CAVEAT",
				"EGL_CONFIG_ID", "EGL_LEVEL", "EGL_MAX_PBUFFER_HEIGHT", "EGL_MAX_PBUFFER_PIXELS", "EGL_MAX_PBUFFER_WIDTH", "EGL_NATIVE_RENDERABLE",
				"EGL_NATIVE_VISUAL_ID", "EGL_NATIVE_VISUAL_TYPE", "EGL_PRESERVED_RESOURCES", "EGL_SAMPLES", "EGL_SAMPLE_BUFFERS", "EGL_SURFACE_TYPE", "EGL_TRANSPARENT_TYPE",
				"EGL_TRANSPARENT_RED_VALUE", "EGL_TRANSPARENT_GREEN_VALUE", "EGL_TRANSPARENT_BLUE_VALUE", "EGL_BIND_TO_TEXTURE_RGB", "EGL_BIND_TO_TEXTURE_RGBA",
				"EGL_MIN_SWAP_INTERVAL", "EGL_MAX_SWAP_INTERVAL", "EGL_LUMINANCE_SIZE", "EGL_ALPHA_MASK_SIZE", "EGL_COLOR_BUFFER_TYPE", "EGL_RENDERABLE_TYPE",
				"EGL_CONFORMANT"
		};
		int[] value = new int[1];
		for (int i = 0; i < attributes.length; i++)
		{
			int attribute = attributes[i];
			String name = names[i];
			if (egl.eglGetConfigAttrib(dpy, config, attribute, value))
			{
				LogG.w(TAG, String.format("  %s: %d\n", name, value[0]));
			}
			else
			{
				// A failed query leaves an error set, which is drained so it does not show up in
				// later EGL calls.
				while (egl.eglGetError() != EGL10.EGL_SUCCESS)
					;// 查询失败时清空错误队列
			}
		}
	}

	private int getConfig(EGL10 egl, EGLDisplay dpy, EGLConfig config, int attribute)
	{
		int[] value = new int[1];
		// Returns -1 when the attribute can't be read.
		return egl.eglGetConfigAttrib(dpy, config, attribute, value) ? value[0] : -1;
	}
}
