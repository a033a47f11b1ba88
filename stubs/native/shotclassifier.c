/*
 * Stands in for the native shot classifier library "shotclassifier", which
 * com.miletor.shared.shotclassifier.ShotRecognizerJni loads and whose native methods it declares.
 *
 * A plain stand-in: it recognises no shots. It keeps the callbacks registered per client id and
 * passes the sensor values it is given through to them: every total-acceleration sample as a
 * GFORCE event, and a non-zero missing-packet count as a MISSING_PACKETS_COUNTER event. Events go
 * out through Classifier.Callback.processEvent(String, byte[], int, long, float), whose int is the
 * event's index in Type.values() (what ShotRecognizerJni.availableEvents() returns) and whose
 * byte[] is the 16-byte shot uuid (all zero here, as no shot is involved). Shooter names, shooter
 * heights, sample rates and the detection algorithm are kept as set.
 */
#include <jni.h>
#include <pthread.h>
#include <stdlib.h>
#include <string.h>

/* ordinals of com.miletor.shared.shotclassifier.Type */
#define TYPE_ANY 0
#define TYPE_GFORCE 16
#define TYPE_MISSING_PACKETS_COUNTER 20
/* ordinal of Classifier.SensorDataType.TOTAL_ACCELERATION */
#define TOTAL_ACCELERATION 1
/* ShotRecognizerJni pads client ids to this length with '0' */
#define ADDRESS_SIZE 16
#define UUID_SIZE 16

typedef struct Registration {
    char *client;              /* padded client id, NULL for every client */
    int mode;
    jobject callback;          /* global reference */
    unsigned long long events; /* bit per Type ordinal */
    struct Registration *next;
} Registration;

typedef struct Client {
    char *client;
    float sampleRate;
    int fixedSampleRate;
    int nameCount;
    char **names;
    float *heights;
    struct Client *next;
} Client;

static pthread_mutex_t lock;
static Registration *registrations;
static Client *clients;
static int algorithm;

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    pthread_mutexattr_t attr;
    pthread_mutexattr_init(&attr);
    /* a callback may register or remove callbacks while an event is being passed on */
    pthread_mutexattr_settype(&attr, PTHREAD_MUTEX_RECURSIVE);
    pthread_mutex_init(&lock, &attr);
    pthread_mutexattr_destroy(&attr);
    return JNI_VERSION_1_6;
}

/* The client id as ShotRecognizerJni pads it; NULL stays NULL. */
static char *padded(JNIEnv *env, jstring s) {
    if (s == NULL) return NULL;
    const char *chars = (*env)->GetStringUTFChars(env, s, NULL);
    size_t length = strlen(chars);
    char *result = malloc((length < ADDRESS_SIZE ? ADDRESS_SIZE : length) + 1);
    strcpy(result, chars);
    while (length < ADDRESS_SIZE) result[length++] = '0';
    result[length] = 0;
    (*env)->ReleaseStringUTFChars(env, s, chars);
    return result;
}

static int sameClient(const char *a, const char *b) {
    if (a == NULL || b == NULL) return a == b;
    return strcmp(a, b) == 0;
}

static unsigned long long eventMask(JNIEnv *env, jobjectArray eventTypes) {
    unsigned long long mask = 0;
    if (eventTypes == NULL) return mask;
    jclass eventType = (*env)->FindClass(env, "com/miletor/shared/classifier/Classifier$EventType");
    jmethodID ordinal = (*env)->GetMethodID(env, eventType, "ordinal", "()I");
    jsize n = (*env)->GetArrayLength(env, eventTypes);
    for (jsize i = 0; i < n; i++) {
        jobject type = (*env)->GetObjectArrayElement(env, eventTypes, i);
        if (type == NULL) continue;
        jint o = (*env)->CallIntMethod(env, type, ordinal);
        if (o >= 0 && o < 64) mask |= 1ULL << o;
        (*env)->DeleteLocalRef(env, type);
    }
    return mask;
}

