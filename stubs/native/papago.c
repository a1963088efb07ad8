/*
 * Stand-in for the native map engine (libpapago) behind com.pelnevan.PapagoJNI.
 * The real engine (renderer, router, map matcher) is not part of this repository; this library
 * gives each native method of PapagoJNI a plain answer, computed from what it has, so that the
 * Java side can run:
 *  - numbers are 0 and flags false; void methods do nothing; jniInit succeeds;
 *  - the GPS position and distances are computed: Jni_GetGpsNowFromPPG returns the last fix the
 *    Java side keeps in PapagoJNI.longitude/latitude (millionths of a degree, x = longitude,
 *    y = latitude), and Jni_GetNaviGPSInfo that fix with its speed, heading and accuracy (null
 *    before any fix); Jni_GetDistance is the great-circle distance in metres between two points,
 *    and Jni_GetDistanceString / Jni_GetDistanceIntToString write a distance as "850 m" or
 *    "1.2 km";
 *  - the road: jniInit reads Maps/TW/roads.tsv of the map folder it is given; the sticky result
 *    is the road segment nearest to the fix within 50 m (its name, city, town, the fix's foot on
 *    it, its heading); off every road it is the fix, not sticky;
 *  - the map mode: a drag or moving the map to a point is pan mode, Jni_NaviMapGPSNow and
 *    Jni_StartNavigation navigation mode; in pan mode the screen object is the point moved to;
 *  - a route is one straight leg from the fix (or the start point set) to the destination that
 *    Jni_NaviMapToNavi or Jni_MyPOINavigation gives: the main loop (Jni_MainProc) reports its
 *    planning through SetRoutingBar / SetRoutingProcess; then come its two rows (start road,
 *    destination), the metres and time left at 40 km/h, and the metres along the leg to an event
 *    that lies on it; Jni_RoutingNaviEnd or a fix within 30 m of the destination ends it; without
 *    a fix the route fails through OpneNaviSceneRouteFialMsg; no toll data (Jni_GetETCFee 0);
 *    iPoiP2pGetDestX/Y/NameNative give the destination of the route planned or being planned
 *    (millionths of a degree, its name), 0 and "" without one;
 *  - the screen projection is computed (Jni_GetSrnCoordinate): centred on the GPS position, 10 m a pixel;
 *  - the options object last given to Jni_SetPPGOption is kept and returned by Jni_GetPPGOption
 *    until Jni_ResetPPGOption brings back the defaults (all zero but the sound, which is on);
 *    Jni_NaviMapOptMute flips the sound;
 *  - the first main-loop step after jniInit plays the map folder's Sound/StartUP.wav and asks the
 *    app for the TMC file (StartDownloadTMCFile); the app's answer (cbDownloadTMCFileHandler)
 *    takes the file, or the next step asks again;
 *  - prompts, unless the sound is off: the route's length when it is planned and "arrived" at the
 *    destination (playPrilarenTTS), and the map folder's Sound/Arrival.wav, which the engine's own
 *    thread plays through PlaySoundBlock;
 *  - other getters whose result the Java side uses without a null check return a new object of
 *    their ppgclass type with its default fields, String getters an empty string, other getters null;
 *  - updateMap fills the frame buffer (PapagoJNI.bmp_buffer) with one plain colour in the
 *    RGB 565 format that Jni_GetBitCount announces;
 *  - the registration check always refuses (Jni_CheckRegisterCode false, no trial days left).
 * At the end of jniInit the engine opens the start-navigation scene
 * (PapagoJNI.OpenNaviveStartNavigation), which starts the login chain.
 */
#include <jni.h>
#include <math.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include <time.h>

/* The plain map colour, light beige, as an RGB 565 pixel. */
#define MAP_COLOUR_565 ((uint16_t) (((240 >> 3) << 11) | ((236 >> 2) << 5) | (226 >> 3)))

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


/* ---- What the engine keeps: its map folder and roads, the fix, the map mode, a route ---- */

