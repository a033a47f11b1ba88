/*
 * Hands the injected Android location service and event service to GpsModule once injection is
 * done; the bean is a singleton.
 */
package com.miletor.shared.modules;

import com.miletor.shared.services.AndroidEventService;
import com.miletor.shared.services.AndroidLocationService;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean(scope=EBean.Scope.Singleton)
public class AndroidGpsModule extends GpsModule {

  @Bean
  AndroidLocationService androidLocationService;
  
  @Bean
  AndroidEventService eventService;
  
  @AfterInject
  public void init() {
    setLocationService(androidLocationService);
    setEventService(eventService);
  }
  
}
