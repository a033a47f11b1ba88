/*
 * Supplies DataSyncModule with Android persistence, networking and event services. The persistence
 * service is wrapped in a dynamic proxy that forwards every call unchanged. When a two-argument
 * get returns a Session, the proxy resets that session's achievements and refreshes each one
 * before handing it back. After setup, the module's singleton field points at this bean.
 */
package com.miletor.shared.modules;

import android.util.Log;

import com.miletor.shared.model.Achievement;
import com.miletor.shared.model.android.Session;
import com.miletor.shared.services.AndroidEventService;
import com.miletor.shared.services.AndroidNetworkingService;
import com.miletor.shared.services.AndroidPersistenceService;
import com.miletor.shared.services.PersistenceService;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean(scope=EBean.Scope.Singleton)
public class AndroidDataSyncModule extends DataSyncModule {

  @Bean
  AndroidPersistenceService persistenceService;

  @Bean
  AndroidEventService eventService;

  @Bean
  AndroidNetworkingService networkingService;

  private class PersistenceServiceInterceptor implements InvocationHandler {

    private final PersistenceService target;
    private PersistenceServiceInterceptor(PersistenceService target) {
      this.target = target;
    }

    @Override
    public Object invoke(Object o, Method method, Object[] objects) throws Throwable {
      try {
        // Forwards the call unchanged; the target's own exception is unwrapped in the catch, so
        // callers see it rather than an InvocationTargetException.
        Object val = method.invoke(target, objects);
        // Matches only a call named get whose arguments are a String and a Class and whose
        // result's class is Session itself or a superclass of it; a subclass of Session does not
        // match.
        if (method.getName().equals("get") && objects.length == 2 && objects[0].getClass().isAssignableFrom(String.class) && objects[1].getClass().isAssignableFrom(Class.class) && val != null && val.getClass().isAssignableFrom(Session.class)) {
          Log.d(getTag(this), "Intercepted get() for Session, resetting achievements");
          Session session = (Session)val;
          session.resetAchievements();
          // Each achievement is cast to the Android Achievement type; any other type throws a
          // ClassCastException.
          for (Achievement a : session.getAchievements()) {
            ((com.miletor.shared.model.android.Achievement)a).refresh();
          }
        }
        return val;
      } catch (InvocationTargetException e) {
        throw e.getCause();
      }
    }
  }

  @AfterInject
  public void setServices() {
    // The proxy implements only PersistenceService, and only the base class gets it; this class's
    // own persistenceService field stays unwrapped.
    super.setPersistenceService((PersistenceService) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{PersistenceService.class}, new PersistenceServiceInterceptor(persistenceService)));
    super.setNetworkingService(networkingService);
    super.setEventService(eventService);
    singleton = this;
  }


}
