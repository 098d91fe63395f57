/*
 * Stands in for the native side of the built-in runner: the JNI bridge library
 * (libteltatro_libretro) together with a libretro core, which can't be had here. Instead of
 * loading the core at the given path it is its own small core: it checks that the core file is
 * there, reads the game's bytes (or the discs an .m3u lists) and from them makes 256x224 RGB565
 * frames, a square-wave tone, 2 KB of system RAM and save states. It has three core options in
 * two categories, controller types, disc control, "AAAA:VV" cheat codes (poke RAM each frame) and
 * 64 bytes of battery save. Built with the machine's gcc by stubs/pom.xml.
 *
 * RAM: 0x00-0x03 frame count, 0x04+2*port joypad bits, 0x10 disc index, 0x100-0x1FF the first
 * 256 bytes of the current disc.
 */
#include <jni.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define W 256
#define H 224
#define FPS 60.0
#define RATE 44100
#define RAM_SIZE 2048
#define SRAM_SIZE 64
#define MAX_DISCS 8
#define MAX_CHEATS 64
#define SAMPLES_PER_FRAME (RATE / 60)

static struct {
    int loaded;
    char discs[MAX_DISCS][1024];
    int disc_count, disc_index;
    unsigned char *rom;
    long rom_len;
    uint32_t frame;
    uint8_t ram[RAM_SIZE];
    uint8_t sram[SRAM_SIZE];
    uint16_t input[4];
    uint16_t video[W * H];
    int16_t audio[SAMPLES_PER_FRAME * 2];
    int audio_len;
    int palette, tone, volume;
    int ctrl_type[4];
    struct { int enabled, addr, val; } cheats[MAX_CHEATS];
} core;

static const char *PALETTES[] = {"normal", "inverted", "gray"};
static const char *TONES[] = {"square", "silent"};
static const char *VOLUMES[] = {"low", "high"};

static int read_disc(int index) {
    FILE *f = fopen(core.discs[index], "rb");
    if (!f) return 0;
    fseek(f, 0, SEEK_END);
    long len = ftell(f);
    fseek(f, 0, SEEK_SET);
    unsigned char *bytes = malloc(len > 0 ? len : 1);
    if (len > 0 && fread(bytes, 1, len, f) != (size_t) len) len = 0;
    fclose(f);
    if (len <= 0) { free(bytes); return 0; }
    free(core.rom);
    core.rom = bytes;
    core.rom_len = len;
    core.disc_index = index;
    core.ram[0x10] = (uint8_t) index;
    for (int i = 0; i < 256; i++) core.ram[0x100 + i] = bytes[i % len];
    return 1;
}

/* An .m3u lists one disc per line, relative to its own folder; anything else is one disc. */
static void find_discs(const char *path) {
    core.disc_count = 0;
    size_t n = strlen(path);
    if (n > 4 && strcmp(path + n - 4, ".m3u") == 0) {
        FILE *f = fopen(path, "r");
        if (!f) return;
        const char *slash = strrchr(path, '/');
        int dir_len = slash ? (int) (slash - path + 1) : 0;
        char line[900];
        while (core.disc_count < MAX_DISCS && fgets(line, sizeof line, f)) {
            line[strcspn(line, "\r\n")] = 0;
            if (!line[0] || line[0] == '#') continue;
            snprintf(core.discs[core.disc_count++], 1024, "%.*s%s", dir_len, path, line);
        }
        fclose(f);
    } else {
        snprintf(core.discs[core.disc_count++], 1024, "%s", path);
    }
}

static uint16_t colour(uint8_t b) {
    switch (core.palette) {
        case 1: b = (uint8_t) ~b; break;
        case 2: return (uint16_t) (((b >> 3) << 11) | ((b >> 2) << 5) | (b >> 3));
    }
    return (uint16_t) (((b >> 5) << 13) | (((b >> 2) & 7) << 8) | ((b & 3) << 3));
}

static void run_frame(void) {
    core.frame++;
    memcpy(core.ram, &core.frame, 4);
    for (int p = 0; p < 4; p++) memcpy(core.ram + 4 + 2 * p, &core.input[p], 2);
    for (int y = 0; y < H; y++)
        for (int x = 0; x < W; x++)
            core.video[y * W + x] = colour(core.rom[(y * W + x + core.frame * 3) % core.rom_len]);
    /* The top rows show port 1's held buttons, one 16-pixel block per button. */
    for (int y = 0; y < 8; y++)
        for (int x = 0; x < W; x++)
            core.video[y * W + x] = (core.input[0] >> (x / 16)) & 1 ? 0xFFFF : 0;
    int freq = 220 + core.rom[core.frame % core.rom_len];
    int amp = core.tone ? 0 : (core.volume ? 8000 : 2000);
    for (int i = 0; i < SAMPLES_PER_FRAME; i++) {
        long t = (long) (core.frame - 1) * SAMPLES_PER_FRAME + i;
        int16_t s = (int16_t) (((t * freq * 2 / RATE) & 1) ? amp : -amp);
        core.audio[2 * i] = s;
        core.audio[2 * i + 1] = s;
    }
    core.audio_len = SAMPLES_PER_FRAME * 2;
    for (int i = 0; i < MAX_CHEATS; i++)
        if (core.cheats[i].enabled) core.ram[core.cheats[i].addr % RAM_SIZE] = (uint8_t) core.cheats[i].val;
    core.sram[0] = core.ram[0x20];
}

