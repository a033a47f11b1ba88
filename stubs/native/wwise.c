/*
 * Stand-in for libwwise, the Wwise sound engine wrapper behind com.miletor.wwise.SoundEngine, which
 * can't be had. Written against JNI for every native method SoundEngine declares. No sound is made:
 * it keeps which banks are loaded and which game objects are registered, gives each posted event a
 * playing id (0 when the game object is not registered, as Wwise answers), and, as nothing plays,
 * tells a posted event's callback at once that the event ended.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

struct bank {
    char *name;
    struct bank *next;
};

struct game_object {
    jint id;
    struct game_object *next;
};

static struct bank *banks;
static struct game_object *game_objects;
static jint last_playing_id;

static int is_registered(jint id) {
    struct game_object *o;
    for (o = game_objects; o; o = o->next) {
        if (o->id == id) {
            return 1;
        }
    }
    return 0;
}

static void forget_all(void) {
    while (banks) {
        struct bank *b = banks;
        banks = b->next;
        free(b->name);
        free(b);
    }
    while (game_objects) {
        struct game_object *o = game_objects;
        game_objects = o->next;
        free(o);
    }
}

JNIEXPORT void JNICALL Java_com_miletor_wwise_SoundEngine_init(JNIEnv *env, jobject self, jobject assets, jobject activity) {
    forget_all();
}

JNIEXPORT jboolean JNICALL Java_com_miletor_wwise_SoundEngine_suspend(JNIEnv *env, jobject self, jboolean wake) {
    return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_com_miletor_wwise_SoundEngine_terminate(JNIEnv *env, jobject self) {
    forget_all();
}

JNIEXPORT jint JNICALL Java_com_miletor_wwise_SoundEngine_nativePostEvent(JNIEnv *env, jobject self, jstring event, jint gameObjectId) {
    return is_registered(gameObjectId) ? ++last_playing_id : 0;
}

JNIEXPORT jint JNICALL Java_com_miletor_wwise_SoundEngine_nativePostEventWithCallback(JNIEnv *env, jobject self, jstring event, jint gameObjectId, jobject callback) {
    jclass callbackClass;
    jmethodID eventHandled;
    jstring action;

    if (!is_registered(gameObjectId)) {
        return 0;
    }
    ++last_playing_id;
    if (callback != NULL) {
        callbackClass = (*env)->GetObjectClass(env, callback);
        eventHandled = (*env)->GetMethodID(env, callbackClass, "eventHandled", "(Ljava/lang/String;Ljava/lang/String;)V");
        if (eventHandled == NULL) {
            return 0;
        }
        action = (*env)->NewStringUTF(env, "AK_EndOfEvent");
        (*env)->CallVoidMethod(env, callback, eventHandled, action, event);
        (*env)->DeleteLocalRef(env, action);
        (*env)->DeleteLocalRef(env, callbackClass);
    }
    return last_playing_id;
}

JNIEXPORT void JNICALL Java_com_miletor_wwise_SoundEngine_pauseAllSounds(JNIEnv *env, jobject self) {
}

JNIEXPORT void JNICALL Java_com_miletor_wwise_SoundEngine_resumeAllSounds(JNIEnv *env, jobject self) {
}

JNIEXPORT jboolean JNICALL Java_com_miletor_wwise_SoundEngine_nativeLoadBank(JNIEnv *env, jobject self, jstring id) {
    const char *name = (*env)->GetStringUTFChars(env, id, NULL);
    struct bank *b;

    for (b = banks; b; b = b->next) {
        if (strcmp(b->name, name) == 0) {
            break;
        }
    }
    if (b == NULL) {
        b = malloc(sizeof *b);
        b->name = strdup(name);
        b->next = banks;
        banks = b;
    }
    (*env)->ReleaseStringUTFChars(env, id, name);
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_miletor_wwise_SoundEngine_nativeUnloadBank(JNIEnv *env, jobject self, jstring id) {
    const char *name = (*env)->GetStringUTFChars(env, id, NULL);
    struct bank **link;
    jboolean found = JNI_FALSE;

    for (link = &banks; *link; link = &(*link)->next) {
        if (strcmp((*link)->name, name) == 0) {
            struct bank *b = *link;
            *link = b->next;
            free(b->name);
            free(b);
            found = JNI_TRUE;
            break;
        }
    }
    (*env)->ReleaseStringUTFChars(env, id, name);
    return found;
}

JNIEXPORT void JNICALL Java_com_miletor_wwise_SoundEngine_nativeRegisterGameObject(JNIEnv *env, jobject self, jint id, jstring name) {
    struct game_object *o;

    if (!is_registered(id)) {
        o = malloc(sizeof *o);
        o->id = id;
        o->next = game_objects;
        game_objects = o;
    }
}

JNIEXPORT void JNICALL Java_com_miletor_wwise_SoundEngine_nativeUnregisterGameObject(JNIEnv *env, jobject self, jint id) {
    struct game_object **link;

    for (link = &game_objects; *link; link = &(*link)->next) {
        if ((*link)->id == id) {
            struct game_object *o = *link;
            *link = o->next;
            free(o);
            break;
        }
    }
}

JNIEXPORT void JNICALL Java_com_miletor_wwise_SoundEngine_nativeSetParameter(JNIEnv *env, jobject self, jstring key, jfloat value, jint gameObjectId) {
}

JNIEXPORT void JNICALL Java_com_miletor_wwise_SoundEngine_nativeSetState(JNIEnv *env, jobject self, jstring state, jstring value) {
}
