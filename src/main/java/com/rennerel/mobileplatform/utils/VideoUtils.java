package com.rennerel.mobileplatform.utils;

import com.rennerel.base.LogG;
import com.rennerel.mobileplatform.binding.MobilePlatformInterface;
import com.rennerel.mobileplatform.config.MobilePlatformConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

/**
 * Reads a downloaded replay file (a "video") and hands its input chunks to the emulator core.
 * <p>
 * The file is little-endian:
 * <pre>
 * head:   byte[32] gameName  the game version's name, NUL-padded
 *         byte[32] diff      the difficulty keyword for SetDifficult, NUL-padded
 *         int32 frameCnt     frames of the whole replay (60 a second)
 *         int32 opCount, int32 chunkCount
 * op:     int32 frame, int32 type, int32 v0, v1, v2      (opCount times)
 *         type 4 room maker (seat, player id), 0 player (seat, player id),
 *         1 score (union id, score), 5 seat change (dest, src, player id)
 * chunk:  int32 chunkNum, frameCnt, byteCount, codeCount, frameBegin, dataLength,
 *         byte[dataLength] data                           (chunkCount times)
 * </pre>
 * The chunk fields are those of a room's replay pack (Zone.ReplayHeadNet) and go to
 * MobilePlatformInterface.AddReplayChunk as a room's replay does.
 */
public class VideoUtils {
    private static final String TAG = "VideoUtils";
    private static final int NAME_LENGTH = 32;
    private static VideoUtils instance;

    public static synchronized VideoUtils instance() {
        if (instance == null) {
            instance = new VideoUtils();
        }
        return instance;
    }

    public static class VideoHead {
        public byte[] gameName = new byte[NAME_LENGTH];
        public byte[] diff = new byte[NAME_LENGTH];
        public int frameCnt;

        public String getDiff() {
            return new String(diff).trim();
        }
    }

    /** One replay event, applied once when the replay reaches its frame. */
    public static class VideoHead3 {
        private final int frame;
        private final int type;
        private final int[] values;
        private boolean handled;

        VideoHead3(int frame, int type, int[] values) {
            this.frame = frame;
            this.type = type;
            this.values = values;
        }

        public int getFrame() {
            return frame;
        }

        public boolean getHandle() {
            return handled;
        }

        public void setHandle() {
            handled = true;
        }

        public int getReplayType() {
            return type;
        }

        /** Type 4: seat, player id. */
        public int[] getReplayMaker() {
            return values;
        }

        /** Type 0: seat, player id. */
        public int[] getReplayPlayer() {
            return values;
        }

        /** Type 1: union id, score. */
        public int[] getReplayStatistics() {
            return values;
        }

        /** Type 5: destination seat, source seat, player id. */
        public int[] getReplayPlayerChangeSeat() {
            return values;
        }
    }

    private static class Chunk {
        int chunkNum, frameCnt, byteCount, codeCount, frameBegin;
        byte[] data;
    }

    public VideoHead head = new VideoHead();
    private String fileName = "";
    private byte[] fileData = new byte[0];
    private final ArrayList<VideoHead3> ops = new ArrayList<VideoHead3>();
    private final ArrayList<Chunk> chunks = new ArrayList<Chunk>();
    private int speed = 1;

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /** Reads the file of the name set before from the video folder; a missing file reads as empty. */
    public void read() {
        File file = new File(MobilePlatformConfig.GetVideoFilePath(fileName));
        try (InputStream in = new FileInputStream(file)) {
            fileData = CommonUtils.readFromStream(in);
        } catch (IOException e) {
            LogG.e(TAG, "read " + file + " failed: " + e);
            fileData = new byte[0];
        }
    }

    /**
     * Parses what read() got. A file cut short keeps the head, ops and chunks read before the
     * cut; an empty one gives an empty head.
     */
    public void parseData() {
        head = new VideoHead();
        ops.clear();
        chunks.clear();
        speed = 1;
        ByteBuffer bb = ByteBuffer.wrap(fileData).order(ByteOrder.LITTLE_ENDIAN);
        try {
            bb.get(head.gameName);
            bb.get(head.diff);
            head.frameCnt = bb.getInt();
            int opCount = bb.getInt();
            int chunkCount = bb.getInt();
            for (int i = 0; i < opCount; i++) {
                int frame = bb.getInt();
                int type = bb.getInt();
                ops.add(new VideoHead3(frame, type, new int[]{bb.getInt(), bb.getInt(), bb.getInt()}));
            }
            for (int i = 0; i < chunkCount; i++) {
                Chunk chunk = new Chunk();
                chunk.chunkNum = bb.getInt();
                chunk.frameCnt = bb.getInt();
                chunk.byteCount = bb.getInt();
                chunk.codeCount = bb.getInt();
                chunk.frameBegin = bb.getInt();
                chunk.data = new byte[bb.getInt()];
                bb.get(chunk.data);
                chunks.add(chunk);
            }
        } catch (BufferUnderflowException | NegativeArraySizeException e) {
            LogG.e(TAG, "parseData: " + fileName + " is cut short");
        }
    }

    /** The replay's events in file order, which is frame order. */
    public ArrayList<VideoHead3> getOp() {
        return ops;
    }

    /** Hands the replay's chunks to the core, replacing any it held, and sets the replay speed. */
    public void putVideo() {
        MobilePlatformInterface core = MobilePlatformInterface.Instance();
        core.ResetReplayChunk();
        for (Chunk chunk : chunks) {
            core.AddReplayChunk(chunk.chunkNum, chunk.frameCnt, chunk.byteCount, chunk.codeCount,
                    chunk.frameBegin, chunk.data, 0, 0);
        }
        core.SetReplaySpeed(speed);
    }

    /** 0 stops the replay; 1, 2, 4 and 8 play it at that many times its speed. */
    public void setVideoSpeed(int speed) {
        this.speed = speed;
        MobilePlatformInterface.Instance().SetReplaySpeed(speed);
    }
}
