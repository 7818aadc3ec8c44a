/*
 * Stand-in for libMobilePlatform, the native emulator core that logic/MainLogic loads.
 *
 * This is NOT the engine and emulates no game. It is a plain stand-in, built with gcc by the
 * Maven build for the machine it runs on, that exports every JNI function declared by
 * binding/MobilePlatformJNI and jnicallback/Native so that the Java side runs end to end:
 *  - FBAInterface and MobilePlatformInterface instances are non-zero pointers;
 *  - Initialize and LoadGame succeed (LoadGame needs Initialize first and a game name);
 *  - each Update of a loaded game counts one frame, draws a plain test picture of the reported
 *    size and format (320x224 XRGB8888: a moving bar and one square per pressed input bit) and
 *    hands it to Native.dumpVideo as a direct ByteBuffer;
 *  - the sound is silence, 16-bit stereo 44100 Hz, one 60th of a second per frame;
 *  - the input given through SetInput, SetInput2P and SetInputSlot is kept per slot;
 *  - StateSaveToFile writes a state file (game name, frame count) that StateLoadFromFile reads
 *    back; SaveScreenShotToFile writes the current picture as a PNG at path + ".png", beside the
 *    state file of the same path, where the save lists look for it;
 *  - PauseInputAndCallBack(frames, type, param) ignores the input for that many frames of a
 *    loaded game and then calls Native.pauseInputCallBack(type, param) from Update (at once
 *    when no game runs);
 *  - GetEmuFrame counts frames; GetRakNetGUID is a BigInteger; the network, replay and room
 *    calls are accepted and do nothing (no netplay, no callbacks besides these two).
 */
#include <jni.h>
#include <pthread.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>
#include <unistd.h>

#define JNI(name) JNICALL Java_com_rennerel_mobileplatform_binding_MobilePlatformJNI_##name

#define VIDEO_W 320
#define VIDEO_H 224
#define PF_XRGB8888 1 /* ordinal of binding.PixelFormat.PF_XRGB8888 */
#define AUDIO_BYTES_PER_FRAME (44100 / 60 * 4)
#define STATE_MAGIC "MPSTATE1"

typedef struct {
    int initialized;
    int loaded;
    char game[256];
    int input[4];
    int frame;
    int pause_frames, pause_type, pause_param; /* PauseInputAndCallBack's pending call back */
    uint32_t pixels[VIDEO_W * VIDEO_H];
} Core;

typedef struct {
    int initialized;
    int raknet;
    uint64_t guid;
} Platform;

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static Core core;
static Platform platform;
static const jbyte silence[AUDIO_BYTES_PER_FRAME];

static jobject native_callback;   /* global ref to the jnicallback.Native instance */
static jmethodID dump_video, pause_input_callback;
static jobject video_buffer;      /* global ref to the direct ByteBuffer over core.pixels */

static Core *C(jlong p) { return (Core *)(intptr_t)p; }

JNIEXPORT void JNICALL Java_com_rennerel_jnicallback_Native_nativeInitilize(JNIEnv *env, jobject self) {
    if (native_callback) (*env)->DeleteGlobalRef(env, native_callback);
    native_callback = (*env)->NewGlobalRef(env, self);
    dump_video = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, self), "dumpVideo", "(Ljava/nio/ByteBuffer;)I");
    pause_input_callback = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, self), "pauseInputCallBack", "(II)I");
}

/* ---- FBAInterface ---- */

JNIEXPORT jlong JNI(FBAInterface_1Instance)(JNIEnv *env, jclass cls) { return (jlong)(intptr_t)&core; }

JNIEXPORT void JNI(delete_1FBAInterface)(JNIEnv *env, jclass cls, jlong p) { /* the one instance is static */ }

JNIEXPORT jboolean JNI(FBAInterface_1Initialize)(JNIEnv *env, jclass cls, jlong p, jobject self, jstring dir) {
    if (!p) return JNI_FALSE;
    pthread_mutex_lock(&lock);
    C(p)->initialized = 1;
    pthread_mutex_unlock(&lock);
    return JNI_TRUE;
}

