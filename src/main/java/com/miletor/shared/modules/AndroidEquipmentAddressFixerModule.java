/*
 * Hands the injected Android ball manager, event service and persistence service to
 * EquipmentAddressFixerModule. Because setServices stores this bean in singleton, whichever
 * instance was set up last becomes the shared one.
 */
package com.miletor.shared.modules;

import com.miletor.shared.equipment.model.android.AndroidBallManager;
import com.miletor.shared.services.AndroidEventService;
import com.miletor.shared.services.AndroidPersistenceService;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean
public class AndroidEquipmentAddressFixerModule extends EquipmentAddressFixerModule {

  @Bean
  AndroidBallManager ballManager;

  @Bean
  AndroidEventService eventService;

  @Bean
  AndroidPersistenceService persistenceService;

  @AfterInject
  public void setServices() {
    super.setPersistenceService(persistenceService);
    super.setEventService(eventService);
    super.setBallManager(ballManager);
    singleton = this;
  }

}
