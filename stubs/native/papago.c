/*
 * Stand-in for the native map engine (libpapago) behind com.pelnevan.PapagoJNI.
 * The real engine (renderer, router, map data) is not part of this repository; this library
 * gives each native method of PapagoJNI a plain answer so that the Java side can run:
 *  - numbers are 0 and flags false; void methods do nothing; jniInit succeeds;
 *  - the GPS position and distances are computed: Jni_GetGpsNowFromPPG returns the last fix the
 *    Java side keeps in PapagoJNI.longitude/latitude (millionths of a degree, x = longitude,
 *    y = latitude); Jni_GetDistance is the great-circle distance in metres between two points,
 *    and Jni_GetDistanceString / Jni_GetDistanceIntToString write a distance as "850 m" or
 *    "1.2 km";
 *  - the screen projection is computed (Jni_GetSrnCoordinate): centred on the GPS position, 10 m a pixel;
 *  - the options object last given to Jni_SetPPGOption is kept and returned by Jni_GetPPGOption
 *    until Jni_ResetPPGOption brings back the defaults;
 *  - getters whose result the Java side uses without a null check return a new object of their
 *    ppgclass type with its default fields, String getters an empty string, other getters null;
 *  - updateMap fills the frame buffer (PapagoJNI.bmp_buffer) with one plain colour in the
 *    RGB 565 format that Jni_GetBitCount announces;
 *  - the registration check always refuses (Jni_CheckRegisterCode false, no trial days left).
 * The engine's only call back into Java is the one the app's flow waits for: at the end of
 * jniInit it opens the start-navigation scene (PapagoJNI.OpenNaviveStartNavigation), which
 * starts the login chain. It fills no result lists (the Insert* callbacks are never called).
 */
#include <jni.h>
#include <math.h>
#include <stdint.h>
#include <stdio.h>

/* The plain map colour, light beige, as an RGB 565 pixel. */
#define MAP_COLOUR_565 ((uint16_t) (((240 >> 3) << 11) | ((236 >> 2) << 5) | (226 >> 3)))

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
    return JNI_VERSION_1_6;
}

/* A new object of the given class through its no-argument constructor, or NULL. */
static jobject new_object(JNIEnv *env, const char *class_name)
{
    jclass c = (*env)->FindClass(env, class_name);
    jmethodID ctor;
    jobject o;

    if (c == NULL)
        return NULL;
    ctor = (*env)->GetMethodID(env, c, "<init>", "()V");
    if (ctor == NULL) {
        (*env)->DeleteLocalRef(env, c);
        return NULL;
    }
    o = (*env)->NewObject(env, c, ctor);
    (*env)->DeleteLocalRef(env, c);
    return o;
}

/* The int field of a javaSPoint (Pntx or Pnty), or 0 without a point. */
static jint point_field(JNIEnv *env, jobject point, const char *name)
{
    jclass c;
    jfieldID f;
    jint v;

    if (point == NULL)
        return 0;
    c = (*env)->GetObjectClass(env, point);
    f = (*env)->GetFieldID(env, c, name, "I");
    (*env)->DeleteLocalRef(env, c);
    if (f == NULL)
        return 0;
    v = (*env)->GetIntField(env, point, f);
    return v;
}

/* Great-circle distance in metres between two javaSPoints (millionths of a degree, x = longitude). */
static jint distance_m(JNIEnv *env, jobject p0, jobject p1)
{
    double la1 = point_field(env, p0, "Pnty") / 1e6 * M_PI / 180.0;
    double la2 = point_field(env, p1, "Pnty") / 1e6 * M_PI / 180.0;
    double dla = la2 - la1;
    double dlo = ((double) point_field(env, p1, "Pntx") - point_field(env, p0, "Pntx")) / 1e6 * M_PI / 180.0;
    double a = sin(dla / 2) * sin(dla / 2) + cos(la1) * cos(la2) * sin(dlo / 2) * sin(dlo / 2);

    return (jint) lround(6371000.0 * 2 * atan2(sqrt(a), sqrt(1 - a)));
}

/* A distance in metres as the screens show it: "850 m", "1.2 km". */
static jstring distance_string(JNIEnv *env, jint metres)
{
    char text[32];

    if (metres < 1000)
        snprintf(text, sizeof text, "%d m", (int) metres);
    else
        snprintf(text, sizeof text, "%.1f km", metres / 1000.0);
    return (*env)->NewStringUTF(env, text);
}

/* Calls a static void method without arguments of PapagoJNI. */
static void upcall_void(JNIEnv *env, jclass cls, const char *name)
{
    jmethodID m = (*env)->GetStaticMethodID(env, cls, name, "()V");

    if (m != NULL)
        (*env)->CallStaticVoidMethod(env, cls, m);
}

/* Fills a direct buffer with the map colour, two bytes a pixel. */
static void fill_frame(JNIEnv *env, jobject buffer)
{
    uint16_t *pixels;
    jlong size, i;

    if (buffer == NULL)
        return;
    pixels = (uint16_t *) (*env)->GetDirectBufferAddress(env, buffer);
    size = (*env)->GetDirectBufferCapacity(env, buffer);
    if (pixels == NULL || size <= 0)
        return;
    for (i = 0; i < size / 2; i++)
        pixels[i] = MAP_COLOUR_565;
}

/* Jni_CheckRegisterCode ()Z */
JNIEXPORT jboolean JNICALL Java_com_pelnevan_PapagoJNI_Jni_1CheckRegisterCode(JNIEnv *env, jclass cls)
{
    return JNI_FALSE; /* no registration is ever accepted */
}

/* stopPlayVideo ()V */
JNIEXPORT void JNICALL Java_com_pelnevan_PapagoJNI_stopPlayVideo(JNIEnv *env, jclass cls)
{
}

/* Jni_IsSimulation ()Z */
JNIEXPORT jboolean JNICALL Java_com_pelnevan_PapagoJNI_Jni_1IsSimulation(JNIEnv *env, jclass cls)
{
    return JNI_FALSE;
}

/* Jni_SetPPGOption (Ltw/com/velrenia/nativeui/ppgclass/javaSOption;)V */
static jobject kept_option = NULL;

JNIEXPORT void JNICALL Java_com_pelnevan_PapagoJNI_Jni_1SetPPGOption(JNIEnv *env, jclass cls, jobject p0)
{
    if (kept_option != NULL)
        (*env)->DeleteGlobalRef(env, kept_option);
    kept_option = (p0 != NULL) ? (*env)->NewGlobalRef(env, p0) : NULL;
}

/* Jni_GetPPGOption ()Ltw/com/velrenia/nativeui/ppgclass/javaSOption; */
JNIEXPORT jobject JNICALL Java_com_pelnevan_PapagoJNI_Jni_1GetPPGOption(JNIEnv *env, jclass cls)
{
    if (kept_option != NULL)
        return (*env)->NewLocalRef(env, kept_option);
    return new_object(env, "tw/com/velrenia/nativeui/ppgclass/javaSOption");
}

