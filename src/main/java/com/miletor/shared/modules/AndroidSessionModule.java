/*
 * Wires SessionModule with the Android sleep, persistence, ball-manager, settings and event
 * services after injection. It resolves game modules by identifier through GameModules2.
 */
package com.miletor.shared.modules;

import com.miletor.shared.equipment.model.android.AndroidBallManager;
import com.miletor.shared.model.GameModule;
import com.miletor.shared.model.android.GameModules2;
import com.miletor.shared.services.AndroidEventService;
import com.miletor.shared.services.AndroidPersistenceService;
import com.miletor.shared.services.AndroidSettingsService;
import com.miletor.shared.services.AndroidSleepService;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean(scope = EBean.Scope.Singleton)
public class AndroidSessionModule extends SessionModule {

    @Bean
    AndroidSleepService androidSleepService;
    @Bean
    AndroidPersistenceService androidPersistenceService;
    @Bean
    AndroidBallManager androidBallManager;
    @Bean
    AndroidSettingsService settingsService;
    @Bean
    AndroidEventService eventService;

    @AfterInject
    public void init() {
        // All five services are handed to the superclass in one step after injection; this class
        // uses none of them otherwise.
        super.setPersistenceService(androidPersistenceService);
        super.setSleepService(androidSleepService);
        super.setBallManager(androidBallManager);
        super.setSettingsService(settingsService);
        super.setEventService(eventService);
    }

    @Override
    protected GameModule getGameModule(String moduleIdentifier) {
        // Overrides the superclass's lookup hook and passes the identifier through unchanged.
        return GameModules2.Companion.getModule(moduleIdentifier);
    }
}