JNIEXPORT jboolean JNI(FBAInterface_1Inited)(JNIEnv *env, jclass cls, jlong p, jobject self) {
    return p && C(p)->initialized ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT void JNI(FBAInterface_1Shutdown)(JNIEnv *env, jclass cls, jlong p, jobject self) {
    if (!p) return;
    pthread_mutex_lock(&lock);
    C(p)->loaded = 0;
    C(p)->initialized = 0;
    pthread_mutex_unlock(&lock);
}

JNIEXPORT jboolean JNI(FBAInterface_1LoadGame)(JNIEnv *env, jclass cls, jlong p, jobject self, jstring game, jstring rom) {
    if (!p || !game) return JNI_FALSE;
    const char *name = (*env)->GetStringUTFChars(env, game, NULL);
    jboolean ok = JNI_FALSE;
    pthread_mutex_lock(&lock);
    if (C(p)->initialized && name[0]) {
        snprintf(C(p)->game, sizeof C(p)->game, "%s", name);
        memset(C(p)->input, 0, sizeof C(p)->input);
        C(p)->frame = 0;
        C(p)->pause_frames = 0;
        C(p)->loaded = 1;
        ok = JNI_TRUE;
    }
    pthread_mutex_unlock(&lock);
    (*env)->ReleaseStringUTFChars(env, game, name);
    return ok;
}

static void fill(Core *c, int x0, int y0, int w, int h, uint32_t rgb) {
    for (int y = y0; y < y0 + h && y < VIDEO_H; y++)
        for (int x = x0; x < x0 + w && x < VIDEO_W; x++) c->pixels[y * VIDEO_W + x] = rgb;
}

/* The test picture: dark blue, a bar moving one pixel a frame, and 16 squares per player slot
 * lit for the pressed bits of its input mask. */
static void draw(Core *c) {
    fill(c, 0, 0, VIDEO_W, VIDEO_H, 0x202060);
    fill(c, c->frame % VIDEO_W, 0, 8, VIDEO_H, 0xe0e0e0);
    for (int slot = 0; slot < 2; slot++)
        for (int bit = 0; bit < 16; bit++)
            fill(c, 8 + bit * 19, 8 + slot * 20, 16, 16, (c->input[slot] >> bit) & 1 ? 0x40e040 : 0x404040);
}

JNIEXPORT void JNI(FBAInterface_1Update)(JNIEnv *env, jclass cls, jlong p, jobject self) {
    if (!p) return;
    pthread_mutex_lock(&lock);
    int loaded = C(p)->loaded, call_back = 0;
    if (loaded) {
        C(p)->frame++;
        if (C(p)->pause_frames > 0) {
            memset(C(p)->input, 0, sizeof C(p)->input);
            call_back = --C(p)->pause_frames == 0;
        }
        draw(C(p));
    }
    int type = C(p)->pause_type, param = C(p)->pause_param;
    pthread_mutex_unlock(&lock);
    if (call_back && native_callback && pause_input_callback)
        (*env)->CallIntMethod(env, native_callback, pause_input_callback, type, param);
    if (!loaded || !native_callback || !dump_video) return;
    if (!video_buffer) {
        jobject b = (*env)->NewDirectByteBuffer(env, C(p)->pixels, sizeof C(p)->pixels);
        video_buffer = (*env)->NewGlobalRef(env, b);
        (*env)->DeleteLocalRef(env, b);
    }
    (*env)->CallIntMethod(env, native_callback, dump_video, video_buffer);
}

JNIEXPORT void JNI(FBAInterface_1FillTexture)(JNIEnv *env, jclass cls, jlong p, jobject self, jint texture) {}

JNIEXPORT void JNI(FBAInterface_1UnLoadGame)(JNIEnv *env, jclass cls, jlong p, jobject self) {
    if (!p) return;
    pthread_mutex_lock(&lock);
    C(p)->loaded = 0;
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNI(FBAInterface_1EmuEnd)(JNIEnv *env, jclass cls, jlong p, jobject self) {}

JNIEXPORT void JNI(FBAInterface_1SendStringData)(JNIEnv *env, jclass cls, jlong p, jobject self, jint id, jbyteArray data) {}

JNIEXPORT jint JNI(FBAInterface_1GetRotation)(JNIEnv *env, jclass cls, jlong p, jobject self) { return 0; }

JNIEXPORT jint JNI(FBAInterface_1GetVideoWidth)(JNIEnv *env, jclass cls, jlong p, jobject self) { return VIDEO_W; }

JNIEXPORT jint JNI(FBAInterface_1GetVideoHeight)(JNIEnv *env, jclass cls, jlong p, jobject self) { return VIDEO_H; }

JNIEXPORT jint JNI(FBAInterface_1GetVideoPixelFormat)(JNIEnv *env, jclass cls, jlong p, jobject self) { return PF_XRGB8888; }

JNIEXPORT jint JNI(FBAInterface_1GetVideoPitch)(JNIEnv *env, jclass cls, jlong p, jobject self) { return VIDEO_W * 4; }

JNIEXPORT void JNI(FBAInterface_1GetAudioBuffer)(JNIEnv *env, jclass cls, jlong p, jobject self, jbyteArray buf) {
    if (!buf) return;
    jsize n = (*env)->GetArrayLength(env, buf);
    (*env)->SetByteArrayRegion(env, buf, 0, n < AUDIO_BYTES_PER_FRAME ? n : AUDIO_BYTES_PER_FRAME, silence);
}

JNIEXPORT jint JNI(FBAInterface_1GetAudioBufferSize)(JNIEnv *env, jclass cls, jlong p, jobject self) {
    return AUDIO_BYTES_PER_FRAME;
}

static void set_input(jlong p, int slot, int mask) {
    if (!p || slot < 0 || slot > 3) return;
    pthread_mutex_lock(&lock);
    if (!C(p)->pause_frames) C(p)->input[slot] = mask;
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNI(FBAInterface_1SetInput)(JNIEnv *env, jclass cls, jlong p, jobject self, jint mask) { set_input(p, 0, mask); }

JNIEXPORT void JNI(FBAInterface_1SetInput2P)(JNIEnv *env, jclass cls, jlong p, jobject self, jint mask) { set_input(p, 1, mask); }

/* EmuPlayThread passes (mask, slot); that is what is kept. */
JNIEXPORT void JNI(FBAInterface_1SetInputSlot)(JNIEnv *env, jclass cls, jlong p, jobject self, jint mask, jint slot) {
    set_input(p, slot, mask);
}

JNIEXPORT jint JNI(FBAInterface_1CheatEnable)(JNIEnv *env, jclass cls, jlong p, jobject self, jint index, jint option) { return 0; }

JNIEXPORT void JNI(FBAInterface_1SetEmuState)(JNIEnv *env, jclass cls, jlong p, jobject self, jint index, jint x, jint y) {}

typedef struct {
    char magic[8];
    char game[256];
    int32_t frame;
} StateFile;

JNIEXPORT jboolean JNI(FBAInterface_1StateSaveToFile)(JNIEnv *env, jclass cls, jlong p, jobject self, jstring path) {
    if (!p || !path) return JNI_FALSE;
    StateFile s;
    memset(&s, 0, sizeof s);
    memcpy(s.magic, STATE_MAGIC, 8);
    pthread_mutex_lock(&lock);
    int loaded = C(p)->loaded;
    memcpy(s.game, C(p)->game, sizeof s.game);
    s.frame = C(p)->frame;
    pthread_mutex_unlock(&lock);
    if (!loaded) return JNI_FALSE;
    const char *fn = (*env)->GetStringUTFChars(env, path, NULL);
    FILE *f = fopen(fn, "wb");
    (*env)->ReleaseStringUTFChars(env, path, fn);
    if (!f) return JNI_FALSE;
    int ok = fwrite(&s, sizeof s, 1, f) == 1;
    return fclose(f) == 0 && ok ? JNI_TRUE : JNI_FALSE;
}

/* Refuses a file that is no state, or the state of another game than the loaded one. */
JNIEXPORT jboolean JNI(FBAInterface_1StateLoadFromFile)(JNIEnv *env, jclass cls, jlong p, jobject self, jstring path) {
    if (!p || !path) return JNI_FALSE;
    const char *fn = (*env)->GetStringUTFChars(env, path, NULL);
    FILE *f = fopen(fn, "rb");
    (*env)->ReleaseStringUTFChars(env, path, fn);
    if (!f) return JNI_FALSE;
    StateFile s;
    int ok = fread(&s, sizeof s, 1, f) == 1 && memcmp(s.magic, STATE_MAGIC, 8) == 0;
    fclose(f);
    s.game[sizeof s.game - 1] = 0;
    pthread_mutex_lock(&lock);
    ok = ok && C(p)->loaded && strcmp(s.game, C(p)->game) == 0;
    if (ok) {
        C(p)->frame = s.frame;
        draw(C(p));
    }
    pthread_mutex_unlock(&lock);
    return ok ? JNI_TRUE : JNI_FALSE;
}

/* ---- PNG: 8-bit RGB, one zlib stream of stored (uncompressed) deflate blocks ---- */

static uint32_t crc_table[256];

static uint32_t crc(uint32_t c, const uint8_t *b, size_t n) {
    if (!crc_table[1])
        for (uint32_t i = 0; i < 256; i++) {
            uint32_t v = i;
            for (int k = 0; k < 8; k++) v = v & 1 ? 0xedb88320u ^ (v >> 1) : v >> 1;
            crc_table[i] = v;
        }
    c ^= 0xffffffffu;
    while (n--) c = crc_table[(c ^ *b++) & 0xff] ^ (c >> 8);
    return c ^ 0xffffffffu;
}

static void be32(uint8_t *b, uint32_t v) { b[0] = v >> 24; b[1] = v >> 16; b[2] = v >> 8; b[3] = v; }

static int chunk(FILE *f, const char *type, const uint8_t *data, uint32_t n) {
    uint8_t h[8], t[4];
    be32(h, n);
    memcpy(h + 4, type, 4);
    be32(t, crc(crc(0, h + 4, 4), data, n));
    return fwrite(h, 8, 1, f) == 1 && (n == 0 || fwrite(data, n, 1, f) == 1) && fwrite(t, 4, 1, f) == 1;
}

static int write_png(const char *fn, const uint32_t *px) {
    size_t row = 1 + VIDEO_W * 3, raw_n = row * VIDEO_H;
    size_t blocks = (raw_n + 65534) / 65535;
    size_t z_n = 2 + raw_n + blocks * 5 + 4;
    uint8_t *raw = malloc(raw_n), *z = malloc(z_n);
    if (!raw || !z) { free(raw); free(z); return 0; }
    for (int y = 0; y < VIDEO_H; y++) {
        uint8_t *r = raw + y * row;
        *r++ = 0;
        for (int x = 0; x < VIDEO_W; x++) {
            uint32_t v = px[y * VIDEO_W + x];
            *r++ = v >> 16; *r++ = v >> 8; *r++ = v;
        }
    }
    uint8_t *o = z;
    *o++ = 0x78; *o++ = 0x01;
    uint32_t a = 1, b = 0;
    for (size_t i = 0; i < raw_n; i++) { a = (a + raw[i]) % 65521; b = (b + a) % 65521; }
    for (size_t off = 0; off < raw_n; off += 65535) {
        uint16_t len = raw_n - off > 65535 ? 65535 : (uint16_t)(raw_n - off);
        *o++ = off + len == raw_n;
        *o++ = len; *o++ = len >> 8; *o++ = ~len; *o++ = (uint16_t)~len >> 8;
        memcpy(o, raw + off, len);
        o += len;
    }
    be32(o, (b << 16) | a);
    uint8_t ihdr[13] = {0};
    be32(ihdr, VIDEO_W);
    be32(ihdr + 4, VIDEO_H);
    ihdr[8] = 8; ihdr[9] = 2; /* 8 bits, truecolour */
    FILE *f = fopen(fn, "wb");
    int ok = f && fwrite("\x89PNG\r\n\x1a\n", 8, 1, f) == 1 && chunk(f, "IHDR", ihdr, 13)
             && chunk(f, "IDAT", z, z_n) && chunk(f, "IEND", NULL, 0);
    if (f && fclose(f) != 0) ok = 0;
    free(raw); free(z);
    return ok;
}

JNIEXPORT jboolean JNI(FBAInterface_1SaveScreenShotToFile)(JNIEnv *env, jclass cls, jlong p, jobject self, jstring path) {
    if (!p || !path) return JNI_FALSE;
    const char *fn = (*env)->GetStringUTFChars(env, path, NULL);
    size_t n = strlen(fn);
    char *png = malloc(n + 5);
    memcpy(png, fn, n);
    memcpy(png + n, ".png", 5);
    (*env)->ReleaseStringUTFChars(env, path, fn);
    uint32_t *px = malloc(sizeof core.pixels);
    pthread_mutex_lock(&lock);
    int loaded = C(p)->loaded;
    if (px) memcpy(px, C(p)->pixels, sizeof core.pixels);
    pthread_mutex_unlock(&lock);
    int ok = loaded && px && write_png(png, px);
    free(px); free(png);
    return ok ? JNI_TRUE : JNI_FALSE;
}

/* ---- MobilePlatformInterface ---- */

JNIEXPORT jlong JNI(new_1MobilePlatformInterface)(JNIEnv *env, jclass cls) {
    return (jlong)(intptr_t)calloc(1, sizeof(Platform));
}

JNIEXPORT void JNI(delete_1MobilePlatformInterface)(JNIEnv *env, jclass cls, jlong p) {
    if (p && (Platform *)(intptr_t)p != &platform) free((void *)(intptr_t)p);
}

JNIEXPORT jlong JNI(MobilePlatformInterface_1Instance)(JNIEnv *env, jclass cls) { return (jlong)(intptr_t)&platform; }

JNIEXPORT jboolean JNI(MobilePlatformInterface_1Initialize)(JNIEnv *env, jclass cls, jlong p, jobject self) {
    if (!p) return JNI_FALSE;
    ((Platform *)(intptr_t)p)->initialized = 1;
    return JNI_TRUE;
}

JNIEXPORT void JNI(MobilePlatformInterface_1Shutdown)(JNIEnv *env, jclass cls, jlong p, jobject self) {
    if (p) ((Platform *)(intptr_t)p)->initialized = 0;
}

/* The GUID is made once per process, from the time, the process id and the address space. */
JNIEXPORT jboolean JNI(MobilePlatformInterface_1InitRaknet)(JNIEnv *env, jclass cls, jlong p, jobject self) {
    if (!p) return JNI_FALSE;
    Platform *m = (Platform *)(intptr_t)p;
    if (!m->raknet) {
        struct timespec ts;
        clock_gettime(CLOCK_REALTIME, &ts);
        m->guid = ((uint64_t)ts.tv_sec << 32) ^ (uint64_t)ts.tv_nsec ^ ((uint64_t)getpid() << 16) ^ (uint64_t)(uintptr_t)m;
        m->raknet = 1;
    }
    return JNI_TRUE;
}

JNIEXPORT jobject JNI(MobilePlatformInterface_1GetRakNetGUID)(JNIEnv *env, jclass cls, jlong p, jobject self) {
    char digits[24];
    snprintf(digits, sizeof digits, "%llu", p ? (unsigned long long)((Platform *)(intptr_t)p)->guid : 0ULL);
    jclass big = (*env)->FindClass(env, "java/math/BigInteger");
    if (!big) return NULL;
    jmethodID init = (*env)->GetMethodID(env, big, "<init>", "(Ljava/lang/String;)V");
    return (*env)->NewObject(env, big, init, (*env)->NewStringUTF(env, digits));
}

JNIEXPORT jint JNI(MobilePlatformInterface_1GetRakNetLocalIP)(JNIEnv *env, jclass cls, jlong p, jobject self) { return 0; }

JNIEXPORT jint JNI(MobilePlatformInterface_1GetRakNetPort)(JNIEnv *env, jclass cls, jlong p, jobject self) { return 0; }

JNIEXPORT void JNI(MobilePlatformInterface_1SetDifficult)(JNIEnv *env, jclass cls, jlong p, jobject self, jstring field, jint value) {}

JNIEXPORT void JNI(MobilePlatformInterface_1SetGameplayType)(JNIEnv *env, jclass cls, jlong p, jobject self, jint type) {}

JNIEXPORT void JNI(MobilePlatformInterface_1ResetReplayChunk)(JNIEnv *env, jclass cls, jlong p, jobject self) {}

JNIEXPORT void JNI(MobilePlatformInterface_1AddReplayChunk)(JNIEnv *env, jclass cls, jlong p, jobject self, jint syncIf, jint i1,
        jint i2, jint i3, jint i4, jbyteArray state, jint duration, jint cheat) {}

JNIEXPORT void JNI(MobilePlatformInterface_1SetSaveData)(JNIEnv *env, jclass cls, jlong p, jobject self, jint id, jbyteArray data, jboolean full) {}

JNIEXPORT void JNI(MobilePlatformInterface_1ClearPairedInput)(JNIEnv *env, jclass cls, jlong p, jobject self) {}

JNIEXPORT jint JNI(MobilePlatformInterface_1GetEmuFrame)(JNIEnv *env, jclass cls, jlong p, jobject self) {
    pthread_mutex_lock(&lock);
    int frame = core.frame;
    pthread_mutex_unlock(&lock);
    return frame;
}

JNIEXPORT void JNI(MobilePlatformInterface_1SetReplaySpeed)(JNIEnv *env, jclass cls, jlong p, jobject self, jint spd) {}

JNIEXPORT void JNI(MobilePlatformInterface_1SetCpuSpeed)(JNIEnv *env, jclass cls, jlong p, jobject self, jint spd) {}

JNIEXPORT void JNI(MobilePlatformInterface_1AmendMissingReplay)(JNIEnv *env, jclass cls, jlong p, jobject self, jint start) {}

JNIEXPORT void JNI(MobilePlatformInterface_1SetMyRoomInfo)(JNIEnv *env, jclass cls, jlong p, jobject self, jint room, jint slot) {}

JNIEXPORT void JNI(MobilePlatformInterface_1ClearNetwork)(JNIEnv *env, jclass cls, jlong p, jobject self) {}

JNIEXPORT void JNI(MobilePlatformInterface_1AddForwardServer)(JNIEnv *env, jclass cls, jlong p, jobject self, jint a, jint b, jint c) {}

JNIEXPORT void JNI(MobilePlatformInterface_1BeginConnectForwardServers)(JNIEnv *env, jclass cls, jlong p, jobject self) {}

JNIEXPORT void JNI(MobilePlatformInterface_1SetP2pServers)(JNIEnv *env, jclass cls, jlong p, jobject self, jstring servers) {}

JNIEXPORT void JNI(MobilePlatformInterface_1BeginConnectP2pServers)(JNIEnv *env, jclass cls, jlong p, jobject self) {}

JNIEXPORT void JNI(MobilePlatformInterface_1SetRaknetId)(JNIEnv *env, jclass cls, jlong p, jobject self, jint slot, jobject id, jint address, jint port) {}

JNIEXPORT void JNI(MobilePlatformInterface_1ClearRoomSlotUid)(JNIEnv *env, jclass cls, jlong p, jobject self) {}

JNIEXPORT void JNI(MobilePlatformInterface_1SetRoomSlotUid)(JNIEnv *env, jclass cls, jlong p, jobject self, jint slot, jint uid,
        jboolean npc, jint ready, jint ping) {}

JNIEXPORT void JNI(MobilePlatformInterface_1OnRoomStatusChange)(JNIEnv *env, jclass cls, jlong p, jobject self, jint status) {}

/* No netplay: every player counts as connected. */
JNIEXPORT jboolean JNI(MobilePlatformInterface_1IsAllPlayerConnect)(JNIEnv *env, jclass cls, jlong p, jobject self) { return JNI_TRUE; }

JNIEXPORT void JNI(MobilePlatformInterface_1SetGameStatus)(JNIEnv *env, jclass cls, jlong p, jobject self, jint start, jint end,
        jint time, jint round, jint winner, jboolean state) {}

/* GamePlayActivity passes (frames to pause, callback type, callback parameter). */
JNIEXPORT void JNI(MobilePlatformInterface_1PauseInputAndCallBack)(JNIEnv *env, jclass cls, jlong p, jobject self, jint frames,
        jint type, jint param) {
    pthread_mutex_lock(&lock);
    int running = core.loaded && frames > 0;
    if (running) {
        core.pause_frames = frames;
        core.pause_type = type;
        core.pause_param = param;
    }
    pthread_mutex_unlock(&lock);
    if (!running && native_callback && pause_input_callback)
        (*env)->CallIntMethod(env, native_callback, pause_input_callback, type, param);
}