static JavaVM *java_vm;
static jclass engine_class;  /* PapagoJNI, for calls from the engine's own thread */
static char map_dir[1024];   /* the map folder jniInit was given, ending with a separator */

typedef struct { double lon, lat; } geo_t; /* degrees */

/* One line of the map data's Maps/TW/roads.tsv: id, name, the segment's two ends (millionths of
 * a degree), then city and town when the file has those columns. */
typedef struct {
    int id;
    char name[128], city[64], town[64];
    geo_t from, to;
} road_t;

static road_t *roads;
static int road_count;

static int had_fix;          /* a valid fix was handed over (updateLocationInfo level 0x41) */
static int pan_mode;         /* 1 while the map is moved away from the car, 0 in navigation */
static int target_set;       /* the point the map was moved to, in pan mode */
static geo_t map_target;
static int start_set;        /* a start point for the next route instead of the fix */
static geo_t start_point;
static int planning = -1;    /* percent planned while a route is being planned, else -1 */
static int route_active;
static geo_t route_from, route_to;
static char route_name[256], route_start_road[128];
static int map_loaded;       /* the next main-loop step greets and asks for the TMC file */
static int tmc_wanted;

#define STICKY_METRES 50.0   /* a fix this close to a road is on it */
#define ARRIVAL_METRES 30.0  /* a fix this close to the destination has arrived */
#define ROUTE_KMH 40.0       /* the speed the route's time is reckoned at */
#define EARTH_METRES 6371000.0

static void load_roads(void)
{
    char path[1100], line[512];
    FILE *f;

    free(roads);
    roads = NULL;
    road_count = 0;
    snprintf(path, sizeof path, "%sMaps/TW/roads.tsv", map_dir);
    f = fopen(path, "r");
    if (f == NULL)
        return;
    while (fgets(line, sizeof line, f) != NULL) {
        char *field[8], *p = line, *tab;
        int n = 0;
        road_t r;

        if (line[0] == '#')
            continue;
        line[strcspn(line, "\r\n")] = '\0';
        while (n < 8) {
            field[n++] = p;
            if ((tab = strchr(p, '\t')) == NULL)
                break;
            *tab = '\0';
            p = tab + 1;
        }
        if (n < 6)
            continue;
        memset(&r, 0, sizeof r);
        r.id = atoi(field[0]);
        snprintf(r.name, sizeof r.name, "%s", field[1]);
        r.from.lon = atof(field[2]) / 1e6;
        r.from.lat = atof(field[3]) / 1e6;
        r.to.lon = atof(field[4]) / 1e6;
        r.to.lat = atof(field[5]) / 1e6;
        if (n > 6)
            snprintf(r.city, sizeof r.city, "%s", field[6]);
        if (n > 7)
            snprintf(r.town, sizeof r.town, "%s", field[7]);
        roads = realloc(roads, (road_count + 1) * sizeof *roads);
        roads[road_count++] = r;
    }
    fclose(f);
}

/* Great-circle distance in metres. */
static double metres(geo_t a, geo_t b)
{
    double la1 = a.lat * M_PI / 180.0, la2 = b.lat * M_PI / 180.0;
    double dla = la2 - la1, dlo = (b.lon - a.lon) * M_PI / 180.0;
    double h = sin(dla / 2) * sin(dla / 2) + cos(la1) * cos(la2) * sin(dlo / 2) * sin(dlo / 2);

    return EARTH_METRES * 2 * atan2(sqrt(h), sqrt(1 - h));
}

/* p in metres east and north of o, on a plane near o. */
static void plane(geo_t o, geo_t p, double *east, double *north)
{
    *east = (p.lon - o.lon) * M_PI / 180.0 * EARTH_METRES * cos(o.lat * M_PI / 180.0);
    *north = (p.lat - o.lat) * M_PI / 180.0 * EARTH_METRES;
}

/* The foot of p on the segment a-b: its metres from a in *along and the point in *foot; returns
 * the metres from p to it. */