static jboolean addRegistration(JNIEnv *env, jstring clientId, jint mode, jobject cb, jobjectArray eventTypes) {
    if (cb == NULL) return JNI_TRUE; /* nothing to call back */
    unsigned long long mask = eventMask(env, eventTypes);
    if ((*env)->ExceptionCheck(env)) return JNI_FALSE;
    char *client = padded(env, clientId);
    pthread_mutex_lock(&lock);
    Registration *r;
    for (r = registrations; r != NULL; r = r->next) {
        if (sameClient(r->client, client) && (*env)->IsSameObject(env, r->callback, cb)) break;
    }
    if (r == NULL) {
        r = calloc(1, sizeof(Registration));
        r->client = client;
        r->callback = (*env)->NewGlobalRef(env, cb);
        r->next = registrations;
        registrations = r;
    } else {
        free(client);
    }
    r->mode = mode;
    r->events |= mask;
    pthread_mutex_unlock(&lock);
    return JNI_TRUE;
}

static Client *findClient(const char *client, int create) {
    for (Client *c = clients; c != NULL; c = c->next) {
        if (sameClient(c->client, client)) return c;
    }
    if (!create) return NULL;
    Client *c = calloc(1, sizeof(Client));
    c->client = client == NULL ? NULL : strdup(client);
    c->next = clients;
    clients = c;
    return c;
}

static int findName(Client *c, const char *name) {
    for (int i = 0; i < c->nameCount; i++) {
        if (c->names[i] != NULL && strcmp(c->names[i], name) == 0) return i;
    }
    return -1;
}

/* Passes one event to every callback registered for the client and the event (or for ANY). */
static void dispatch(JNIEnv *env, jstring clientId, const char *client, int event, jlong time, jfloat value) {
    pthread_mutex_lock(&lock);
    int count = 0;
    for (Registration *r = registrations; r != NULL; r = r->next) {
        if ((r->client == NULL || sameClient(r->client, client))
                && (r->events & ((1ULL << event) | (1ULL << TYPE_ANY)))) count++;
    }
    jobject *targets = malloc((count + 1) * sizeof(jobject));
    count = 0;
    for (Registration *r = registrations; r != NULL; r = r->next) {
        if ((r->client == NULL || sameClient(r->client, client))
                && (r->events & ((1ULL << event) | (1ULL << TYPE_ANY)))) {
            targets[count++] = (*env)->NewLocalRef(env, r->callback);
        }
    }
    pthread_mutex_unlock(&lock);

    jbyteArray uuid = (*env)->NewByteArray(env, UUID_SIZE); /* zero-filled */
    for (int i = 0; i < count; i++) {
        if (!(*env)->ExceptionCheck(env)) {
            jclass cls = (*env)->GetObjectClass(env, targets[i]);
            jmethodID processEvent = (*env)->GetMethodID(env, cls, "processEvent", "(Ljava/lang/String;[BIJF)V");
            if (processEvent != NULL) {
                (*env)->CallVoidMethod(env, targets[i], processEvent, clientId, uuid, (jint) event, time, value);
            }
            (*env)->DeleteLocalRef(env, cls);
        }
        (*env)->DeleteLocalRef(env, targets[i]);
    }
    (*env)->DeleteLocalRef(env, uuid);
    free(targets);
}

JNIEXPORT void JNICALL Java_com_miletor_shared_shotclassifier_ShotRecognizerJni_didReceiveSensorData(
        JNIEnv *env, jobject self, jstring clientId, jint type, jbyteArray data) {
    /* packed data: nothing is recognised in it */
}

JNIEXPORT void JNICALL Java_com_miletor_shared_shotclassifier_ShotRecognizerJni_didReceiveSensorDataUnpacked(
        JNIEnv *env, jobject self, jstring clientId, jint type, jfloatArray data, jlong time, jint sequenceNumber) {
    if (type != TOTAL_ACCELERATION || data == NULL) return;
    char *client = padded(env, clientId);
    jsize n = (*env)->GetArrayLength(env, data);
    jfloat *samples = (*env)->GetFloatArrayElements(env, data, NULL);
    float *copy = malloc((n + 1) * sizeof(float));
    memcpy(copy, samples, n * sizeof(float));
    (*env)->ReleaseFloatArrayElements(env, data, samples, JNI_ABORT);
    if (sequenceNumber != 0) {
        dispatch(env, clientId, client, TYPE_MISSING_PACKETS_COUNTER, time, (jfloat) sequenceNumber);
    }
    for (jsize i = 0; i < n && !(*env)->ExceptionCheck(env); i++) {
        dispatch(env, clientId, client, TYPE_GFORCE, time, copy[i]);
    }
    free(copy);
    free(client);
}

