/*
 * Stand-in for the native map engine (libpapago) behind com.pelnevan.PapagoJNI.
 * The real engine (renderer, router, map data) is not part of this repository; this library
 * gives each native method a plain answer so that the Java side can run.
 */
#include <jni.h>

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
    return JNI_VERSION_1_6;
}
