/*
 * Supplies SessionDataPersisterModule with its Android persistence and event services. init() runs
 * after injection and passes both to the superclass; the class has no other behaviour of its own.
 */
package com.miletor.shared.modules;

import com.miletor.shared.services.AndroidEventService;
import com.miletor.shared.services.AndroidPersistenceService;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean(scope = EBean.Scope.Singleton)
public class AndroidSessionDataPersisterModule extends SessionDataPersisterModule {

    @Bean
    AndroidEventService eventService;
    @Bean
    AndroidPersistenceService persistenceService;

    @AfterInject
    public void init() {
        super.setPersistenceService(persistenceService);
        super.setEventService(eventService);
    }
}