/* Jni_ResetPPGOption ()V */
JNIEXPORT void JNICALL Java_com_pelnevan_PapagoJNI_Jni_1ResetPPGOption(JNIEnv *env, jclass cls)
{
    Java_com_pelnevan_PapagoJNI_Jni_1SetPPGOption(env, cls, NULL);
}

/* Jni_SetJCVPoint (II)V */
JNIEXPORT void JNICALL Java_com_pelnevan_PapagoJNI_Jni_1SetJCVPoint(JNIEnv *env, jclass cls, jint p0, jint p1)
{
}

/* Jni_SetJCVSize (II)V */
JNIEXPORT void JNICALL Java_com_pelnevan_PapagoJNI_Jni_1SetJCVSize(JNIEnv *env, jclass cls, jint p0, jint p1)
{
}

/* Jni_RoutingNaviEnd ()V */
JNIEXPORT void JNICALL Java_com_pelnevan_PapagoJNI_Jni_1RoutingNaviEnd(JNIEnv *env, jclass cls)
{
}

/* Jni_SetMapAngle (F)V */
JNIEXPORT void JNICALL Java_com_pelnevan_PapagoJNI_Jni_1SetMapAngle(JNIEnv *env, jclass cls, jfloat p0)
{
}

/* Jni_GetMapAngle ()I */
JNIEXPORT jint JNICALL Java_com_pelnevan_PapagoJNI_Jni_1GetMapAngle(JNIEnv *env, jclass cls)
{
    return 0;
}

/* Jni_SwitchNaviMapCarMode (I)I */
JNIEXPORT jint JNICALL Java_com_pelnevan_PapagoJNI_Jni_1SwitchNaviMapCarMode(JNIEnv *env, jclass cls, jint p0)
{
    return 0;
}

/* Jni_GetNaviMapCarMode ()I */
JNIEXPORT jint JNICALL Java_com_pelnevan_PapagoJNI_Jni_1GetNaviMapCarMode(JNIEnv *env, jclass cls)
{
    return 0;
}

/* Jni_GetVirusPath ()Ljava/lang/String; */
JNIEXPORT jstring JNICALL Java_com_pelnevan_PapagoJNI_Jni_1GetVirusPath(JNIEnv *env, jclass cls)
{
    return (*env)->NewStringUTF(env, "");
}

/* Jni_ReInitPAPAGO (Ljava/lang/String;)V */
JNIEXPORT void JNICALL Java_com_pelnevan_PapagoJNI_Jni_1ReInitPAPAGO(JNIEnv *env, jclass cls, jstring p0)
{
}

/* Jni_GetRealRegCode ()Ljava/lang/String; */
JNIEXPORT jstring JNICALL Java_com_pelnevan_PapagoJNI_Jni_1GetRealRegCode(JNIEnv *env, jclass cls)
{
    return (*env)->NewStringUTF(env, "");
}

/* Jni_GetNaviPanMode ()I */
JNIEXPORT jint JNICALL Java_com_pelnevan_PapagoJNI_Jni_1GetNaviPanMode(JNIEnv *env, jclass cls)
{
    return 0;
}

/* Jni_GOMainMenu ()V */
JNIEXPORT void JNICALL Java_com_pelnevan_PapagoJNI_Jni_1GOMainMenu(JNIEnv *env, jclass cls)
{
}

/* Jni_SaveUserData ()V */
JNIEXPORT void JNICALL Java_com_pelnevan_PapagoJNI_Jni_1SaveUserData(JNIEnv *env, jclass cls)
{
}

/* Jni_GetDistance (Ltw/com/velrenia/nativeui/ppgclass/javaSPoint;Ltw/com/velrenia/nativeui/ppgclass/javaSPoint;)I */
JNIEXPORT jint JNICALL Java_com_pelnevan_PapagoJNI_Jni_1GetDistance(JNIEnv *env, jclass cls, jobject p0, jobject p1)
{
    return distance_m(env, p0, p1);
}

/* Jni_GetDistanceString (Ltw/com/velrenia/nativeui/ppgclass/javaSPoint;Ltw/com/velrenia/nativeui/ppgclass/javaSPoint;)Ljava/lang/String; */
JNIEXPORT jstring JNICALL Java_com_pelnevan_PapagoJNI_Jni_1GetDistanceString(JNIEnv *env, jclass cls, jobject p0, jobject p1)
{
    return distance_string(env, distance_m(env, p0, p1));
}

/* Jni_GetDistanceIntToString (I)Ljava/lang/String; */
JNIEXPORT jstring JNICALL Java_com_pelnevan_PapagoJNI_Jni_1GetDistanceIntToString(JNIEnv *env, jclass cls, jint p0)
{
    return distance_string(env, p0);
}

/* Jni_GetStartPoint ()Ltw/com/velrenia/nativeui/ppgclass/javaSGisObjects; */
JNIEXPORT jobject JNICALL Java_com_pelnevan_PapagoJNI_Jni_1GetStartPoint(JNIEnv *env, jclass cls)
{
    return NULL;
}

/* Jni_GetDestinationPoint ()Ltw/com/velrenia/nativeui/ppgclass/javaSGisObjects; */
JNIEXPORT jobject JNICALL Java_com_pelnevan_PapagoJNI_Jni_1GetDestinationPoint(JNIEnv *env, jclass cls)
{
    return NULL;
}

/* Jni_GetHighLightPoint ()Ltw/com/velrenia/nativeui/ppgclass/javaSPoint; */
JNIEXPORT jobject JNICALL Java_com_pelnevan_PapagoJNI_Jni_1GetHighLightPoint(JNIEnv *env, jclass cls)
{
    return NULL;
}

/* Jni_GetPushPinPoint ()Ltw/com/velrenia/nativeui/ppgclass/javaSPoint; */
JNIEXPORT jobject JNICALL Java_com_pelnevan_PapagoJNI_Jni_1GetPushPinPoint(JNIEnv *env, jclass cls)
{
    return NULL;
}

/* Jni_GetIsStickyOnRoad ()Z */
JNIEXPORT jboolean JNICALL Java_com_pelnevan_PapagoJNI_Jni_1GetIsStickyOnRoad(JNIEnv *env, jclass cls)
{
    return JNI_FALSE;
}

/* Jni_GetScreenObject ()Ltw/com/velrenia/nativeui/ppgclass/javaSGisObjects; */
JNIEXPORT jobject JNICALL Java_com_pelnevan_PapagoJNI_Jni_1GetScreenObject(JNIEnv *env, jclass cls)
{
    return new_object(env, "tw/com/velrenia/nativeui/ppgclass/javaSGisObjects");
}

/* Jni_GetPath_FindPOILayerResult (II)V */
JNIEXPORT void JNICALL Java_com_pelnevan_PapagoJNI_Jni_1GetPath_1FindPOILayerResult(JNIEnv *env, jclass cls, jint p0, jint p1)
{
}