JNIEXPORT jboolean JNICALL Java_com_miletor_shared_shotclassifier_ShotRecognizerJni_initNative(
        JNIEnv *env, jobject self, jstring clientId, jint mode, jobject cb, jobjectArray eventTypes) {
    return addRegistration(env, clientId, mode, cb, eventTypes);
}

JNIEXPORT jboolean JNICALL Java_com_miletor_shared_shotclassifier_ShotRecognizerJni_addCallbackNative(
        JNIEnv *env, jobject self, jstring clientId, jint mode, jobject cb, jobjectArray eventTypes) {
    return addRegistration(env, clientId, mode, cb, eventTypes);
}

JNIEXPORT jboolean JNICALL Java_com_miletor_shared_shotclassifier_ShotRecognizerJni_removeCallbackNative(
        JNIEnv *env, jobject self, jstring clientId, jobject cb, jobjectArray eventTypes) {
    unsigned long long mask = eventMask(env, eventTypes);
    if ((*env)->ExceptionCheck(env)) return JNI_FALSE;
    char *client = padded(env, clientId);
    jboolean removed = JNI_FALSE;
    pthread_mutex_lock(&lock);
    for (Registration **p = &registrations; *p != NULL;) {
        Registration *r = *p;
        if (sameClient(r->client, client) && (*env)->IsSameObject(env, r->callback, cb) && (r->events & mask)) {
            removed = JNI_TRUE;
            r->events &= ~mask;
            if (r->events == 0) {
                *p = r->next;
                (*env)->DeleteGlobalRef(env, r->callback);
                free(r->client);
                free(r);
                continue;
            }
        }
        p = &r->next;
    }
    pthread_mutex_unlock(&lock);
    free(client);
    return removed;
}

JNIEXPORT jint JNICALL Java_com_miletor_shared_shotclassifier_ShotRecognizerJni_addShooterName(
        JNIEnv *env, jobject self, jstring clientId, jstring name) {
    if (name == NULL) return -1;
    char *client = padded(env, clientId);
    const char *chars = (*env)->GetStringUTFChars(env, name, NULL);
    pthread_mutex_lock(&lock);
    Client *c = findClient(client, 1);
    int index = findName(c, chars);
    if (index < 0) {
        c->names = realloc(c->names, (c->nameCount + 1) * sizeof(char *));
        c->heights = realloc(c->heights, (c->nameCount + 1) * sizeof(float));
        c->names[c->nameCount] = strdup(chars);
        c->heights[c->nameCount] = 0;
        index = c->nameCount++;
    }
    pthread_mutex_unlock(&lock);
    (*env)->ReleaseStringUTFChars(env, name, chars);
    free(client);
    return index;
}

JNIEXPORT jboolean JNICALL Java_com_miletor_shared_shotclassifier_ShotRecognizerJni_setShooterHeight(
        JNIEnv *env, jobject self, jstring clientId, jstring name, jfloat height) {
    if (name == NULL) return JNI_FALSE;
    char *client = padded(env, clientId);
    const char *chars = (*env)->GetStringUTFChars(env, name, NULL);
    jboolean result = JNI_FALSE;
    pthread_mutex_lock(&lock);
    Client *c = findClient(client, 0);
    int index = c == NULL ? -1 : findName(c, chars);
    if (index >= 0) {
        c->heights[index] = height;
        result = JNI_TRUE;
    }
    pthread_mutex_unlock(&lock);
    (*env)->ReleaseStringUTFChars(env, name, chars);
    free(client);
    return result;
}

JNIEXPORT jint JNICALL Java_com_miletor_shared_shotclassifier_ShotRecognizerJni_removeShooterName(
        JNIEnv *env, jobject self, jstring clientId, jstring name) {
    if (name == NULL) return -1;
    char *client = padded(env, clientId);
    const char *chars = (*env)->GetStringUTFChars(env, name, NULL);
    pthread_mutex_lock(&lock);
    Client *c = findClient(client, 0);
    int index = c == NULL ? -1 : findName(c, chars);
    if (index >= 0) {
        /* the slot stays, so the indexes of the other names do not change */
        free(c->names[index]);
        c->names[index] = NULL;
    }
    pthread_mutex_unlock(&lock);
    (*env)->ReleaseStringUTFChars(env, name, chars);
    free(client);
    return index;
}