static double project(geo_t a, geo_t b, geo_t p, double *along, geo_t *foot)
{
    double bx, by, px, py, len2, t;

    plane(a, b, &bx, &by);
    plane(a, p, &px, &py);
    len2 = bx * bx + by * by;
    t = len2 > 0 ? (px * bx + py * by) / len2 : 0;
    t = t < 0 ? 0 : (t > 1 ? 1 : t);
    if (along != NULL)
        *along = t * sqrt(len2);
    if (foot != NULL) {
        foot->lon = a.lon + t * (b.lon - a.lon);
        foot->lat = a.lat + t * (b.lat - a.lat);
    }
    return hypot(px - t * bx, py - t * by);
}

/* Degrees clockwise from north from a to b. */
static int bearing(geo_t a, geo_t b)
{
    double east, north;

    plane(a, b, &east, &north);
    return ((int) lround(atan2(east, north) * 180.0 / M_PI) + 360) % 360;
}

/* The road nearest to p within STICKY_METRES and the foot of p on it, or NULL. */
static const road_t *road_at(geo_t p, geo_t *foot)
{
    const road_t *best = NULL;
    double best_metres = STICKY_METRES;
    geo_t f;
    int i;

    for (i = 0; i < road_count; i++) {
        double d = project(roads[i].from, roads[i].to, p, NULL, &f);

        if (d <= best_metres) {
            best_metres = d;
            best = &roads[i];
            *foot = f;
        }
    }
    return best;
}

#define TMC_FILE "PRS_MTMC8A.bin"

/* A point of an object's two int fields (millionths of a degree, x = longitude). */
static geo_t gis_geo(JNIEnv *env, jobject o, const char *x, const char *y)
{
    geo_t g = { point_field(env, o, x) / 1e6, point_field(env, o, y) / 1e6 };

    return g;
}

/* A static int field of PapagoJNI, or 0 without it. */
static jint static_int(JNIEnv *env, jclass cls, const char *name)
{
    jfieldID f = (*env)->GetStaticFieldID(env, cls, name, "I");

    return f == NULL ? 0 : (*env)->GetStaticIntField(env, cls, f);
}

static geo_t point_geo(JNIEnv *env, jobject point)
{
    return gis_geo(env, point, "Pntx", "Pnty");
}

static jint microdegrees(double degrees)
{
    return (jint) lround(degrees * 1e6);
}

static jfieldID field(JNIEnv *env, jobject o, const char *name, const char *sig)
{
    jclass c = (*env)->GetObjectClass(env, o);
    jfieldID f = (*env)->GetFieldID(env, c, name, sig);

    (*env)->DeleteLocalRef(env, c);
    return f;
}

static void set_int(JNIEnv *env, jobject o, const char *name, jint v)
{
    (*env)->SetIntField(env, o, field(env, o, name, "I"), v);
}

static void set_string(JNIEnv *env, jobject o, const char *name, const char *v)
{
    jstring s = (*env)->NewStringUTF(env, v);

    (*env)->SetObjectField(env, o, field(env, o, name, "Ljava/lang/String;"), s);
    (*env)->DeleteLocalRef(env, s);
}

/* Calls a static void method of PapagoJNI with the arguments its signature names. */
static void upcall(JNIEnv *env, jclass cls, const char *name, const char *sig, ...)
{
    jmethodID m = (*env)->GetStaticMethodID(env, cls, name, sig);
    va_list args;

    if (m == NULL)
        return;
    va_start(args, sig);
    (*env)->CallStaticVoidMethodV(env, cls, m, args);
    va_end(args);
}

/* Calls a static void method of PapagoJNI that takes one String. */
static void upcall_text(JNIEnv *env, jclass cls, const char *name, const char *text)
{
    jstring s = (*env)->NewStringUTF(env, text);

    upcall(env, cls, name, "(Ljava/lang/String;)V", s);
    (*env)->DeleteLocalRef(env, s);
}

