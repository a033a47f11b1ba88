/*
 * Hands the injected Android networking and event services to FourSquareModule once injection is
 * done. The bean is a singleton.
 */
package com.miletor.shared.modules;

import com.miletor.shared.services.AndroidEventService;
import com.miletor.shared.services.AndroidNetworkingService;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean(scope=EBean.Scope.Singleton)
public class AndroidFourSquareModule extends FourSquareModule {

  @Bean
  AndroidEventService eventService;
  
  @Bean
  AndroidNetworkingService networkingService;
  
  @AfterInject
  public void init() {
    setNetworkingService(networkingService);
    setEventService(eventService);
  }
  
}