/* Jni_GetForeGroundJob ()I */
JNIEXPORT jint JNICALL Java_com_pelnevan_PapagoJNI_Jni_1GetForeGroundJob(JNIEnv *env, jclass cls)
{
    return 0;
}

/* Jni_GetETCFee ()F */
JNIEXPORT jfloat JNICALL Java_com_pelnevan_PapagoJNI_Jni_1GetETCFee(JNIEnv *env, jclass cls)
{
    return 0;
}

/* Jni_GoMyPOIList ()V */
JNIEXPORT void JNICALL Java_com_pelnevan_PapagoJNI_Jni_1GoMyPOIList(JNIEnv *env, jclass cls)
{
}

/* Jni_MyPOIBrowserMap (ILtw/com/velrenia/nativeui/ppgclass/javaSMyPOIInfo;)V */
JNIEXPORT void JNICALL Java_com_pelnevan_PapagoJNI_Jni_1MyPOIBrowserMap(JNIEnv *env, jclass cls, jint p0, jobject p1)
{
}

/* Jni_MyPOINavigation (Ltw/com/velrenia/nativeui/ppgclass/javaSMyPOIInfo;)V */
JNIEXPORT void JNICALL Java_com_pelnevan_PapagoJNI_Jni_1MyPOINavigation(JNIEnv *env, jclass cls, jobject p0)
{
}

/* Jni_MapBrowserGetPOI ()Ltw/com/velrenia/nativeui/ppgclass/javaSMyPOIInfo; */
JNIEXPORT jobject JNICALL Java_com_pelnevan_PapagoJNI_Jni_1MapBrowserGetPOI(JNIEnv *env, jclass cls)
{
    return NULL;
}

/* Jni_MyPOIDelete (I)V */
JNIEXPORT void JNICALL Java_com_pelnevan_PapagoJNI_Jni_1MyPOIDelete(JNIEnv *env, jclass cls, jint p0)
{
}

/* Jni_GetMyPOILayerResutlList ()V */
JNIEXPORT void JNICALL Java_com_pelnevan_PapagoJNI_Jni_1GetMyPOILayerResutlList(JNIEnv *env, jclass cls)
{
}

/* Jni_GetMyPOILayerName (I)Ljava/lang/String; */
JNIEXPORT jstring JNICALL Java_com_pelnevan_PapagoJNI_Jni_1GetMyPOILayerName(JNIEnv *env, jclass cls, jint p0)
{
    return (*env)->NewStringUTF(env, "");
}

/* Jni_GetMyPOIIconIndex (I)I */
JNIEXPORT jint JNICALL Java_com_pelnevan_PapagoJNI_Jni_1GetMyPOIIconIndex(JNIEnv *env, jclass cls, jint p0)
{
    return 0;
}

/* Jni_UpdateMyPOI (ILtw/com/velrenia/nativeui/ppgclass/javaSMyPOIInfo;)V */
JNIEXPORT void JNICALL Java_com_pelnevan_PapagoJNI_Jni_1UpdateMyPOI(JNIEnv *env, jclass cls, jint p0, jobject p1)
{
}

/* Jni_GetMyPOIData ()V */
JNIEXPORT void JNICALL Java_com_pelnevan_PapagoJNI_Jni_1GetMyPOIData(JNIEnv *env, jclass cls)
{
}

/* Jni_OpenExtraPoiData ()V */
JNIEXPORT void JNICALL Java_com_pelnevan_PapagoJNI_Jni_1OpenExtraPoiData(JNIEnv *env, jclass cls)
{
}

/* Jni_MapBrowserGetPushPin ()Ltw/com/velrenia/nativeui/ppgclass/javaSMyPOIInfo; */
JNIEXPORT jobject JNICALL Java_com_pelnevan_PapagoJNI_Jni_1MapBrowserGetPushPin(JNIEnv *env, jclass cls)
{
    return new_object(env, "tw/com/velrenia/nativeui/ppgclass/javaSMyPOIInfo");
}

/* Jni_GetBitCount ()I */
JNIEXPORT jint JNICALL Java_com_pelnevan_PapagoJNI_Jni_1GetBitCount(JNIEnv *env, jclass cls)
{
    return 16; /* RGB 565 frames */
}

/* Jni_GetScale ()I */
JNIEXPORT jint JNICALL Java_com_pelnevan_PapagoJNI_Jni_1GetScale(JNIEnv *env, jclass cls)
{
    return 0;
}

/* Jni_GetScaleLevel ()I */
JNIEXPORT jint JNICALL Java_com_pelnevan_PapagoJNI_Jni_1GetScaleLevel(JNIEnv *env, jclass cls)
{
    return 0;
}

/* Jni_GetScaleMeter ()I */
JNIEXPORT jint JNICALL Java_com_pelnevan_PapagoJNI_Jni_1GetScaleMeter(JNIEnv *env, jclass cls)
{
    return 0;
}

/* A static int field of PapagoJNI, or 0 without it. */
static jint static_int(JNIEnv *env, jclass cls, const char *name)
{
    jfieldID f = (*env)->GetStaticFieldID(env, cls, name, "I");

    return f == NULL ? 0 : (*env)->GetStaticIntField(env, cls, f);
}

/* Metres per frame pixel of the map that Jni_GetSrnCoordinate projects to. */
#define SCREEN_METRES_PER_PIXEL 10.0

/* Jni_GetSrnCoordinate (Ltw/com/velrenia/nativeui/ppgclass/javaSPoint;)Ltw/com/velrenia/nativeui/ppgclass/javaSPoint; */
JNIEXPORT jobject JNICALL Java_com_pelnevan_PapagoJNI_Jni_1GetSrnCoordinate(JNIEnv *env, jclass cls, jobject p0)
{
    /* North up, centred on the GPS position, in the frame of PapagoJNI.width x height. */
    double lon0 = static_int(env, cls, "longitude") / 1e6, lat0 = static_int(env, cls, "latitude") / 1e6;
    double east = (point_field(env, p0, "Pntx") / 1e6 - lon0) * M_PI / 180.0 * 6371000.0 * cos(lat0 * M_PI / 180.0);
    double north = (point_field(env, p0, "Pnty") / 1e6 - lat0) * M_PI / 180.0 * 6371000.0;
    jclass c = (*env)->FindClass(env, "tw/com/velrenia/nativeui/ppgclass/javaSPoint");
    jmethodID ctor;
    jobject o;

    if (c == NULL)
        return NULL;
    ctor = (*env)->GetMethodID(env, c, "<init>", "(II)V");
    o = ctor == NULL ? NULL : (*env)->NewObject(env, c, ctor,
            (jint) lround(static_int(env, cls, "width") / 2.0 + east / SCREEN_METRES_PER_PIXEL),
            (jint) lround(static_int(env, cls, "height") / 2.0 - north / SCREEN_METRES_PER_PIXEL));
    (*env)->DeleteLocalRef(env, c);
    return o;
}