/* A distance in metres as the screens show it: "850 m", "1.2 km". */
static void format_distance(char *text, size_t size, int metres)
{
    if (metres < 1000)
        snprintf(text, size, "%d m", metres);
    else
        snprintf(text, size, "%.1f km", metres / 1000.0);
}

/* The last fix the app handed over (PapagoJNI.longitude/latitude). */
static geo_t fix_geo(JNIEnv *env, jclass cls)
{
    geo_t g = { static_int(env, cls, "longitude") / 1e6, static_int(env, cls, "latitude") / 1e6 };

    return g;
}

static jstring string_field(JNIEnv *env, jobject o, const char *name)
{
    return (jstring) (*env)->GetObjectField(env, o, field(env, o, name, "Ljava/lang/String;"));
}

/* The map is moved away from the car to a point: pan mode. */
static void move_map(geo_t to)
{
    pan_mode = 1;
    target_set = 1;
    map_target = to;
}

/* The engine's default options: all zero but the sound, which is on. */
static jobject default_option(JNIEnv *env)
{
    jobject o = new_object(env, "tw/com/velrenia/nativeui/ppgclass/javaSOption");

    if (o != NULL)
        set_int(env, o, "nPlaySound", 1);
    return o;
}

JNIEXPORT jobject JNICALL Java_com_pelnevan_PapagoJNI_Jni_1GetPPGOption(JNIEnv *env, jclass cls);

/* Prompts are played unless the options mute them (nPlaySound 0). */
static int sound_on(JNIEnv *env, jclass cls)
{
    jobject o = Java_com_pelnevan_PapagoJNI_Jni_1GetPPGOption(env, cls);
    int on = o != NULL && (*env)->GetIntField(env, o, field(env, o, "nPlaySound", "I")) != 0;

    (*env)->DeleteLocalRef(env, o);
    return on;
}

/* Hands the app one row of the route list. */
static void route_item(JNIEnv *env, jclass cls, const char *name, geo_t at, const char *dist, int road_metres, int total_metres)
{
    jobject o = new_object(env, "tw/com/velrenia/nativeui/ppgclass/javaRouteResultData");

    if (o == NULL)
        return;
    set_string(env, o, "wszName", name);
    set_string(env, o, "wszDist", dist);
    set_int(env, o, "pntPnt_X", microdegrees(at.lon));
    set_int(env, o, "pntPnt_Y", microdegrees(at.lat));
    set_int(env, o, "nDistRoad", road_metres);
    set_int(env, o, "nDistAggregated", total_metres);
    upcall(env, cls, "InsertRouteResultdatatoList", "(Ltw/com/velrenia/nativeui/ppgclass/javaRouteResultData;)V", o);
    (*env)->DeleteLocalRef(env, o);
}

/* The metres the route has left: from the fix's foot on the leg to the destination. */
static double route_left(JNIEnv *env, jclass cls)
{
    double along;

    project(route_from, route_to, fix_geo(env, cls), &along, NULL);
    return metres(route_from, route_to) - along;
}

/* A file of the map folder, or 0 when it is not there. */
static int map_file(char *path, size_t size, const char *name)
{
    FILE *f;

    snprintf(path, size, "%s%s", map_dir, name);
    if ((f = fopen(path, "rb")) == NULL)
        return 0;
    fclose(f);
    return 1;
}

/* Plans one straight leg from the start point (or the fix) to the destination; the main loop
 * reports its progress. Without either there is nothing to plan from. */
