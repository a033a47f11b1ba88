/*
 * Adapts the shared sound-service interface to a native audio library, which is loaded once when
 * the class initializes. Instances come only from instance(), which constructs the engine and then
 * initializes it with the context's assets and the activity. Each overridden method reduces its
 * arguments to names, ids and values and forwards them to a matching native method. Global
 * parameters reuse the per-object native setter with game object id -1.
 */
package com.miletor.wwise;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.miletor.shared.services.AbstractSoundService;
import com.miletor.shared.services.GameObject;
import com.miletor.shared.services.Parameter;
import com.miletor.shared.services.SoundEvent;
import com.miletor.shared.services.SoundService;

/**
 * WWise sound engine
 */
public class SoundEngine extends AbstractSoundService {

    private final String TAG = SoundEngine.class.getSimpleName();

    static {
        // Runs once at class initialization, before any native method can be called; if the
        // library cannot be found, class initialization fails with UnsatisfiedLinkError.
        System.loadLibrary("wwise");
    }

    /**
     * Private so that callers must go through instance(), which always runs init before returning
     * the engine.
     */
    private SoundEngine() {

    }

    /**
     * Create a sound engine
     * @return The sound engine
     */
    public static SoundEngine instance(Context ctx, Activity a) {
        SoundEngine se = new SoundEngine();
        se.init(ctx, a);
        return se;
    }

    /**
     * Initialize sound engine
     */
    public void init(Context ctx, Activity a) {
        // Passes the context's AssetManager so the native side can read packaged assets; this call
        // resolves to the private native init(AssetManager, Activity).
        init(ctx.getAssets(), a);
    }

    @Override
    public void postEvent(SoundEvent event, GameObject gameObject, SoundService.Callback callback) {
        Log.d(TAG, "event: " + event.getName() + " with callback");
        // The int returned by the native post is discarded, so callers get no result from posting.
        nativePostEventWithCallback(event.getName(), gameObject.getId(), callback);
    }

    @Override
    public void postEvent(SoundEvent event, GameObject gameObject) {
        Log.d(TAG, "event: " + event.getName());
        nativePostEvent(event.getName(), gameObject.getId());
    }

    @Override
    public void pause() {
        pauseAllSounds();
    }

    @Override
    public void resume() {
        resumeAllSounds();
    }

    @Override
    public boolean loadBank(String bank) {
        // Returns the native load result unchanged, and unloadBank does the same.
        return nativeLoadBank(bank);
    }

    @Override
    public boolean unloadBank(String bank) {
        return nativeUnloadBank(bank);
    }

    @Override
    public void registerGameObject(GameObject gameObject) {
        nativeRegisterGameObject(gameObject.getId(), gameObject.getName());
    }

    @Override
    public void unregisterGameObject(GameObject gameObject) {
        nativeUnregisterGameObject(gameObject.getId());
    }

    @Override
    public void setParameter(com.miletor.shared.services.Parameter p, GameObject gameObject) {
        Log.d(TAG, "parameter: " + p.getName() + " with value: " + p.getValue());
        nativeSetParameter(p.getName(), p.getValue(), gameObject.getId());
    }

    @Override
    public void setParameter(com.miletor.shared.services.Parameter p) {
        Log.d(TAG, "global parameter: " + p.getName() + " with value: " + p.getValue());
        // Uses -1 as the game object id so the one native setter also serves global parameters.
        nativeSetParameter(p.getName(), p.getValue(), -1);
    }

    @Override
    public void setState(com.miletor.shared.services.SoundService.State s) {
        Log.d(TAG, "state name: " + s.getName() + ", state: " + s.getValue());
        nativeSetState(s.getName(), s.getValue());
    }

    // Native
    private native void init(AssetManager a, Activity activity);
    /**
     * Suspend and terminate are implemented entirely in native code, with no Java-side logic.
     */
    @Override
    public native boolean suspend(boolean wake);
    @Override
    public native void terminate();

    // Event
    private native int nativePostEvent(String event, int gameObjectId);
    private native int nativePostEventWithCallback(String eventName, int gameObjectId, SoundService.Callback callback);

    // Global
    public native void pauseAllSounds();
    public native void resumeAllSounds();

    // Bank
    private native boolean nativeLoadBank(String id);
    private native boolean nativeUnloadBank(String id);

    // Object
    private native void nativeRegisterGameObject(int id, String name);
    private native void nativeUnregisterGameObject(int id);

    // Parameter
    private native void nativeSetParameter(String key, float value, int gameObjectId);

    // State
    private native void nativeSetState(String state, String value);
}