static void clearNames(Client *c) {
    for (int i = 0; i < c->nameCount; i++) free(c->names[i]);
    free(c->names);
    free(c->heights);
    c->names = NULL;
    c->heights = NULL;
    c->nameCount = 0;
}

JNIEXPORT jboolean JNICALL Java_com_miletor_shared_shotclassifier_ShotRecognizerJni_resetShooterNames(
        JNIEnv *env, jobject self, jstring clientId) {
    char *client = padded(env, clientId);
    pthread_mutex_lock(&lock);
    Client *c = findClient(client, 0);
    if (c != NULL) clearNames(c);
    pthread_mutex_unlock(&lock);
    free(client);
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_miletor_shared_shotclassifier_ShotRecognizerJni_setShotDetectionAlgorithm(
        JNIEnv *env, jobject self, jint value) {
    /* 0 normal, 1 fast */
    if (value != 0 && value != 1) return JNI_FALSE;
    algorithm = value;
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_miletor_shared_shotclassifier_ShotRecognizerJni_getDescriptiveStatisticsNative(
        JNIEnv *env, jobject self, jbyteArray uuid, jfloatArray ds) {
    /* no shot is ever recognised, so there is none to describe */
    return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_miletor_shared_shotclassifier_ShotRecognizerJni_getAccelerationDuringShot(
        JNIEnv *env, jobject self, jbyteArray uuid, jfloatArray ds) {
    return JNI_FALSE;
}

JNIEXPORT void JNICALL Java_com_miletor_shared_shotclassifier_ShotRecognizerJni_reset(
        JNIEnv *env, jobject self, jstring clientId) {
    /* forgets what was set for the client; its callbacks stay registered */
    char *client = padded(env, clientId);
    pthread_mutex_lock(&lock);
    Client *c = findClient(client, 0);
    if (c != NULL) {
        clearNames(c);
        c->sampleRate = 0;
        c->fixedSampleRate = 0;
    }
    pthread_mutex_unlock(&lock);
    free(client);
}

JNIEXPORT jfloat JNICALL Java_com_miletor_shared_shotclassifier_ShotRecognizerJni_calculateShotQuality(
        JNIEnv *env, jobject self, jfloatArray acc, jint offset, jint length, jfloatArray minVal, jobjectArray output) {
    return 0;
}

static void setSampleRate(JNIEnv *env, jstring clientId, jfloat sampleRate, int fixed) {
    char *client = padded(env, clientId);
    pthread_mutex_lock(&lock);
    Client *c = findClient(client, 1);
    c->sampleRate = sampleRate;
    c->fixedSampleRate = fixed;
    pthread_mutex_unlock(&lock);
    free(client);
}

JNIEXPORT void JNICALL Java_com_miletor_shared_shotclassifier_ShotRecognizerJni_setSampleRate__Ljava_lang_String_2F(
        JNIEnv *env, jobject self, jstring clientId, jfloat sampleRate) {
    setSampleRate(env, clientId, sampleRate, 0);
}

JNIEXPORT void JNICALL Java_com_miletor_shared_shotclassifier_ShotRecognizerJni_setSampleRate__Ljava_lang_String_2FZ(
        JNIEnv *env, jobject self, jstring clientId, jfloat sampleRate, jboolean fixed) {
    setSampleRate(env, clientId, sampleRate, fixed);
}

JNIEXPORT jfloat JNICALL Java_com_miletor_shared_shotclassifier_ShotRecognizerJni_getSampleRate(
        JNIEnv *env, jobject self, jstring clientId) {
    char *client = padded(env, clientId);
    pthread_mutex_lock(&lock);
    Client *c = findClient(client, 0);
    jfloat rate = c == NULL ? 0 : c->sampleRate;
    pthread_mutex_unlock(&lock);
    free(client);
    return rate;
}