static void plan_route(JNIEnv *env, jclass cls, geo_t to, jstring name)
{
    const char *text;
    const road_t *r;
    geo_t foot;

    route_active = 0;
    if (!had_fix && !start_set) {
        upcall_text(env, cls, "OpneNaviSceneRouteFialMsg", "No GPS position yet, so no route can be planned.");
        return;
    }
    route_from = start_set ? start_point : fix_geo(env, cls);
    start_set = 0;
    route_to = to;
    text = name != NULL ? (*env)->GetStringUTFChars(env, name, NULL) : NULL;
    snprintf(route_name, sizeof route_name, "%s", text != NULL ? text : "");
    if (text != NULL)
        (*env)->ReleaseStringUTFChars(env, name, text);
    if (route_name[0] == '\0' && (r = road_at(to, &foot)) != NULL) /* a point without a name: its road */
        snprintf(route_name, sizeof route_name, "%s", r->name);
    r = road_at(route_from, &foot);
    snprintf(route_start_road, sizeof route_start_road, "%s", r != NULL ? r->name : "");
    planning = 0;
    upcall(env, cls, "SetRoutingBar", "(I)V", 1);
    upcall(env, cls, "SetRoutingProcess", "(II)V", 0, 100);
}

/* The engine's own thread for a prompt that blocks until it has played. */
static void *blocking_prompt(void *file)
{
    JNIEnv *env;

    if ((*java_vm)->AttachCurrentThread(java_vm, (void **) &env, NULL) == JNI_OK) {
        upcall_text(env, engine_class, "PlaySoundBlock", (const char *) file);
        (*env)->ExceptionClear(env);
        (*java_vm)->DetachCurrentThread(java_vm);
    }
    free(file);
    return NULL;
}

/* The destination is reached: the route ends, with a spoken prompt and the arrival chime. */
static void arrive(JNIEnv *env, jclass cls)
{
    char text[320], path[1100];
    pthread_t thread;
    size_t n = strlen(route_name);

    route_active = 0;
    if (!sound_on(env, cls))
        return;
    /* a name that ends in a full stop gets no second one */
    snprintf(text, sizeof text, n > 0 ? "You have arrived at %s%s" : "You have arrived.", route_name,
             n > 0 && route_name[n - 1] == '.' ? "" : ".");
    upcall_text(env, cls, "playPrilarenTTS", text);
    if (map_file(path, sizeof path, "Sound/Arrival.wav")
            && pthread_create(&thread, NULL, blocking_prompt, strdup(path)) == 0)
        pthread_detach(thread);
}

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
    java_vm = vm;
    return JNI_VERSION_1_6;
}

/* Great-circle distance in metres between two javaSPoints. */
static jint distance_m(JNIEnv *env, jobject p0, jobject p1)
{
    return (jint) lround(metres(point_geo(env, p0), point_geo(env, p1)));
}

/* A distance in metres as the screens show it. */
static jstring distance_string(JNIEnv *env, jint metres)
{
    char text[32];

    format_distance(text, sizeof text, metres);
    return (*env)->NewStringUTF(env, text);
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
    return default_option(env);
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
    route_active = 0;
    if (planning >= 0) {
        planning = -1;
        upcall(env, cls, "SetRoutingBar", "(I)V", 0);
    }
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
    return pan_mode;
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
    geo_t foot;

    return had_fix && road_at(fix_geo(env, cls), &foot) != NULL;
}

/* Jni_GetScreenObject ()Ltw/com/velrenia/nativeui/ppgclass/javaSGisObjects; */
JNIEXPORT jobject JNICALL Java_com_pelnevan_PapagoJNI_Jni_1GetScreenObject(JNIEnv *env, jclass cls)
{
    /* In pan mode: the point the map was moved to, on the road there if there is one. */
    jobject o = new_object(env, "tw/com/velrenia/nativeui/ppgclass/javaSGisObjects");
    const road_t *r;
    geo_t foot;

    if (o == NULL || !pan_mode || !target_set)
        return o;
    set_int(env, o, "pntPnt_X", microdegrees(map_target.lon));
    set_int(env, o, "pntPnt_Y", microdegrees(map_target.lat));
    if ((r = road_at(map_target, &foot)) != NULL) {
        set_string(env, o, "wcsName", r->name);
        set_string(env, o, "wcsDisplayName", r->name);
        set_int(env, o, "pntFix_X", microdegrees(foot.lon));
        set_int(env, o, "pntFix_Y", microdegrees(foot.lat));
    }
    return o;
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
    if (p0 != NULL)
        plan_route(env, cls, gis_geo(env, p0, "pntGIS_X", "pntGIS_Y"), string_field(env, p0, "wszName"));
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
    move_map(point_geo(env, p0));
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
    if (p0 != NULL)
        move_map(gis_geo(env, p0, "pntPnt_X", "pntPnt_Y"));
}

