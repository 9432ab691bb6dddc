/*
 * Stand-in for the channel plug-in's native library jni_lib (com.platform.sdk.B.b), which the
 * project does not ship. It makes the app's authorisation code from the Context handed in:
 * "<package name>,<sign>", where sign is the 64-bit FNV-1a hash of the package name as 16 lower-case
 * hex digits. The stand-in server (stubs/server/stubserver/UnionApi.java) checks it the same way.
 * Build: gcc -shared -fPIC -I$JAVA_HOME/include -I$JAVA_HOME/include/linux \
 *          -o target/native/libjni_lib.so stubs/native/jni_lib.c
 */
#include <jni.h>
#include <stdio.h>
#include <stdint.h>
#include <string.h>

static uint64_t fnv1a64(const char *s) {
    uint64_t h = 14695981039346656037ULL;
    while (*s) {
        h ^= (unsigned char) *s++;
        h *= 1099511628211ULL;
    }
    return h;
}

JNIEXPORT jstring JNICALL Java_com_platform_sdk_B_b(JNIEnv *env, jclass clazz, jobject target) {
    if (target == NULL) {
        return (*env)->NewStringUTF(env, "");
    }
    jclass cls = (*env)->GetObjectClass(env, target);
    jmethodID getPackageName = (*env)->GetMethodID(env, cls, "getPackageName", "()Ljava/lang/String;");
    if (getPackageName == NULL) {
        (*env)->ExceptionClear(env);
        return (*env)->NewStringUTF(env, "");
    }
    jstring pkg = (jstring) (*env)->CallObjectMethod(env, target, getPackageName);
    if ((*env)->ExceptionCheck(env) || pkg == NULL) {
        (*env)->ExceptionClear(env);
        return (*env)->NewStringUTF(env, "");
    }
    const char *name = (*env)->GetStringUTFChars(env, pkg, NULL);
    char out[512];
    snprintf(out, sizeof(out), "%s,%016llx", name, (unsigned long long) fnv1a64(name));
    (*env)->ReleaseStringUTFChars(env, pkg, name);
    return (*env)->NewStringUTF(env, out);
}
