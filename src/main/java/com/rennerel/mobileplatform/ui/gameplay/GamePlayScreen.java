/*
 * Draws the emulator's frame as one textured quad over the whole viewport with OpenGL ES 1. The
 * constructor allocates an empty texture rounded up to powers of two in each dimension, as RGBA
 * bytes for PF_XRGB8888 and RGB 5-6-5 otherwise. It leaves that texture bound and fills the
 * texture coordinates once. UpdateScreen rescales those coordinates to the video's current size,
 * and Draw renders the quad as a triangle strip. DeInit frees the texture through the GL given at
 * construction.
 */
package com.rennerel.mobileplatform.ui.gameplay;

import com.rennerel.mobileplatform.binding.FBAInterface;
import com.rennerel.mobileplatform.binding.PixelFormat;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * The textured quad of the GLES1 renderer (GamePlayRenderer). The texture is the power-of-two
 * size around the video and stays bound: the renderer uploads each frame into its top-left
 * corner with glTexSubImage2D, then UpdateScreen crops the quad to the current video size.
 */
public class GamePlayScreen {
    /**
     * Each is the smallest power of two at least as large as the size passed to the constructor.
     */
    public int texture_width_;
    public int texture_height_;
    public PixelFormat pixel_format_;

    private final FBAInterface fba_interface_;
    private final GL10 gl_;
    private final int[] texture_ = new int[1];
    /**
     * Corners in strip order (bottom-left, bottom-right, top-left, top-right), spanning clip space
     * from -1 to 1.
     */
    private final FloatBuffer vertices_ = floats(new float[]{-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f});
    /**
     * Stays zero until the constructor's UpdateScreen call fills it.
     */
    private final FloatBuffer tex_coords_ = floats(new float[8]);

    public GamePlayScreen(FBAInterface fba, GL10 gl, int width, int height, PixelFormat pixel_format) {
        fba_interface_ = fba;
        gl_ = gl;
        pixel_format_ = pixel_format;
        texture_width_ = powerOfTwo(width);
        texture_height_ = powerOfTwo(height);
        boolean xrgb = pixel_format == PixelFormat.PF_XRGB8888;

        gl.glGenTextures(1, texture_, 0);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, texture_[0]);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
        // 4-byte pixels give 4-aligned rows, while 5-6-5 pixels are 2 bytes; alignment 2 stops GL
        // from assuming padding after rows of odd width.
        gl.glPixelStorei(GL10.GL_UNPACK_ALIGNMENT, xrgb ? 4 : 2);
        gl.glTexImage2D(GL10.GL_TEXTURE_2D, 0, xrgb ? GL10.GL_RGBA : GL10.GL_RGB, texture_width_, texture_height_, 0,
                xrgb ? GL10.GL_RGBA : GL10.GL_RGB, xrgb ? GL10.GL_UNSIGNED_BYTE : GL10.GL_UNSIGNED_SHORT_5_6_5, null);
        UpdateScreen(gl);
    }

    /**
     * Example: 320 gives 512, 224 gives 256, and 256 stays 256; 0 or a negative size gives 1.
     */
    private static int powerOfTwo(int n) {
        int p = 1;
        while (p < n) {
            p <<= 1;
        }
        return p;
    }

    private static FloatBuffer floats(float[] values) {
        // GL reads client arrays from native memory, so the buffer is direct, uses native byte
        // order and takes 4 bytes per float.
        FloatBuffer b = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        b.put(values).position(0);
        return b;
    }

    /**
     * Crops the texture coordinates to the part of the texture the current frame fills.
     */
    public void UpdateScreen(GL10 gl) {
        // Example: a 320x224 video in a 512x256 texture gives u = 0.625 and v = 0.875.
        float u = (float) fba_interface_.GetVideoWidth() / texture_width_;
        float v = (float) fba_interface_.GetVideoHeight() / texture_height_;
        // The bottom corners get t = v and the top ones t = 0, following the order of vertices_,
        // so the frame's first row is drawn at the top.
        tex_coords_.put(new float[]{0f, v, u, v, 0f, 0f, u, 0f}).position(0);
    }

    public void Draw(GL10 gl) {
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, texture_[0]);
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertices_);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, tex_coords_);
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
        // Only the client states are switched off again; GL_TEXTURE_2D stays enabled and the
        // texture bound.
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
    }

    public void DeInit() {
        // Zero marks a texture already freed, so a second DeInit does nothing.
        if (texture_[0] != 0) {
            gl_.glDeleteTextures(1, texture_, 0);
            texture_[0] = 0;
        }
    }
}