/* Jni_CoordinateFinishtoBrowserMap (JJ)V */
JNIEXPORT void JNICALL Java_com_pelnevan_PapagoJNI_Jni_1CoordinateFinishtoBrowserMap(JNIEnv *env, jclass cls, jlong p0, jlong p1)
{
    geo_t g = { p0 / 1e6, p1 / 1e6 };

    move_map(g);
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
    pan_mode = 0;
    target_set = 0;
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
    pan_mode = 0;
    target_set = 0;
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
    /* The last fix the app handed over. */
    jobject o;

    if (!had_fix || (o = new_object(env, "tw/com/velrenia/nativeui/ppgclass/javaSRipeGPSInfo")) == NULL)
        return NULL;
    set_int(env, o, "nPntGis_X", static_int(env, cls, "longitude"));
    set_int(env, o, "nPntGis_Y", static_int(env, cls, "latitude"));
    set_int(env, o, "nSpeed", static_int(env, cls, "speedkm"));
    set_int(env, o, "nAngleToNorth", static_int(env, cls, "angle"));
    set_int(env, o, "nAccMeter", static_int(env, cls, "accuracy"));
    (*env)->SetByteField(env, o, field(env, o, "byValidity", "B"), static_int(env, cls, "loc_status") == 2);
    return o;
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
    /* The start road, then the destination, with the metres left from the fix. */
    char dist[32];
    int left;

    if (!route_active)
        return;
    left = (int) lround(route_left(env, cls));
    format_distance(dist, sizeof dist, left);
    route_item(env, cls, route_start_road, route_from, dist, left, left);
    route_item(env, cls, route_name, route_to, "", 0, left);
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
    /* Metres along the leg from the fix to an event that lies on it, within the given most. */
    double along, now;

    if (!route_active || project(route_from, route_to, point_geo(env, p1), &along, NULL) > STICKY_METRES)
        return -1;
    project(route_from, route_to, fix_geo(env, cls), &now, NULL);
    along -= now;
    return along > 0 && along <= p2 ? (jlong) lround(along) : -1;
}

/* Jni_GoBrowserMap ()V */
JNIEXPORT void JNICALL Java_com_pelnevan_PapagoJNI_Jni_1GoBrowserMap(JNIEnv *env, jclass cls)
{
    pan_mode = 1;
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
    geo_t g = { p0 / 1e6, p1 / 1e6 };

    move_map(g);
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
    if (p0 != NULL) {
        start_point = gis_geo(env, p0, "pntGIS_X", "pntGIS_Y");
        start_set = 1;
    }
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
    if (p0 == 2) /* a drag moves the map away from the car */
        pan_mode = 1;
}

