/* Stand-in for the native security library amber_security (libamber_security.so): a JNI shim that
 * hands each native method of com.renrafen.lib.security.NET and AES to the Java class
 * com.renrafen.lib.security.nativelib.AmberSecurity (stubs/), which does the work. Built by the
 * Maven build with gcc into target/native. */
#include <jni.h>
#include <stdarg.h>

#define SHIM "com/renrafen/lib/security/nativelib/AmberSecurity"

/* FindClass from a native method uses the loader of the calling class (Robolectric's sandbox
 * loader under test), so the shim reaches the same AmberSecurity class as the caller. */
static jobject call(JNIEnv *env, const char *name, const char *sig, ...) {
    jclass c = (*env)->FindClass(env, SHIM);
    if (c == NULL) {
        return NULL;
    }
    jmethodID m = (*env)->GetStaticMethodID(env, c, name, sig);
    if (m == NULL) {
        return NULL;
    }
    va_list args;
    va_start(args, sig);
    jobject r = (*env)->CallStaticObjectMethodV(env, c, m, args);
    va_end(args);
    return r;
}

JNIEXPORT jobjectArray JNICALL Java_com_renrafen_lib_security_NET_getSign(
        JNIEnv *env, jclass cls, jobjectArray params, jint version, jint appId) {
    return (jobjectArray) call(env, "getSign", "([Ljava/lang/String;II)[Ljava/lang/String;",
            params, version, appId);
}

JNIEXPORT jstring JNICALL Java_com_renrafen_lib_security_NET_encrypt(
        JNIEnv *env, jclass cls, jstring str, jint version, jint appId, jbyteArray params) {
    return (jstring) call(env, "encrypt", "(Ljava/lang/String;II[B)Ljava/lang/String;",
            str, version, appId, params);
}

JNIEXPORT jstring JNICALL Java_com_renrafen_lib_security_NET_decrypt(
        JNIEnv *env, jclass cls, jstring str, jint version, jint appId) {
    return (jstring) call(env, "decrypt", "(Ljava/lang/String;II)Ljava/lang/String;",
            str, version, appId);
}

JNIEXPORT jbyteArray JNICALL Java_com_renrafen_lib_security_AES_encrypt(
        JNIEnv *env, jclass cls, jbyteArray bytes) {
    return (jbyteArray) call(env, "encryptBytes", "([B)[B", bytes);
}

JNIEXPORT jbyteArray JNICALL Java_com_renrafen_lib_security_AES_decrypt(
        JNIEnv *env, jclass cls, jbyteArray bytes) {
    return (jbyteArray) call(env, "decryptBytes", "([B)[B", bytes);
}
