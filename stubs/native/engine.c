/*
 * Stand-in for the game's native engine (libengine.so): it implements every native method the Java
 * side declares, plainly. A localized string is its own text; each callback prints what it received.
 */
#include <jni.h>
#include <stdio.h>

static void say(JNIEnv *env, const char *what, jstring a, jstring b)
{
	const char *sa = a ? (*env)->GetStringUTFChars(env, a, NULL) : NULL;
	const char *sb = b ? (*env)->GetStringUTFChars(env, b, NULL) : NULL;
	printf("engine: %s%s%s%s%s\n", what, sa ? " " : "", sa ? sa : "", sb ? " " : "", sb ? sb : "");
	fflush(stdout);
	if (sa) (*env)->ReleaseStringUTFChars(env, a, sa);
	if (sb) (*env)->ReleaseStringUTFChars(env, b, sb);
}

JNIEXPORT jstring JNICALL Java_com_g5e_KDUtils_getLocalized(JNIEnv *env, jclass cls, jstring text)
{
	return text;
}

JNIEXPORT void JNICALL Java_com_g5e_KDNativeStore_00024Context_onRequestStateChanged(JNIEnv *env, jobject self, jobject request)
{
	jclass cls = (*env)->GetObjectClass(env, request);
	jfieldID state = (*env)->GetFieldID(env, cls, "m_State", "I");
	printf("engine: store request state %d\n", (*env)->GetIntField(env, request, state));
	fflush(stdout);
}

JNIEXPORT void JNICALL Java_com_g5e_xpromo_SwrveBloatware_onEvent(JNIEnv *env, jobject self, jstring name, jstring parameters)
{
	say(env, "Swrve event", name, parameters);
}

JNIEXPORT void JNICALL Java_com_valrario_Facebook_00024NativeListener_native_1OnCheaterResponse(JNIEnv *env, jobject self, jboolean success)
{
	say(env, success ? "Facebook cheater response true" : "Facebook cheater response false", NULL, NULL);
}

JNIEXPORT void JNICALL Java_com_valrario_Facebook_00024NativeListener_native_1OnLoginComplete(JNIEnv *env, jobject self)
{
	say(env, "Facebook login complete", NULL, NULL);
}

JNIEXPORT void JNICALL Java_com_valrario_Facebook_00024NativeListener_native_1OnLoginError(JNIEnv *env, jobject self, jint code)
{
	printf("engine: Facebook login error %d\n", code);
	fflush(stdout);
}

JNIEXPORT void JNICALL Java_com_valrario_Facebook_00024NativeListener_native_1OnPresentingDialogComplete(JNIEnv *env, jobject self)
{
	say(env, "Facebook dialog complete", NULL, NULL);
}

JNIEXPORT void JNICALL Java_com_valrario_Facebook_00024NativeListener_native_1OnPresentingDialogError(JNIEnv *env, jobject self, jint code)
{
	printf("engine: Facebook dialog error %d\n", code);
	fflush(stdout);
}
