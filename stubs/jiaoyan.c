/*
 * Stand-in for the app's native library "jiaoyan", which is not in the repo and can't be had:
 * it returns the channel and the time it was given, joined with ':'.
 */
#include <jni.h>
#include <stdio.h>

JNIEXPORT jstring JNICALL
Java_com_custom_NativeChannel_jiaoyan(JNIEnv *env, jobject self, jstring channel, jlong currentTime) {
    const char *text = (*env)->GetStringUTFChars(env, channel, NULL);
    char result[512];
    snprintf(result, sizeof result, "%s:%lld", text, (long long) currentTime);
    (*env)->ReleaseStringUTFChars(env, channel, text);
    return (*env)->NewStringUTF(env, result);
}
