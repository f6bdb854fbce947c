/*
 * Stand-in for the game engine (libDubDash), which is not part of this repository. It exports every
 * native method of the Java side; each logs one line through android.util.Log (tag DubDashEngine)
 * with the method's name and its arguments, and answers as little as the Java side needs.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define TAG "DubDashEngine"
#define APP_VERSION "1.2.8"
#define APP_ID "com.solrenor.dubdash"

static char *msMangleString;
static int msMangleOffset;
static long msFrames;

static void put(char *buf, size_t *n, size_t size, const char *fmt, ...)
{
	va_list ap;
	va_start(ap, fmt);
	if (*n < size)
	{
		int w = vsnprintf(buf + *n, size - *n, fmt, ap);
		*n += w > 0 ? (size_t)w : 0;
	}
	va_end(ap);
}

static void putString(JNIEnv *env, char *buf, size_t *n, size_t size, jstring s)
{
	if (s == NULL)
	{
		put(buf, n, size, "null");
		return;
	}
	const char *c = (*env)->GetStringUTFChars(env, s, NULL);
	put(buf, n, size, "%s", c);
	(*env)->ReleaseStringUTFChars(env, s, c);
}

static void emit(JNIEnv *env, const char *text)
{
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID i = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
	jstring tag = (*env)->NewStringUTF(env, TAG);
	jstring msg = (*env)->NewStringUTF(env, text);
	(*env)->CallStaticIntMethod(env, log, i, tag, msg);
	(*env)->DeleteLocalRef(env, msg);
	(*env)->DeleteLocalRef(env, tag);
	(*env)->DeleteLocalRef(env, log);
}

/* Logs "name(arg, ...)"; types: S string, I int, Z boolean, D double or float, A String[], B byte[] */
static void say(JNIEnv *env, const char *name, const char *types, ...)
{
	char buf[8192];
	size_t n = 0, size = sizeof buf;
	va_list ap;
	put(buf, &n, size, "%s(", name);
	va_start(ap, types);
	for (const char *t = types; *t; t++)
	{
		if (t != types)
			put(buf, &n, size, ", ");
		switch (*t)
		{
			case 'S': putString(env, buf, &n, size, va_arg(ap, jstring)); break;
			case 'I': put(buf, &n, size, "%d", va_arg(ap, int)); break;
			case 'Z': put(buf, &n, size, "%s", va_arg(ap, int) ? "true" : "false"); break;
			case 'D': put(buf, &n, size, "%f", va_arg(ap, double)); break;
			case 'B':
			{
				jbyteArray a = va_arg(ap, jbyteArray);
				put(buf, &n, size, "<%d bytes>", a == NULL ? 0 : (int)(*env)->GetArrayLength(env, a));
				break;
			}
			case 'A':
			{
				jobjectArray a = va_arg(ap, jobjectArray);
				jsize count = a == NULL ? 0 : (*env)->GetArrayLength(env, a);
				put(buf, &n, size, "[");
				for (jsize i = 0; i < count; i++)
				{
					jstring s = (jstring)(*env)->GetObjectArrayElement(env, a, i);
					if (i > 0)
						put(buf, &n, size, ", ");
					putString(env, buf, &n, size, s);
					(*env)->DeleteLocalRef(env, s);
				}
				put(buf, &n, size, "]");
				break;
			}
		}
	}
	va_end(ap);
	put(buf, &n, size, ")");
	buf[size - 1] = 0;
	emit(env, buf);
}