/* Jni_IsHome ()I */
JNIEXPORT jint JNICALL Java_com_pelnevan_PapagoJNI_Jni_1IsHome(JNIEnv *env, jclass cls)
{
    return 0;
}

/* Jni_IsOffice ()I */
JNIEXPORT jint JNICALL Java_com_pelnevan_PapagoJNI_Jni_1IsOffice(JNIEnv *env, jclass cls)
{
    return 0;
}

/* Jni_GetETCFeePathbyNode (II)Ltw/com/velrenia/nativeui/ppgclass/javaETCFreePath; */
JNIEXPORT jobject JNICALL Java_com_pelnevan_PapagoJNI_Jni_1GetETCFeePathbyNode(JNIEnv *env, jclass cls, jint p0, jint p1)
{
    return new_object(env, "tw/com/velrenia/nativeui/ppgclass/javaETCFreePath");
}

/* Jni_GetGisCoordinate (Ltw/com/velrenia/nativeui/ppgclass/javaSPoint;)Ltw/com/velrenia/nativeui/ppgclass/javaSPoint; */
JNIEXPORT jobject JNICALL Java_com_pelnevan_PapagoJNI_Jni_1GetGisCoordinate(JNIEnv *env, jclass cls, jobject p0)
{
    return NULL;
}

/* Jni_PlaySoundGetDistance (I)Ljava/lang/String; */
JNIEXPORT jstring JNICALL Java_com_pelnevan_PapagoJNI_Jni_1PlaySoundGetDistance(JNIEnv *env, jclass cls, jint p0)
{
    return (*env)->NewStringUTF(env, "");
}

/* Jni_GetRegTdate ()I */
JNIEXPORT jint JNICALL Java_com_pelnevan_PapagoJNI_Jni_1GetRegTdate(JNIEnv *env, jclass cls)
{
    return 0; /* no trial days left */
}

/* Jni_GetRoadTypeforAction (Ltw/com/velrenia/nativeui/ppgclass/javaSGisObjects;)I */
JNIEXPORT jint JNICALL Java_com_pelnevan_PapagoJNI_Jni_1GetRoadTypeforAction(JNIEnv *env, jclass cls, jobject p0)
{
    return 0;
}

/* Jni_SetMapMoveTarget (Ltw/com/velrenia/nativeui/ppgclass/javaSPoint;)V */
JNIEXPORT void JNICALL Java_com_pelnevan_PapagoJNI_Jni_1SetMapMoveTarget(JNIEnv *env, jclass cls, jobject p0)
{
}

/* Jni_SetRegisterCode (Ljava/lang/String;)V */
JNIEXPORT void JNICALL Java_com_pelnevan_PapagoJNI_Jni_1SetRegisterCode(JNIEnv *env, jclass cls, jstring p0)
{
}

/* Jni_SetSimulationSpeed (I)V */
JNIEXPORT void JNICALL Java_com_pelnevan_PapagoJNI_Jni_1SetSimulationSpeed(JNIEnv *env, jclass cls, jint p0)
{
}

/* Jni_GetSimulationSpeed ()I */
JNIEXPORT jint JNICALL Java_com_pelnevan_PapagoJNI_Jni_1GetSimulationSpeed(JNIEnv *env, jclass cls)
{
    return 0;
}

/* Jni_GetRampMode ()I */
JNIEXPORT jint JNICALL Java_com_pelnevan_PapagoJNI_Jni_1GetRampMode(JNIEnv *env, jclass cls)
{
    return 0;
}

/* Jni_GetRoadDefaultSpeedLimit ()I */
JNIEXPORT jint JNICALL Java_com_pelnevan_PapagoJNI_Jni_1GetRoadDefaultSpeedLimit(JNIEnv *env, jclass cls)
{
    return 0;
}

/* Jni_FindFunction (I)V */
JNIEXPORT void JNICALL Java_com_pelnevan_PapagoJNI_Jni_1FindFunction(JNIEnv *env, jclass cls, jint p0)
{
}

/* Jni_AddPoiByData (Ltw/com/velrenia/nativeui/ppgclass/javaSIPOIInfo;)V */
JNIEXPORT void JNICALL Java_com_pelnevan_PapagoJNI_Jni_1AddPoiByData(JNIEnv *env, jclass cls, jobject p0)
{
}

/* Jni_UpdatePoiByData (Ltw/com/velrenia/nativeui/ppgclass/javaSIPOIInfo;Z)V */
JNIEXPORT void JNICALL Java_com_pelnevan_PapagoJNI_Jni_1UpdatePoiByData(JNIEnv *env, jclass cls, jobject p0, jboolean p1)
{
}

/* Jni_QpinOpenTable (I)V */
JNIEXPORT void JNICALL Java_com_pelnevan_PapagoJNI_Jni_1QpinOpenTable(JNIEnv *env, jclass cls, jint p0)
{
}

/* Jni_BrowserFindResult (Ltw/com/velrenia/nativeui/ppgclass/javaSGisObjects;)V */
JNIEXPORT void JNICALL Java_com_pelnevan_PapagoJNI_Jni_1BrowserFindResult(JNIEnv *env, jclass cls, jobject p0)
{
}

/* Jni_CoordinateFinishtoBrowserMap (JJ)V */
JNIEXPORT void JNICALL Java_com_pelnevan_PapagoJNI_Jni_1CoordinateFinishtoBrowserMap(JNIEnv *env, jclass cls, jlong p0, jlong p1)
{
}

/* Jni_ComputeETAbyMinutes ()I */
JNIEXPORT jint JNICALL Java_com_pelnevan_PapagoJNI_Jni_1ComputeETAbyMinutes(JNIEnv *env, jclass cls)
{
    return 0;
}

/* Jni_GerRecentData ()V */
JNIEXPORT void JNICALL Java_com_pelnevan_PapagoJNI_Jni_1GerRecentData(JNIEnv *env, jclass cls)
{
}

/* Jni_AddRecentData (Ltw/com/velrenia/nativeui/ppgclass/javaSRecentInfo;)V */
JNIEXPORT void JNICALL Java_com_pelnevan_PapagoJNI_Jni_1AddRecentData(JNIEnv *env, jclass cls, jobject p0)
{
}

/* Jni_DeleteRecentData (I)V */
JNIEXPORT void JNICALL Java_com_pelnevan_PapagoJNI_Jni_1DeleteRecentData(JNIEnv *env, jclass cls, jint p0)
{
}

/* Jni_DeleteAllRecent ()V */
JNIEXPORT void JNICALL Java_com_pelnevan_PapagoJNI_Jni_1DeleteAllRecent(JNIEnv *env, jclass cls)
{
}

/* Jni_SetFindPhoneNumString (Ljava/lang/String;)V */
JNIEXPORT void JNICALL Java_com_pelnevan_PapagoJNI_Jni_1SetFindPhoneNumString(JNIEnv *env, jclass cls, jstring p0)
{
}

