/*
 * Unlike the singleton holders, makes a new instance on every call and sets it up at once. Because
 * setServices runs each time, each new instance replaces the shared singleton.
 */
package com.miletor.shared.modules;

import android.content.Context;

import com.miletor.shared.equipment.model.android.AndroidBallManager_;
import com.miletor.shared.services.AndroidEventService_;
import com.miletor.shared.services.AndroidPersistenceService_;

public final class AndroidEquipmentAddressFixerModule_
    extends AndroidEquipmentAddressFixerModule
{

    private Context context_;

    private AndroidEquipmentAddressFixerModule_(Context context) {
        context_ = context;
        init_();
    }

    public static AndroidEquipmentAddressFixerModule_ getInstance_(Context context) {
        return new AndroidEquipmentAddressFixerModule_(context);
    }

    private void init_() {
        ballManager = AndroidBallManager_.getInstance_(context_);
        eventService = AndroidEventService_.getInstance_(context_);
        persistenceService = AndroidPersistenceService_.getInstance_(context_);
        setServices();
    }

    /**
     * Swaps the context and fetches the services again. Running setServices again also makes this
     * instance the singleton once more.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
