/*
 * Renders the emulator's frame with OpenGL ES 2.0. The constructor compiles and links a two-shader
 * program and allocates an empty texture of exactly the video's size. updateTexture copies one
 * frame into that texture, and draw binds the attributes, texture, colour-swap flag and rotation
 * matrix before drawing one quad. Each call issues GL commands, so it must run while the GL
 * context the object was created in is current. DeInit frees the texture and program, and a
 * repeated DeInit finds both handles zero and frees nothing.
 */
package com.rennerel.mobileplatform.ui.gameplay;

import android.opengl.GLES20;

import com.rennerel.mobileplatform.binding.PixelFormat;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * The textured quad that GamePlayRendererGLES2 draws the emulator's frame buffer with. The
 * texture has the video's size; PF_XRGB8888 is uploaded as 4 bytes a pixel (B, G, R, X in memory,
 * swapped back in the shader), any other format as RGB 5-6-5.
 */
public class GamePlayScreenGLES2 {
    /**
     * Only the position is rotated by uRotation; texture coordinates pass through unchanged, so
     * the image turns with the quad.
     */
    private static final String VERTEX_SHADER =
            "attribute vec2 aPosition;\n" +
            "attribute vec2 aTexCoord;\n" +
            "uniform mat2 uRotation;\n" +
            "varying vec2 vTexCoord;\n" +
            "void main() {\n" +
            "  vTexCoord = aTexCoord;\n" +
            "  gl_Position = vec4(uRotation * aPosition, 0.0, 1.0);\n" +
            "}\n";
    /**
     * uSwapRB is either 0 or 1, so mix keeps rgb or swaps red and blue, and alpha is forced to 1
     * because the X byte carries no alpha.
     */
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n" +
            "uniform sampler2D uTexture;\n" +
            "uniform float uSwapRB;\n" +
            "varying vec2 vTexCoord;\n" +
            "void main() {\n" +
            "  vec4 c = texture2D(uTexture, vTexCoord);\n" +
            "  gl_FragColor = vec4(mix(c.rgb, c.bgr, uSwapRB), 1.0);\n" +
            "}\n";
    // x, y, u, v of a triangle strip over the viewport; v runs down as the frame's rows do.
    private static final float[] QUAD = {
            -1f, -1f, 0f, 1f,
            1f, -1f, 1f, 1f,
            -1f, 1f, 0f, 0f,
            1f, 1f, 1f, 0f,
    };

    private final int width_;
    private final int height_;
    private final PixelFormat pixelFormat_;
    /**
     * Interleaved data with a stride of 16 bytes: each vertex holds its position at float 0 and
     * its texture coordinate at float 2.
     */
    private final FloatBuffer quad_;
    private int program_;
    private int texture_;

    public GamePlayScreenGLES2(int width, int height, PixelFormat pixelFormat) {
        width_ = width;
        height_ = height;
        pixelFormat_ = pixelFormat;
        quad_ = ByteBuffer.allocateDirect(QUAD.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        quad_.put(QUAD).position(0);

        program_ = GLES20.glCreateProgram();
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER);
        int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER);
        GLES20.glAttachShader(program_, vertexShader);
        GLES20.glAttachShader(program_, fragmentShader);
        GLES20.glLinkProgram(program_);
        // Shaders attached to a program are only flagged for deletion here, and GL frees them with
        // the program.
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);

        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        texture_ = textures[0];
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture_);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        // With alignment 4 for 4-byte pixels and 2 for 5-6-5 pixels, rows of any width are read
        // tightly packed.
        GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, isXrgb() ? 4 : 2);
        // The texture uses the same format and type as every upload, and null data only allocates
        // storage.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, glFormat(), width_, height_, 0, glFormat(), glType(), null);
    }

    private boolean isXrgb() {
        return pixelFormat_ == PixelFormat.PF_XRGB8888;
    }

    private int glFormat() {
        return isXrgb() ? GLES20.GL_RGBA : GLES20.GL_RGB;
    }

    private int glType() {
        return isXrgb() ? GLES20.GL_UNSIGNED_BYTE : GLES20.GL_UNSIGNED_SHORT_5_6_5;
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }

    /**
     * Uploads one frame of width x height pixels from the start of the buffer.
     */
    public void updateTexture(ByteBuffer frame) {
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture_);
        // The buffer must hold width x height pixels in the constructor's format, rows packed; for
        // example a 320x224 XRGB frame needs 320 x 224 x 4 = 286720 bytes, or half that in 5-6-5.
        GLES20.glTexSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, width_, height_, glFormat(), glType(), frame);
    }

    /**
     * Draws the quad turned counter-clockwise by quarterTurns times 90 degrees, as glRotatef about z
     * turns it in the GLES1 renderer.
     */
    public void draw(int quarterTurns) {
        GLES20.glUseProgram(program_);
        // Attribute locations are looked up on every draw, not cached.
        int position = GLES20.glGetAttribLocation(program_, "aPosition");
        int texCoord = GLES20.glGetAttribLocation(program_, "aTexCoord");
        // The buffer's position sets where each attribute starts reading, so it is 0 for the
        // position and 2 for the texture coordinate.
        quad_.position(0);
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 16, quad_);
        GLES20.glEnableVertexAttribArray(position);
        quad_.position(2);
        GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 16, quad_);
        GLES20.glEnableVertexAttribArray(texCoord);
        // The texture is bound on unit 0, and the sampler is set to 0 to match.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture_);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program_, "uTexture"), 0);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program_, "uSwapRB"), isXrgb() ? 1f : 0f);
        // Example: quarterTurns = 1 gives cos ≈ 0 and sin = 1, and the column-major matrix then
        // maps (1, 0) to (0, 1), a quarter turn counter-clockwise.
        double angle = Math.toRadians(quarterTurns * 90.0);
        float cos = (float) Math.cos(angle), sin = (float) Math.sin(angle);
        GLES20.glUniformMatrix2fv(GLES20.glGetUniformLocation(program_, "uRotation"), 1, false, new float[]{cos, sin, -sin, cos}, 0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        // The arrays are disabled again so they are not left enabled and pointing into quad_ after
        // this draw.
        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(texCoord);
    }

    public void DeInit() {
        // Zero marks a handle already freed.
        if (texture_ != 0) {
            GLES20.glDeleteTextures(1, new int[]{texture_}, 0);
            texture_ = 0;
        }
        if (program_ != 0) {
            GLES20.glDeleteProgram(program_);
            program_ = 0;
        }
    }
}
