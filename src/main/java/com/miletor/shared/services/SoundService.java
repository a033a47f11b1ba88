package com.miletor.shared.services;

/**
 * Plays sound events from loaded banks on game objects, and takes parameters and states.
 */
public interface SoundService extends AbstractService {

    /**
     * A named state with its current value.
     */
    public interface State {
        String getName();

        String getValue();
    }

    /**
     * Told when a posted event has been handled.
     */
    public interface Callback {
        void eventHandled(String action, String eventName);
    }

    void postEvent(SoundEvent event, GameObject gameObject, Callback callback);

    void postEvent(SoundEvent event, GameObject gameObject);

    void pause();

    void resume();

    boolean loadBank(String bank);

    boolean unloadBank(String bank);

    void registerGameObject(GameObject gameObject);

    void unregisterGameObject(GameObject gameObject);

    void setParameter(Parameter parameter, GameObject gameObject);

    void setParameter(Parameter parameter);

    void setState(State state);

    boolean suspend(boolean wake);

    void terminate();
}