/* Jni_QPinReset ()V */
JNIEXPORT void JNICALL Java_com_pelnevan_PapagoJNI_Jni_1QPinReset(JNIEnv *env, jclass cls)
{
}

/* Jni_MapBrowsesSetHeart (Ltw/com/velrenia/nativeui/ppgclass/javaSPoint;)V */
JNIEXPORT void JNICALL Java_com_pelnevan_PapagoJNI_Jni_1MapBrowsesSetHeart(JNIEnv *env, jclass cls, jobject p0)
{
}

/* Jni_GetTBookCityList ()V */
JNIEXPORT void JNICALL Java_com_pelnevan_PapagoJNI_Jni_1GetTBookCityList(JNIEnv *env, jclass cls)
{
}

/* Jni_GetTownList (I)V */
JNIEXPORT void JNICALL Java_com_pelnevan_PapagoJNI_Jni_1GetTownList(JNIEnv *env, jclass cls, jint p0)
{
}

/* Jni_GetTBookList ()V */
JNIEXPORT void JNICALL Java_com_pelnevan_PapagoJNI_Jni_1GetTBookList(JNIEnv *env, jclass cls)
{
}

/* Jni_GetTBookTypeList ()V */
JNIEXPORT void JNICALL Java_com_pelnevan_PapagoJNI_Jni_1GetTBookTypeList(JNIEnv *env, jclass cls)
{
}

/* Jni_GetTBookDetail (Ljava/lang/String;II)V */
JNIEXPORT void JNICALL Java_com_pelnevan_PapagoJNI_Jni_1GetTBookDetail(JNIEnv *env, jclass cls, jstring p0, jint p1, jint p2)
{
}

/* Jni_GetFilterTBookDetail (Ljava/lang/String;Ljava/lang/String;II)V */
JNIEXPORT void JNICALL Java_com_pelnevan_PapagoJNI_Jni_1GetFilterTBookDetail(JNIEnv *env, jclass cls, jstring p0, jstring p1, jint p2, jint p3)
{
}

/* Jni_GetTBookDetailContentData (I)V */
JNIEXPORT void JNICALL Java_com_pelnevan_PapagoJNI_Jni_1GetTBookDetailContentData(JNIEnv *env, jclass cls, jint p0)
{
}

/* Jni_GetTBookDetailContentDataObj (I)Ltw/com/velrenia/nativeui/ppgclass/javaTBookContenData; */
JNIEXPORT jobject JNICALL Java_com_pelnevan_PapagoJNI_Jni_1GetTBookDetailContentDataObj(JNIEnv *env, jclass cls, jint p0)
{
    return NULL;
}

/* Jni_GetGpsNowFromPPG ()Ltw/com/velrenia/nativeui/ppgclass/javaSPoint; */
JNIEXPORT jobject JNICALL Java_com_pelnevan_PapagoJNI_Jni_1GetGpsNowFromPPG(JNIEnv *env, jclass cls)
{
    jclass c = (*env)->FindClass(env, "tw/com/velrenia/nativeui/ppgclass/javaSPoint");
    jfieldID lon = (*env)->GetStaticFieldID(env, cls, "longitude", "I");
    jfieldID lat = (*env)->GetStaticFieldID(env, cls, "latitude", "I");
    jmethodID ctor;
    jobject o;

    if (c == NULL || lon == NULL || lat == NULL)
        return NULL;
    ctor = (*env)->GetMethodID(env, c, "<init>", "(II)V");
    o = ctor == NULL ? NULL : (*env)->NewObject(env, c, ctor, (*env)->GetStaticIntField(env, cls, lon), (*env)->GetStaticIntField(env, cls, lat));
    (*env)->DeleteLocalRef(env, c);
    return o;
}

/* Jni_NaviMapGPSNow ()V */
JNIEXPORT void JNICALL Java_com_pelnevan_PapagoJNI_Jni_1NaviMapGPSNow(JNIEnv *env, jclass cls)
{
}

/* Jni_NaviMapGetGpsRawData ()Ltw/com/velrenia/nativeui/ppgclass/javaSGPSRawData; */
JNIEXPORT jobject JNICALL Java_com_pelnevan_PapagoJNI_Jni_1NaviMapGetGpsRawData(JNIEnv *env, jclass cls)
{
    return NULL;
}

/* Jni_NaviMapCarNaviStop ()V */
JNIEXPORT void JNICALL Java_com_pelnevan_PapagoJNI_Jni_1NaviMapCarNaviStop(JNIEnv *env, jclass cls)
{
}

/* Jni_StartNavigation ()V */
JNIEXPORT void JNICALL Java_com_pelnevan_PapagoJNI_Jni_1StartNavigation(JNIEnv *env, jclass cls)
{
}

/* Jni_StopNavigation ()V */
JNIEXPORT void JNICALL Java_com_pelnevan_PapagoJNI_Jni_1StopNavigation(JNIEnv *env, jclass cls)
{
}

/* Jni_SetZoomCtrlScaleByRect (II)V */
JNIEXPORT void JNICALL Java_com_pelnevan_PapagoJNI_Jni_1SetZoomCtrlScaleByRect(JNIEnv *env, jclass cls, jint p0, jint p1)
{
}

/* Jni_GetNaviGPSInfo ()Ltw/com/velrenia/nativeui/ppgclass/javaSRipeGPSInfo; */
JNIEXPORT jobject JNICALL Java_com_pelnevan_PapagoJNI_Jni_1GetNaviGPSInfo(JNIEnv *env, jclass cls)
{
    return NULL;
}

/* Jni_GetCityList ()V */
JNIEXPORT void JNICALL Java_com_pelnevan_PapagoJNI_Jni_1GetCityList(JNIEnv *env, jclass cls)
{
}

/* Jni_GetTMCResultData ()V */
JNIEXPORT void JNICALL Java_com_pelnevan_PapagoJNI_Jni_1GetTMCResultData(JNIEnv *env, jclass cls)
{
}

/* Jni_GetRouteResultData ()V */
JNIEXPORT void JNICALL Java_com_pelnevan_PapagoJNI_Jni_1GetRouteResultData(JNIEnv *env, jclass cls)
{
}

/* Jni_GoBackJob ()V */
JNIEXPORT void JNICALL Java_com_pelnevan_PapagoJNI_Jni_1GoBackJob(JNIEnv *env, jclass cls)
{
}

/* Jni_GoFindAddr ()V */
JNIEXPORT void JNICALL Java_com_pelnevan_PapagoJNI_Jni_1GoFindAddr(JNIEnv *env, jclass cls)
{
}

/* Jni_GoFindPOI ()V */
JNIEXPORT void JNICALL Java_com_pelnevan_PapagoJNI_Jni_1GoFindPOI(JNIEnv *env, jclass cls)
{
}

/* Jni_GoFindTel ()V */
JNIEXPORT void JNICALL Java_com_pelnevan_PapagoJNI_Jni_1GoFindTel(JNIEnv *env, jclass cls)
{
}