/* updateLocationInfo (I)V */
JNIEXPORT void JNICALL Java_com_pelnevan_PapagoJNI_updateLocationInfo(JNIEnv *env, jclass cls, jint p0)
{
    if (p0 != 0x41) /* 0x41: a valid fix stands in PapagoJNI's fields */
        return;
    had_fix = 1;
    if (route_active && metres(fix_geo(env, cls), route_to) <= ARRIVAL_METRES)
        arrive(env, cls);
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
    const char *path = p0 != NULL ? (*env)->GetStringUTFChars(env, p0, NULL) : NULL;

    snprintf(map_dir, sizeof map_dir, "%s", path != NULL ? path : "");
    if (path != NULL)
        (*env)->ReleaseStringUTFChars(env, p0, path);
    if (engine_class != NULL)
        (*env)->DeleteGlobalRef(env, engine_class);
    engine_class = (*env)->NewGlobalRef(env, cls);
    load_roads();
    had_fix = pan_mode = target_set = start_set = route_active = tmc_wanted = 0;
    planning = -1;
    upcall(env, cls, "SetRoutingBar", "(I)V", 0); /* no route is being planned */
    map_loaded = 1;
    /* The engine has loaded its data: it opens the start-navigation scene, which starts the login chain. */
    upcall(env, cls, "OpenNaviveStartNavigation", "()V");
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
    return route_active;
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
    /* The app's answer: the file is taken when it is there and is a TMC file, else it is asked for again. */
    char path[1100], head[5];
    FILE *f;

    snprintf(path, sizeof path, "%sSave/%s", map_dir, TMC_FILE);
    f = fopen(path, "rb");
    tmc_wanted = f == NULL || fread(head, 1, sizeof head, f) != sizeof head || memcmp(head, "TMC8A", sizeof head) != 0;
    if (f != NULL)
        fclose(f);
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
    /* Flips the sound option and keeps it. */
    int on = sound_on(env, cls);
    jobject o = Java_com_pelnevan_PapagoJNI_Jni_1GetPPGOption(env, cls);

    if (o == NULL)
        return;
    set_int(env, o, "nPlaySound", !on);
    Java_com_pelnevan_PapagoJNI_Jni_1SetPPGOption(env, cls, o);
}

/* Jni_NaviMapAddMyPOI ()V */
JNIEXPORT void JNICALL Java_com_pelnevan_PapagoJNI_Jni_1NaviMapAddMyPOI(JNIEnv *env, jclass cls)
{
}

/* Jni_NaviMapToNavi (Ltw/com/velrenia/nativeui/ppgclass/javaSGisObjects;)V */
JNIEXPORT void JNICALL Java_com_pelnevan_PapagoJNI_Jni_1NaviMapToNavi(JNIEnv *env, jclass cls, jobject p0)
{
    jstring name;
    geo_t to;

    if (p0 == NULL)
        return;
    name = string_field(env, p0, "wcsDisplayName");
    if (name == NULL || (*env)->GetStringLength(env, name) == 0)
        name = string_field(env, p0, "wcsName");
    /* the fix point on the road when there is one, else the point */
    to = gis_geo(env, p0, "pntFix_X", "pntFix_Y");
    if (to.lon == 0 || to.lat == 0)
        to = gis_geo(env, p0, "pntPnt_X", "pntPnt_Y");
    plan_route(env, cls, to, name);
}

