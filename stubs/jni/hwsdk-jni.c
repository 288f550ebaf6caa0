/*
 * Stand-in for the handwriting recognition SDK's native library (libhwsdk-jni), the native side
 * of com.baidu.hwsdkdemo.HwSDKInterface. The recognition engine is not rebuilt: the library opens
 * when the model file can be read, takes the strokes, and recognises no character (recopoint
 * answers an empty list). app/pom.xml builds it with the machine's C compiler.
 */
#include <jni.h>
#include <unistd.h>

static int opened = 0;
static int input_type = 0;
static long point_count = 0;

JNIEXPORT jboolean JNICALL
Java_com_baidu_hwsdkdemo_HwSDKInterface_open(JNIEnv *env, jclass cls, jobject context, jstring fontPath)
{
    const char *path;
    int readable;

    if (fontPath == NULL) {
        return JNI_FALSE;
    }
    path = (*env)->GetStringUTFChars(env, fontPath, NULL);
    if (path == NULL) {
        return JNI_FALSE;
    }
    readable = access(path, R_OK) == 0;
    (*env)->ReleaseStringUTFChars(env, fontPath, path);
    opened = readable;
    point_count = 0;
    return readable ? JNI_TRUE : JNI_FALSE;
}

/* xy holds x,y pairs of one stroke; answers 0, or -1 when not open. */
JNIEXPORT jint JNICALL
Java_com_baidu_hwsdkdemo_HwSDKInterface_inputpoint(JNIEnv *env, jclass cls, jshortArray xy, jint endflag)
{
    if (!opened || xy == NULL) {
        return -1;
    }
    point_count += (*env)->GetArrayLength(env, xy) / 2;
    return 0;
}

JNIEXPORT void JNICALL
Java_com_baidu_hwsdkdemo_HwSDKInterface_setinputtype(JNIEnv *env, jclass cls, jint type)
{
    input_type = type;
}

/* The candidates for the strokes taken: none, as there is no engine; null when not open. */
JNIEXPORT jobjectArray JNICALL
Java_com_baidu_hwsdkdemo_HwSDKInterface_recopoint(JNIEnv *env, jclass cls)
{
    jclass stringClass;

    if (!opened) {
        return NULL;
    }
    stringClass = (*env)->FindClass(env, "java/lang/String");
    if (stringClass == NULL) {
        return NULL;
    }
    return (*env)->NewObjectArray(env, 0, stringClass, NULL);
}

JNIEXPORT void JNICALL
Java_com_baidu_hwsdkdemo_HwSDKInterface_cleanpoint(JNIEnv *env, jclass cls)
{
    point_count = 0;
}

JNIEXPORT jboolean JNICALL
Java_com_baidu_hwsdkdemo_HwSDKInterface_close(JNIEnv *env, jclass cls)
{
    opened = 0;
    point_count = 0;
    return JNI_TRUE;
}