/* Jni_GoHome ()V */
JNIEXPORT void JNICALL Java_com_pelnevan_PapagoJNI_Jni_1GoHome(JNIEnv *env, jclass cls)
{
}

/* Jni_GoOffice ()V */
JNIEXPORT void JNICALL Java_com_pelnevan_PapagoJNI_Jni_1GoOffice(JNIEnv *env, jclass cls)
{
}

/* Jni_GoNearByPOI ()V */
JNIEXPORT void JNICALL Java_com_pelnevan_PapagoJNI_Jni_1GoNearByPOI(JNIEnv *env, jclass cls)
{
}

/* Jni_GetDistanceOfPAEventInRoute (JLtw/com/velrenia/nativeui/ppgclass/javaSPoint;J)J */
JNIEXPORT jlong JNICALL Java_com_pelnevan_PapagoJNI_Jni_1GetDistanceOfPAEventInRoute(JNIEnv *env, jclass cls, jlong p0, jobject p1, jlong p2)
{
    return 0;
}

/* Jni_GoBrowserMap ()V */
JNIEXPORT void JNICALL Java_com_pelnevan_PapagoJNI_Jni_1GoBrowserMap(JNIEnv *env, jclass cls)
{
}

/* Jni_GoGPSStatus ()V */
JNIEXPORT void JNICALL Java_com_pelnevan_PapagoJNI_Jni_1GoGPSStatus(JNIEnv *env, jclass cls)
{
}

/* Jni_SceneLoop ()V */
JNIEXPORT void JNICALL Java_com_pelnevan_PapagoJNI_Jni_1SceneLoop(JNIEnv *env, jclass cls)
{
}

/* Jni_MapBrowserAddPoi ()V */
JNIEXPORT void JNICALL Java_com_pelnevan_PapagoJNI_Jni_1MapBrowserAddPoi(JNIEnv *env, jclass cls)
{
}

/* Jni_MapBrowserNavi ()V */
JNIEXPORT void JNICALL Java_com_pelnevan_PapagoJNI_Jni_1MapBrowserNavi(JNIEnv *env, jclass cls)
{
}

/* Jni_MapBrowserNear ()V */
JNIEXPORT void JNICALL Java_com_pelnevan_PapagoJNI_Jni_1MapBrowserNear(JNIEnv *env, jclass cls)
{
}

/* Jni_MapBrowserNearByPnt (II)V */
JNIEXPORT void JNICALL Java_com_pelnevan_PapagoJNI_Jni_1MapBrowserNearByPnt(JNIEnv *env, jclass cls, jint p0, jint p1)
{
}

/* Jni_MapBrowserHeart ()V */
JNIEXPORT void JNICALL Java_com_pelnevan_PapagoJNI_Jni_1MapBrowserHeart(JNIEnv *env, jclass cls)
{
}

/* Jni_BrowserMapZoomIn ()V */
JNIEXPORT void JNICALL Java_com_pelnevan_PapagoJNI_Jni_1BrowserMapZoomIn(JNIEnv *env, jclass cls)
{
}

/* Jni_BrowserMapZoomOut ()V */
JNIEXPORT void JNICALL Java_com_pelnevan_PapagoJNI_Jni_1BrowserMapZoomOut(JNIEnv *env, jclass cls)
{
}

/* Jni_UltimaEventBrowserMap (JJ)V */
JNIEXPORT void JNICALL Java_com_pelnevan_PapagoJNI_Jni_1UltimaEventBrowserMap(JNIEnv *env, jclass cls, jlong p0, jlong p1)
{
}

/* Jni_IsPointInAngle (Ltw/com/velrenia/nativeui/ppgclass/javaSPoint;I)J */
JNIEXPORT jlong JNICALL Java_com_pelnevan_PapagoJNI_Jni_1IsPointInAngle(JNIEnv *env, jclass cls, jobject p0, jint p1)
{
    return 0;
}

/* Jni_InitQPinIme ()V */
JNIEXPORT void JNICALL Java_com_pelnevan_PapagoJNI_Jni_1InitQPinIme(JNIEnv *env, jclass cls)
{
}

/* Jni_UnInitQPinIme ()V */
JNIEXPORT void JNICALL Java_com_pelnevan_PapagoJNI_Jni_1UnInitQPinIme(JNIEnv *env, jclass cls)
{
}

/* Jni_QPinAddInput (Ljava/lang/String;)V */
JNIEXPORT void JNICALL Java_com_pelnevan_PapagoJNI_Jni_1QPinAddInput(JNIEnv *env, jclass cls, jstring p0)
{
}

/* Jni_QPinFindCandidate (ILjava/lang/String;I)V */
JNIEXPORT void JNICALL Java_com_pelnevan_PapagoJNI_Jni_1QPinFindCandidate__ILjava_lang_String_2I(JNIEnv *env, jclass cls, jint p0, jstring p1, jint p2)
{
}

/* Jni_QPinFindCandidate (ILjava/lang/String;II)V */
JNIEXPORT void JNICALL Java_com_pelnevan_PapagoJNI_Jni_1QPinFindCandidate__ILjava_lang_String_2II(JNIEnv *env, jclass cls, jint p0, jstring p1, jint p2, jint p3)
{
}

/* Jni_QPinFindResult ()V */
JNIEXPORT void JNICALL Java_com_pelnevan_PapagoJNI_Jni_1QPinFindResult(JNIEnv *env, jclass cls)
{
}

/* Jni_QPinFindtoResult (ILjava/lang/String;I)V */
JNIEXPORT void JNICALL Java_com_pelnevan_PapagoJNI_Jni_1QPinFindtoResult__ILjava_lang_String_2I(JNIEnv *env, jclass cls, jint p0, jstring p1, jint p2)
{
}

/* Jni_QPinFindtoResult (ILjava/lang/String;II)V */
JNIEXPORT void JNICALL Java_com_pelnevan_PapagoJNI_Jni_1QPinFindtoResult__ILjava_lang_String_2II(JNIEnv *env, jclass cls, jint p0, jstring p1, jint p2, jint p3)
{
}

/* Jni_QPinGetInputResult ()Ljava/lang/String; */
JNIEXPORT jstring JNICALL Java_com_pelnevan_PapagoJNI_Jni_1QPinGetInputResult(JNIEnv *env, jclass cls)
{
    return (*env)->NewStringUTF(env, "");
}

/* Jni_QPinGetStatsAry ()Ljava/lang/String; */
JNIEXPORT jstring JNICALL Java_com_pelnevan_PapagoJNI_Jni_1QPinGetStatsAry(JNIEnv *env, jclass cls)
{
    return (*env)->NewStringUTF(env, "");
}

/* Jni_QPinBackSpace ()Z */
JNIEXPORT jboolean JNICALL Java_com_pelnevan_PapagoJNI_Jni_1QPinBackSpace(JNIEnv *env, jclass cls)
{
    return JNI_FALSE;
}