/* One macro per signature; cls names the class below com/evvitor, with '_' for '/'. */
#define FN(cls, name) FN_(cls, name)
#define FN_(cls, name) JNIEXPORT void JNICALL Java_com_evvitor_##cls##_##name
#define V(cls, name) FN(cls, name)(JNIEnv *e, jclass c) { say(e, #name, ""); }
#define S(cls, name) FN(cls, name)(JNIEnv *e, jclass c, jstring a) { say(e, #name, "S", a); }
#define SS(cls, name) FN(cls, name)(JNIEnv *e, jclass c, jstring a, jstring b) { say(e, #name, "SS", a, b); }
#define SI(cls, name) FN(cls, name)(JNIEnv *e, jclass c, jstring a, jint b) { say(e, #name, "SI", a, b); }
#define SZ(cls, name) FN(cls, name)(JNIEnv *e, jclass c, jstring a, jboolean b) { say(e, #name, "SZ", a, b); }
#define I(cls, name) FN(cls, name)(JNIEnv *e, jclass c, jint a) { say(e, #name, "I", a); }
#define II(cls, name) FN(cls, name)(JNIEnv *e, jclass c, jint a, jint b) { say(e, #name, "II", a, b); }
#define ID(cls, name) FN(cls, name)(JNIEnv *e, jclass c, jint a, jdouble b) { say(e, #name, "ID", a, b); }
#define IFF(cls, name) FN(cls, name)(JNIEnv *e, jclass c, jint a, jfloat b, jfloat d) { say(e, #name, "IDD", a, b, d); }
#define A(cls, name) FN(cls, name)(JNIEnv *e, jclass c, jobjectArray a) { say(e, #name, "A", a); }

#define LIB DubDashCommon_XDubDashLib
#define CB EvvitorEngine_XWrapper_XChartboost
#define EP EvvitorEngine_XWrapper_XEveryplay
#define GO EvvitorEngine_XWrapper_XGoogle
#define IAB EvvitorEngine_XWrapper_XGoogleInAppBilling
#define PW EvvitorEngine_XWrapper_XPushwoosh
#define MG EvvitorEngine_XUtil_XMangle

/* XDubDashLib */
FN(LIB, xInit)(JNIEnv *e, jclass c, jstring resourcePath, jstring backupPath, jstring manufacturer, jstring product, jstring androidVersion)
{
	say(e, "xInit", "SSSSS", resourcePath, backupPath, manufacturer, product, androidVersion);
}
V(LIB, xNativeOnStart)
V(LIB, xNativeOnStop)
V(LIB, xNativeOnPause)
II(LIB, xResize)
IFF(LIB, xTouchEvent)

/* The stand-in game never takes Back. */
JNIEXPORT jboolean JNICALL Java_com_evvitor_DubDashCommon_XDubDashLib_xNativeOnBackPressed(JNIEnv *e, jclass c)
{
	say(e, "xNativeOnBackPressed", "");
	return JNI_FALSE;
}

/* Logs the first frame and then every 60th. */
FN(LIB, xUpdateAndRender)(JNIEnv *e, jclass c, jdouble dt)
{
	if (msFrames++ % 60 == 0)
	{
		char buf[128];
		snprintf(buf, sizeof buf, "xUpdateAndRender(%f) frame %ld", dt, msFrames);
		emit(e, buf);
	}
}

/* XHelperFunctions */
static jstring answer(JNIEnv *e, const char *name, const char *value)
{
	say(e, name, "");
	return (*e)->NewStringUTF(e, value);
}

JNIEXPORT jstring JNICALL Java_com_evvitor_EvvitorEngine_XUtil_XHelperFunctions_xNativeGetApplicationVersion(JNIEnv *e, jclass c)
{
	return answer(e, "xNativeGetApplicationVersion", APP_VERSION);
}

JNIEXPORT jstring JNICALL Java_com_evvitor_EvvitorEngine_XUtil_XHelperFunctions_xNativeGetApplicationAppID(JNIEnv *e, jclass c)
{
	return answer(e, "xNativeGetApplicationAppID", APP_ID);
}

/* XMangle: keeps the string and the offset; the conversions hand the data back unchanged (no unmangling). */
FN(MG, xNativeSetMangleString)(JNIEnv *e, jclass c, jstring a)
{
	say(e, "xNativeSetMangleString", "S", a);
	const char *s = (*e)->GetStringUTFChars(e, a, NULL);
	free(msMangleString);
	msMangleString = strdup(s);
	(*e)->ReleaseStringUTFChars(e, a, s);
}

FN(MG, xNativeSetMangleOffset)(JNIEnv *e, jclass c, jint a)
{
	say(e, "xNativeSetMangleOffset", "I", a);
	msMangleOffset = a;
}