static jobjectArray strings(JNIEnv *env, const char **values, int count) {
    jobjectArray out = (*env)->NewObjectArray(env, count, (*env)->FindClass(env, "java/lang/String"), NULL);
    for (int i = 0; i < count; i++)
        (*env)->SetObjectArrayElement(env, out, i, (*env)->NewStringUTF(env, values[i]));
    return out;
}

static int index_of(const char **values, int count, const char *value) {
    for (int i = 0; i < count; i++) if (strcmp(values[i], value) == 0) return i;
    return -1;
}

#define FN(ret, name) JNIEXPORT ret JNICALL Java_dev_teltatro_scorza_libretro_LibretroRunner_##name

FN(jboolean, nativeLoad)(JNIEnv *env, jobject self, jstring corePath, jstring contentPath) {
    const char *core_file = (*env)->GetStringUTFChars(env, corePath, NULL);
    FILE *f = fopen(core_file, "rb");
    (*env)->ReleaseStringUTFChars(env, corePath, core_file);
    if (!f) return JNI_FALSE;
    fclose(f);
    free(core.rom);
    memset(&core, 0, sizeof core);
    for (int p = 0; p < 4; p++) core.ctrl_type[p] = 1;
    const char *path = (*env)->GetStringUTFChars(env, contentPath, NULL);
    find_discs(path);
    (*env)->ReleaseStringUTFChars(env, contentPath, path);
    core.loaded = core.disc_count > 0 && read_disc(0);
    return core.loaded ? JNI_TRUE : JNI_FALSE;
}

FN(void, nativeUnload)(JNIEnv *env, jobject self) {
    free(core.rom);
    memset(&core, 0, sizeof core);
}

FN(jobjectArray, nativeSystemInfo)(JNIEnv *env, jobject self) {
    const char *info[] = {"Stand-in", "1.0"};
    return strings(env, info, 2);
}

FN(jdoubleArray, nativeAvInfo)(JNIEnv *env, jobject self) {
    jdouble av[] = {W, H, FPS, RATE, 4.0 / 3.0};
    jdoubleArray out = (*env)->NewDoubleArray(env, 5);
    (*env)->SetDoubleArrayRegion(env, out, 0, 5, av);
    return out;
}

FN(jint, nativeRotation)(JNIEnv *env, jobject self) { return 0; }

FN(jint, nativeRun)(JNIEnv *env, jobject self, jobject frame) {
    if (!core.loaded) return 0;
    run_frame();
    void *dst = (*env)->GetDirectBufferAddress(env, frame);
    if (dst && (*env)->GetDirectBufferCapacity(env, frame) >= (jlong) sizeof core.video)
        memcpy(dst, core.video, sizeof core.video);
    return (W << 16) | H;
}

FN(jint, nativeAudio)(JNIEnv *env, jobject self, jshortArray dst) {
    int n = core.audio_len;
    if (n > (*env)->GetArrayLength(env, dst)) n = (*env)->GetArrayLength(env, dst);
    (*env)->SetShortArrayRegion(env, dst, 0, n, core.audio);
    core.audio_len = 0;
    return n;
}

FN(void, nativeSetInput)(JNIEnv *env, jobject self, jint port, jint bits) {
    if (port >= 0 && port < 4) core.input[port] = (uint16_t) (core.ctrl_type[port] ? bits : 0);
}

FN(jbyteArray, nativeSerialize)(JNIEnv *env, jobject self) {
    if (!core.loaded) return NULL;
    uint8_t state[12 + RAM_SIZE + SRAM_SIZE];
    uint32_t header[3] = {0x41545354 /* "TSTA" */, core.frame, (uint32_t) core.disc_index};
    memcpy(state, header, 12);
    memcpy(state + 12, core.ram, RAM_SIZE);
    memcpy(state + 12 + RAM_SIZE, core.sram, SRAM_SIZE);
    jbyteArray out = (*env)->NewByteArray(env, sizeof state);
    (*env)->SetByteArrayRegion(env, out, 0, sizeof state, (jbyte *) state);
    return out;
}

FN(jboolean, nativeUnserialize)(JNIEnv *env, jobject self, jbyteArray data) {
    uint8_t state[12 + RAM_SIZE + SRAM_SIZE];
    if (!core.loaded || (*env)->GetArrayLength(env, data) != (jsize) sizeof state) return JNI_FALSE;
    (*env)->GetByteArrayRegion(env, data, 0, sizeof state, (jbyte *) state);
    uint32_t header[3];
    memcpy(header, state, 12);
    if (header[0] != 0x41545354 || (int) header[2] >= core.disc_count) return JNI_FALSE;
    if ((int) header[2] != core.disc_index && !read_disc((int) header[2])) return JNI_FALSE;
    core.frame = header[1];
    memcpy(core.ram, state + 12, RAM_SIZE);
    memcpy(core.sram, state + 12 + RAM_SIZE, SRAM_SIZE);
    return JNI_TRUE;
}