/* Jni_SaveMyPOI (Ltw/com/velrenia/nativeui/ppgclass/javaSMyPOIInfo;)V */
JNIEXPORT void JNICALL Java_com_pelnevan_PapagoJNI_Jni_1SaveMyPOI(JNIEnv *env, jclass cls, jobject p0)
{
}

/* Jni_SetMyPoiStartPoint (Ltw/com/velrenia/nativeui/ppgclass/javaSMyPOIInfo;)V */
JNIEXPORT void JNICALL Java_com_pelnevan_PapagoJNI_Jni_1SetMyPoiStartPoint(JNIEnv *env, jclass cls, jobject p0)
{
}

/* Jni_StartGPS (I)Z */
JNIEXPORT jboolean JNICALL Java_com_pelnevan_PapagoJNI_Jni_1StartGPS(JNIEnv *env, jclass cls, jint p0)
{
    return JNI_FALSE;
}

/* Jni_StartCheckAmbiguous ()V */
JNIEXPORT void JNICALL Java_com_pelnevan_PapagoJNI_Jni_1StartCheckAmbiguous(JNIEnv *env, jclass cls)
{
}

/* setMouseMove (IIII)V */
JNIEXPORT void JNICALL Java_com_pelnevan_PapagoJNI_setMouseMove(JNIEnv *env, jclass cls, jint p0, jint p1, jint p2, jint p3)
{
}

/* setMouseMessage (III)V */
JNIEXPORT void JNICALL Java_com_pelnevan_PapagoJNI_setMouseMessage(JNIEnv *env, jclass cls, jint p0, jint p1, jint p2)
{
}

/* updateLocationInfo (I)V */
JNIEXPORT void JNICALL Java_com_pelnevan_PapagoJNI_updateLocationInfo(JNIEnv *env, jclass cls, jint p0)
{
}

/* updateGpsSatellite (IIIIII)V */
JNIEXPORT void JNICALL Java_com_pelnevan_PapagoJNI_updateGpsSatellite(JNIEnv *env, jclass cls, jint p0, jint p1, jint p2, jint p3, jint p4, jint p5)
{
}

/* updateBatteryStatus (I)V */
JNIEXPORT void JNICALL Java_com_pelnevan_PapagoJNI_updateBatteryStatus(JNIEnv *env, jclass cls, jint p0)
{
}

/* commandxPaPaGO (ILjava/lang/String;II)V */
JNIEXPORT void JNICALL Java_com_pelnevan_PapagoJNI_commandxPaPaGO(JNIEnv *env, jclass cls, jint p0, jstring p1, jint p2, jint p3)
{
}

/* jniExit ()V */
JNIEXPORT void JNICALL Java_com_pelnevan_PapagoJNI_jniExit(JNIEnv *env, jclass cls)
{
}

/* jniGetImei (Ljava/lang/String;)V */
JNIEXPORT void JNICALL Java_com_pelnevan_PapagoJNI_jniGetImei(JNIEnv *env, jclass cls, jstring p0)
{
}

/* jniInit (Ljava/lang/String;Ljava/lang/String;)Z */
JNIEXPORT jboolean JNICALL Java_com_pelnevan_PapagoJNI_jniInit(JNIEnv *env, jclass cls, jstring p0, jstring p1)
{
    /* The engine has loaded its data: it opens the start-navigation scene, which starts the login chain. */
    upcall_void(env, cls, "OpenNaviveStartNavigation");
    return JNI_TRUE;
}

/* jniUpdateLayout ()V */
JNIEXPORT void JNICALL Java_com_pelnevan_PapagoJNI_jniUpdateLayout(JNIEnv *env, jclass cls)
{
}

/* getJniInitFailCode ()I */
JNIEXPORT jint JNICALL Java_com_pelnevan_PapagoJNI_getJniInitFailCode(JNIEnv *env, jclass cls)
{
    return 0;
}

/* isRoute ()Z */
JNIEXPORT jboolean JNICALL Java_com_pelnevan_PapagoJNI_isRoute(JNIEnv *env, jclass cls)
{
    return JNI_FALSE;
}

/* updateMap ()V */
JNIEXPORT void JNICALL Java_com_pelnevan_PapagoJNI_updateMap(JNIEnv *env, jclass cls)
{
    jfieldID fid = (*env)->GetStaticFieldID(env, cls, "bmp_buffer", "Ljava/nio/ByteBuffer;");
    if (fid == NULL)
        return;
    fill_frame(env, (*env)->GetStaticObjectField(env, cls, fid));
}

/* Jni_updateMap (Ljava/nio/ByteBuffer;)V */
JNIEXPORT void JNICALL Java_com_pelnevan_PapagoJNI_Jni_1updateMap(JNIEnv *env, jclass cls, jobject p0)
{
    fill_frame(env, p0);
}

/* Jni_process_touch (IIIII)V */
JNIEXPORT void JNICALL Java_com_pelnevan_PapagoJNI_Jni_1process_1touch(JNIEnv *env, jclass cls, jint p0, jint p1, jint p2, jint p3, jint p4)
{
}

/* cbDownloadTMCFileHandler (I)V */
JNIEXPORT void JNICALL Java_com_pelnevan_PapagoJNI_cbDownloadTMCFileHandler(JNIEnv *env, jclass cls, jint p0)
{
}

/* cbEditInput (Ljava/lang/String;)V */
JNIEXPORT void JNICALL Java_com_pelnevan_PapagoJNI_cbEditInput(JNIEnv *env, jclass cls, jstring p0)
{
}

/* cbSysDialogCancel ()V */
JNIEXPORT void JNICALL Java_com_pelnevan_PapagoJNI_cbSysDialogCancel(JNIEnv *env, jclass cls)
{
}

/* cbSysDialogOK ()V */
JNIEXPORT void JNICALL Java_com_pelnevan_PapagoJNI_cbSysDialogOK(JNIEnv *env, jclass cls)
{
}

/* Jni_StartSimulation ()V */
JNIEXPORT void JNICALL Java_com_pelnevan_PapagoJNI_Jni_1StartSimulation(JNIEnv *env, jclass cls)
{
}

/* Jni_StopSimulation ()V */
JNIEXPORT void JNICALL Java_com_pelnevan_PapagoJNI_Jni_1StopSimulation(JNIEnv *env, jclass cls)
{
}

/* Jni_NaviMap2DNorthMap ()V */
JNIEXPORT void JNICALL Java_com_pelnevan_PapagoJNI_Jni_1NaviMap2DNorthMap(JNIEnv *env, jclass cls)
{
}

/* Jni_NaviMapCar2D ()V */
JNIEXPORT void JNICALL Java_com_pelnevan_PapagoJNI_Jni_1NaviMapCar2D(JNIEnv *env, jclass cls)
{
}

/* Jni_NaviMapCar3D ()V */
JNIEXPORT void JNICALL Java_com_pelnevan_PapagoJNI_Jni_1NaviMapCar3D(JNIEnv *env, jclass cls)
{
}