JNIEXPORT jstring JNICALL Java_com_evvitor_EvvitorEngine_XUtil_XMangle_xNativeGetMangledStringFromBytes(JNIEnv *e, jclass c, jbyteArray a)
{
	say(e, "xNativeGetMangledStringFromBytes", "B", a);
	jclass string = (*e)->FindClass(e, "java/lang/String");
	return (jstring)(*e)->NewObject(e, string, (*e)->GetMethodID(e, string, "<init>", "([B)V"), a);
}

JNIEXPORT jbyteArray JNICALL Java_com_evvitor_EvvitorEngine_XUtil_XMangle_xNativeGetMangledBytesFromString(JNIEnv *e, jclass c, jstring a)
{
	say(e, "xNativeGetMangledBytesFromString", "S", a);
	jclass string = (*e)->FindClass(e, "java/lang/String");
	return (jbyteArray)(*e)->CallObjectMethod(e, a, (*e)->GetMethodID(e, string, "getBytes", "()[B"));
}

/* XChartboost */
S(CB, xNativeCallbackDidDisplayInterstitial)
S(CB, xNativeCallbackDidCacheInterstitial)
SS(CB, xNativeCallbackDidFailToLoadInterstitial)
S(CB, xNativeCallbackDidDismissInterstitial)
S(CB, xNativeCallbackDidCloseInterstitial)
S(CB, xNativeCallbackDidClickInterstitial)
S(CB, xNativeCallbackDidDisplayRewardedVideo)
S(CB, xNativeCallbackDidCacheRewardedVideo)
SS(CB, xNativeCallbackDidFailToLoadRewardedVideo)
S(CB, xNativeCallbackDidDismissRewardedVideo)
S(CB, xNativeCallbackDidCloseRewardedVideo)
S(CB, xNativeCallbackDidClickRewardedVideo)
SI(CB, xNativeCallbackDidCompleteRewardedVideo)
S(CB, xNativeCallbackWillDisplayVideo)

/* XEveryplay */
V(EP, xNativeCallbackOnEveryplayShown)
V(EP, xNativeCallbackOnEveryplayHidden)
I(EP, xNativeCallbackOnEveryplayReadyForRecording)
V(EP, xNativeCallbackOnEveryplayRecordingStarted)
V(EP, xNativeCallbackOnEveryplayRecordingStopped)
V(EP, xNativeCallbackOnEveryplayFaceCamSessionStarted)
I(EP, xNativeCallbackOnEveryplayFaceCamRecordingPermission)
V(EP, xNativeCallbackOnEveryplayFaceCamSessionStopped)
I(EP, xNativeCallbackOnEveryplayUploadDidStart)
ID(EP, xNativeCallbackOnEveryplayUploadDidProgress)
I(EP, xNativeCallbackOnEveryplayUploadDidComplete)
II(EP, xNativeCallbackOnEveryplayThumbnailReadyAtTextureId)
V(EP, xNativeCallbackOnEveryplayAccountDidChange)

/* XGoogle */
V(GO, xNativeCallbackOnConnected)
V(GO, xNativeCallbackOnDisconnected)
V(GO, xNativeCallbackOnSilentConnectionFailed)
V(GO, xNativeCallbackOnConnectionWithLoginFailed)
S(GO, xNativeCallbackOnLoadedAchieved)
SI(GO, xNativeCallbackOnLoadedIncrementalAchievement)
SZ(GO, xNativeCallbackOnAchievementReportIncrementFinished)
V(GO, xNativeCallbackOnAchievementsLoaded)
A(GO, xNativeCallbackOnInviteSuccessful)
V(GO, xNativeCallbackOnInviteFailed)

/* XGoogleInAppBilling */
V(IAB, xNativeCallbackOnInAppBillingAvailable)
V(IAB, xNativeCallbackOnQueryInventoryCompleted)
I(IAB, xNativeCallbackOnPurchaseFailed)
S(IAB, xNativeCallbackOnPurchaseSuccessful)
I(IAB, xNativeCallbackOnConsumeFailed)
S(IAB, xNativeCallbackOnConsumeSuccessful)

/* XPushwoosh */
S(PW, xNativeCallbackOnReceive)