/* Six strings per option: key, description, category, values joined by '|', value, visible. */
FN(jobjectArray, nativeOptions)(JNIEnv *env, jobject self) {
    const char *options[] = {
        "standin_palette", "Palette", "video", "normal|inverted|gray", PALETTES[core.palette], "1",
        "standin_tone", "Tone", "audio", "square|silent", TONES[core.tone], "1",
        "standin_volume", "Tone volume", "audio", "low|high", VOLUMES[core.volume], core.tone ? "0" : "1",
    };
    return strings(env, options, 18);
}

FN(jobjectArray, nativeCategories)(JNIEnv *env, jobject self) {
    const char *categories[] = {"video", "Video", "audio", "Audio"};
    return strings(env, categories, 4);
}

FN(jboolean, nativeSetOption)(JNIEnv *env, jobject self, jstring key, jstring value) {
    const char *k = (*env)->GetStringUTFChars(env, key, NULL);
    const char *v = (*env)->GetStringUTFChars(env, value, NULL);
    int i = -1;
    if (strcmp(k, "standin_palette") == 0 && (i = index_of(PALETTES, 3, v)) >= 0) core.palette = i;
    else if (strcmp(k, "standin_tone") == 0 && (i = index_of(TONES, 2, v)) >= 0) core.tone = i;
    else if (strcmp(k, "standin_volume") == 0 && (i = index_of(VOLUMES, 2, v)) >= 0) core.volume = i;
    (*env)->ReleaseStringUTFChars(env, key, k);
    (*env)->ReleaseStringUTFChars(env, value, v);
    return i >= 0 ? JNI_TRUE : JNI_FALSE;
}

/* Pairs of id and description. */
FN(jobjectArray, nativeControllerTypes)(JNIEnv *env, jobject self, jint port) {
    const char *types[] = {"1", "RetroPad", "5", "RetroPad with analog", "0", "None"};
    return strings(env, types, 6);
}

FN(void, nativeSetControllerType)(JNIEnv *env, jobject self, jint port, jint id) {
    if (port >= 0 && port < 4) core.ctrl_type[port] = id;
}

FN(jint, nativeDiskCount)(JNIEnv *env, jobject self) { return core.disc_count; }

FN(jint, nativeDiskIndex)(JNIEnv *env, jobject self) { return core.disc_index; }

FN(jstring, nativeDiskLabel)(JNIEnv *env, jobject self, jint index) {
    if (index < 0 || index >= core.disc_count) return NULL;
    const char *slash = strrchr(core.discs[index], '/');
    return (*env)->NewStringUTF(env, slash ? slash + 1 : core.discs[index]);
}

FN(jboolean, nativeSetDiskIndex)(JNIEnv *env, jobject self, jint index) {
    return index >= 0 && index < core.disc_count && read_disc(index) ? JNI_TRUE : JNI_FALSE;
}

FN(jobject, nativeMemory)(JNIEnv *env, jobject self) {
    return core.loaded ? (*env)->NewDirectByteBuffer(env, core.ram, RAM_SIZE) : NULL;
}

FN(void, nativeCheatReset)(JNIEnv *env, jobject self) {
    memset(core.cheats, 0, sizeof core.cheats);
}

FN(void, nativeCheatSet)(JNIEnv *env, jobject self, jint index, jboolean enabled, jstring code) {
    if (index < 0 || index >= MAX_CHEATS) return;
    const char *c = (*env)->GetStringUTFChars(env, code, NULL);
    unsigned addr, val;
    int ok = sscanf(c, "%x:%x", &addr, &val) == 2;
    (*env)->ReleaseStringUTFChars(env, code, c);
    core.cheats[index].enabled = ok && enabled;
    core.cheats[index].addr = (int) addr;
    core.cheats[index].val = (int) val;
}

FN(void, nativeReset)(JNIEnv *env, jobject self) {
    core.frame = 0;
    memset(core.ram, 0, 0x100);
    if (core.loaded) read_disc(core.disc_index);
}

FN(jbyteArray, nativeGetSaveRam)(JNIEnv *env, jobject self) {
    jbyteArray out = (*env)->NewByteArray(env, SRAM_SIZE);
    (*env)->SetByteArrayRegion(env, out, 0, SRAM_SIZE, (jbyte *) core.sram);
    return out;
}

FN(void, nativeSetSaveRam)(JNIEnv *env, jobject self, jbyteArray data) {
    jsize n = (*env)->GetArrayLength(env, data);
    (*env)->GetByteArrayRegion(env, data, 0, n < SRAM_SIZE ? n : SRAM_SIZE, (jbyte *) core.sram);
    core.ram[0x20] = core.sram[0];
}