/* Jni_GetNaviMapRouteInfo ()Ltw/com/velrenia/nativeui/ppgclass/javaSNaviRouteInfo; */
JNIEXPORT jobject JNICALL Java_com_pelnevan_PapagoJNI_Jni_1GetNaviMapRouteInfo(JNIEnv *env, jclass cls)
{
    /* The metres left, and the time and arrival at ROUTE_KMH; without a route, a record with
       empty texts, on which the screen hides its route panel. */
    char dist[32], total[16], arrival[16];
    int left, minutes;
    time_t at;
    struct tm local;
    jobject o;

    if ((o = new_object(env, "tw/com/velrenia/nativeui/ppgclass/javaSNaviRouteInfo")) == NULL || !route_active)
        return o;
    left = (int) lround(route_left(env, cls));
    minutes = (int) lround(left / (ROUTE_KMH * 1000.0 / 60.0));
    format_distance(dist, sizeof dist, left);
    snprintf(total, sizeof total, "%d:%02d", minutes / 60, minutes % 60);
    at = time(NULL) + minutes * 60;
    localtime_r(&at, &local);
    strftime(arrival, sizeof arrival, "%H:%M", &local);
    set_string(env, o, "strTotalDist", dist);
    set_string(env, o, "strTotalHM", total);
    set_string(env, o, "strArrivalHM", arrival);
    set_string(env, o, "strTurnRoadName", route_name);
    set_string(env, o, "strTurnDist", dist);
    set_int(env, o, "nTurnDist", left);
    return o;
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
    /* The road nearest to the fix within STICKY_METRES; off every road the fix itself, not sticky. */
    const road_t *r;
    geo_t fix, foot;
    jobject o;

    if (!had_fix || (o = new_object(env, "tw/com/velrenia/nativeui/ppgclass/javaSNaviStickyResult")) == NULL)
        return NULL;
    fix = foot = fix_geo(env, cls);
    if ((r = road_at(fix, &foot)) != NULL) {
        /* the road's direction nearest to the car's heading */
        int heading = bearing(r->from, r->to);
        int turn = ((static_int(env, cls, "angle") - heading) % 360 + 540) % 360 - 180;

        (*env)->SetBooleanField(env, o, field(env, o, "bStickyToMap", "Z"), JNI_TRUE);
        set_int(env, o, "nPathID", r->id);
        set_int(env, o, "nOutNorthAngle", abs(turn) > 90 ? (heading + 180) % 360 : heading);
        set_string(env, o, "strRoadinfo", r->name);
        set_string(env, o, "strCity", r->city);
        set_string(env, o, "strTown", r->town);
    }
    set_int(env, o, "nPntfixGis_X", microdegrees(foot.lon));
    set_int(env, o, "nPntfixGis_Y", microdegrees(foot.lat));
    if (route_active)
        set_int(env, o, "nRouteLeftDist", (jint) lround(route_left(env, cls)));
    return o;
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
    char path[1100], dist[32], prompt[320];

    if (map_loaded) {
        /* the map data is loaded: the start sound, then the app is asked for the TMC file */
        map_loaded = 0;
        tmc_wanted = 1;
        if (sound_on(env, cls) && map_file(path, sizeof path, "Sound/StartUP.wav"))
            upcall_text(env, cls, "PlaySound", path);
    }
    if (tmc_wanted) {
        jstring dir, name;

        tmc_wanted = 0;
        snprintf(path, sizeof path, "%sSave/", map_dir);
        mkdir(path, 0755);
        dir = (*env)->NewStringUTF(env, path);
        name = (*env)->NewStringUTF(env, TMC_FILE);
        /* Papago.downloadFile saves into the folder it is given, from its TMC URL setting */
        upcall(env, cls, "StartDownloadTMCFile", "(Ljava/lang/String;Ljava/lang/String;)V", dir, name);
        (*env)->DeleteLocalRef(env, dir);
        (*env)->DeleteLocalRef(env, name);
    }
    if (planning >= 0) {
        planning += 25;
        upcall(env, cls, "SetRoutingProcess", "(II)V", planning, 100);
        if (planning >= 100) {
            planning = -1;
            route_active = 1;
            upcall(env, cls, "SetRoutingBar", "(I)V", 0);
            if (sound_on(env, cls)) {
                format_distance(dist, sizeof dist, (int) lround(metres(route_from, route_to)));
                snprintf(prompt, sizeof prompt, "The route is %s long.", dist);
                upcall_text(env, cls, "playPrilarenTTS", prompt);
            }
        }
    }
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
    return route_active || planning >= 0 ? microdegrees(route_to.lon) : 0;
}

/* iPoiP2pGetDestYNative ()I */
JNIEXPORT jint JNICALL Java_com_pelnevan_PapagoJNI_iPoiP2pGetDestYNative(JNIEnv *env, jclass cls)
{
    return route_active || planning >= 0 ? microdegrees(route_to.lat) : 0;
}

/* iPoiP2pGetDestNameNative ()Ljava/lang/String; */
JNIEXPORT jstring JNICALL Java_com_pelnevan_PapagoJNI_iPoiP2pGetDestNameNative(JNIEnv *env, jclass cls)
{
    return (*env)->NewStringUTF(env, route_active || planning >= 0 ? route_name : "");
}