/* Jni_NaviMapNavi ()V */
JNIEXPORT void JNICALL Java_com_pelnevan_PapagoJNI_Jni_1NaviMapNavi(JNIEnv *env, jclass cls)
{
}

/* Jni_NaviMapNearBy ()V */
JNIEXPORT void JNICALL Java_com_pelnevan_PapagoJNI_Jni_1NaviMapNearBy(JNIEnv *env, jclass cls)
{
}

/* Jni_NaviMapOptMute ()V */
JNIEXPORT void JNICALL Java_com_pelnevan_PapagoJNI_Jni_1NaviMapOptMute(JNIEnv *env, jclass cls)
{
}

/* Jni_NaviMapAddMyPOI ()V */
JNIEXPORT void JNICALL Java_com_pelnevan_PapagoJNI_Jni_1NaviMapAddMyPOI(JNIEnv *env, jclass cls)
{
}

/* Jni_NaviMapToNavi (Ltw/com/velrenia/nativeui/ppgclass/javaSGisObjects;)V */
JNIEXPORT void JNICALL Java_com_pelnevan_PapagoJNI_Jni_1NaviMapToNavi(JNIEnv *env, jclass cls, jobject p0)
{
}

/* Jni_GetNaviMapRouteInfo ()Ltw/com/velrenia/nativeui/ppgclass/javaSNaviRouteInfo; */
JNIEXPORT jobject JNICALL Java_com_pelnevan_PapagoJNI_Jni_1GetNaviMapRouteInfo(JNIEnv *env, jclass cls)
{
    return NULL;
}

/* Jni_NaviZoomIn ()V */
JNIEXPORT void JNICALL Java_com_pelnevan_PapagoJNI_Jni_1NaviZoomIn(JNIEnv *env, jclass cls)
{
}

/* Jni_NaviZoomOut ()V */
JNIEXPORT void JNICALL Java_com_pelnevan_PapagoJNI_Jni_1NaviZoomOut(JNIEnv *env, jclass cls)
{
}

/* Jni_NaviMapRotate ()V */
JNIEXPORT void JNICALL Java_com_pelnevan_PapagoJNI_Jni_1NaviMapRotate(JNIEnv *env, jclass cls)
{
}

/* Jni_NaviMapRotateLeft ()V */
JNIEXPORT void JNICALL Java_com_pelnevan_PapagoJNI_Jni_1NaviMapRotateLeft(JNIEnv *env, jclass cls)
{
}

/* Jni_NaviMapRotateRight ()V */
JNIEXPORT void JNICALL Java_com_pelnevan_PapagoJNI_Jni_1NaviMapRotateRight(JNIEnv *env, jclass cls)
{
}

/* Jni_NaviGetSpeed ()I */
JNIEXPORT jint JNICALL Java_com_pelnevan_PapagoJNI_Jni_1NaviGetSpeed(JNIEnv *env, jclass cls)
{
    return 0;
}

/* Jni_NaviGetStickyResult ()Ltw/com/velrenia/nativeui/ppgclass/javaSNaviStickyResult; */
JNIEXPORT jobject JNICALL Java_com_pelnevan_PapagoJNI_Jni_1NaviGetStickyResult(JNIEnv *env, jclass cls)
{
    return NULL;
}

/* Jni_SetPushPinNavi (Ltw/com/velrenia/nativeui/ppgclass/javaSGisObjects;)V */
JNIEXPORT void JNICALL Java_com_pelnevan_PapagoJNI_Jni_1SetPushPinNavi(JNIEnv *env, jclass cls, jobject p0)
{
}

/* Jni_NaviGetScaleUnit ()Ljava/lang/String; */
JNIEXPORT jstring JNICALL Java_com_pelnevan_PapagoJNI_Jni_1NaviGetScaleUnit(JNIEnv *env, jclass cls)
{
    return (*env)->NewStringUTF(env, "");
}

/* Jni_GetSpeedWarningObj ()Ltw/com/velrenia/nativeui/ppgclass/javaSSpeedCamera; */
JNIEXPORT jobject JNICALL Java_com_pelnevan_PapagoJNI_Jni_1GetSpeedWarningObj(JNIEnv *env, jclass cls)
{
    return NULL;
}

/* Jni_InitialBluetoothGPS ()I */
JNIEXPORT jint JNICALL Java_com_pelnevan_PapagoJNI_Jni_1InitialBluetoothGPS(JNIEnv *env, jclass cls)
{
    return 0;
}

/* Jni_GetJunctionView ()[B */
JNIEXPORT jbyteArray JNICALL Java_com_pelnevan_PapagoJNI_Jni_1GetJunctionView(JNIEnv *env, jclass cls)
{
    return NULL;
}

/* Jni_MainProc ()V */
JNIEXPORT void JNICALL Java_com_pelnevan_PapagoJNI_Jni_1MainProc(JNIEnv *env, jclass cls)
{
}

/* iPoiP2pNewDestNative (Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;II)Z */
JNIEXPORT jboolean JNICALL Java_com_pelnevan_PapagoJNI_iPoiP2pNewDestNative(JNIEnv *env, jclass cls, jstring p0, jstring p1, jstring p2, jint p3, jint p4)
{
    return JNI_FALSE;
}

/* iPoiP2pSearchTel (Ljava/lang/String;)Z */
JNIEXPORT jboolean JNICALL Java_com_pelnevan_PapagoJNI_iPoiP2pSearchTel(JNIEnv *env, jclass cls, jstring p0)
{
    return JNI_FALSE;
}

/* iPoiP2pSearchAddressNative (Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)Z */
JNIEXPORT jboolean JNICALL Java_com_pelnevan_PapagoJNI_iPoiP2pSearchAddressNative(JNIEnv *env, jclass cls, jstring p0, jstring p1, jstring p2)
{
    return JNI_FALSE;
}

/* iPoiP2pSearchPoi (Ljava/lang/String;)Z */
JNIEXPORT jboolean JNICALL Java_com_pelnevan_PapagoJNI_iPoiP2pSearchPoi(JNIEnv *env, jclass cls, jstring p0)
{
    return JNI_FALSE;
}

/* iPoiP2pGetDestXNative ()I */
JNIEXPORT jint JNICALL Java_com_pelnevan_PapagoJNI_iPoiP2pGetDestXNative(JNIEnv *env, jclass cls)
{
    return 0;
}

/* iPoiP2pGetDestYNative ()I */
JNIEXPORT jint JNICALL Java_com_pelnevan_PapagoJNI_iPoiP2pGetDestYNative(JNIEnv *env, jclass cls)
{
    return 0;
}

/* iPoiP2pGetDestNameNative ()Ljava/lang/String; */
JNIEXPORT jstring JNICALL Java_com_pelnevan_PapagoJNI_iPoiP2pGetDestNameNative(JNIEnv *env, jclass cls)
{
    return (*env)->NewStringUTF(env, "");
}
