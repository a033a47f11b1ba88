/*
 * Authenticates with OAuth2 on Android, keeping the token parts in settings and running each token
 * request in an AsyncTask. authenticateWithEmail runs a password grant, stores the token, and then
 * calls "/player" with the new access token to learn the player id.
 * requestAuthenticationForPlayerIdentifier rebuilds a token from the stored settings; it refreshes
 * the token when it has expired and otherwise reports success at once. Every result goes to the
 * base class's doneAuthenticationRequest or doneRefreshRequest. After injection, doStuff makes the
 * networking service take its authorization header from this module: "Bearer " followed by the
 * stored access token.
 */
package com.miletor.shared.modules;

import android.os.AsyncTask;
import android.util.Log;

import com.miletor.shared.model.Entity;
import com.miletor.shared.model.Identifiable;
import com.miletor.shared.modules.oauthclient.OAuth2Client;
import com.miletor.shared.modules.oauthclient.Token;
import com.miletor.shared.services.AndroidEventService;
import com.miletor.shared.services.AndroidNetworkingService;
import com.miletor.shared.services.AndroidSettingsService;
import com.miletor.shared.services.EventService;
import com.miletor.shared.services.NetworkingService;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.json.me.JSONObject;

@EBean(scope=EBean.Scope.Singleton)
public class AndroidAuthenticationModule extends AuthenticationModule {

  private static final String TAG = AndroidAuthenticationModule.class.getSimpleName();

  @Bean
  AndroidNetworkingService networkingService;

  /**
   * Settings keys for the four token parts, written by storeToken and read back when a token is
   * rebuilt or a header is built.
   */
  private static final String ACCESS_TOKEN_KEY = "AccessToken";
  private static final String REFRESH_TOKEN_KEY = "RefreshToken";
  private static final String TOKEN_TYPE_KEY = "TokenType";
  private static final String EXPIRES_AT_KEY = "ExpiresAt";

  @Bean
  AndroidEventService eventService;
  
  @Bean
  AndroidSettingsService settingsService;

  /**
   * Runs once the injected beans are set. The delegate ignores the Identifiable it is given, so
   * every request gets the header for the single stored token.
   */
  @AfterInject
  public void doStuff() {
    networkingService.setDelegate(new NetworkingService.Delegate() {
      @Override
      public String getAuthentication(Identifiable identifiable) {
        return AndroidAuthenticationModule.this.authenticationValueForPlayer(null);
      }
    });
    setEventService(eventService);
  }

  /**
   * Non-static so it can reach the module's services and base-class callbacks. A non-null token
   * selects the check-or-refresh path; otherwise the password grant runs through oAuth2Client.
   */
  public class OAuthTask extends AsyncTask<Void, Void, Void> {

    private final OAuth2Client oAuth2Client;
    private final Token token;
    private final String identifier;

    public OAuthTask(OAuth2Client oAuth2Client, Token token, String identifier) {
      this.oAuth2Client = oAuth2Client;
      this.token = token;
      this.identifier = identifier;
    }
    
    /**
     * These helpers call AuthenticationModule's implementations directly through super. They pass
     * a null error on success and always pass null as the third argument.
     */
    private void passwordSuccess(String identifier) {
      AndroidAuthenticationModule.super.doneAuthenticationRequest(identifier, null, null);
    }
    
    private void refreshSuccess(String identifier) {
      AndroidAuthenticationModule.super.doneRefreshRequest(identifier, null, null);
    }
    
    private void passwordFailed(String identifier, int error) {
      AndroidAuthenticationModule.super.doneAuthenticationRequest(identifier, error, null);
    }
    
    private void refreshFailed(String identifier, int error) {
      AndroidAuthenticationModule.super.doneRefreshRequest(identifier, error, null);
    }
    
    private void storeToken(Token token) {
      settingsService.setPreferenceKey(ACCESS_TOKEN_KEY, token.getAccessToken());
      settingsService.setPreferenceKey(REFRESH_TOKEN_KEY, token.getRefreshToken());
      settingsService.setPreferenceKey(EXPIRES_AT_KEY, token.getExpiresAt());
      settingsService.setPreferenceKey(TOKEN_TYPE_KEY, token.getTokenType());
    }

    @Override
    protected Void doInBackground(Void... aVoid) {
      if (this.token != null) {
        // A token that has not expired is reported as a success for the given identifier without
        // any network call.
        if (this.token.isExpired()) {
          Token newToken = this.token.refresh(this.identifier, AndroidAuthenticationModule.super.getClientID(), AndroidAuthenticationModule.super.getClientSecret(), AndroidAuthenticationModule.super.getAuthenticationURI());
          if (newToken == null) {
            // Error codes used by this task: -1011 for a failed refresh, -1012 when the password
            // grant yields no token, and -1013 when the player lookup fails.
            refreshFailed(this.identifier, -1011);
          } else {
            // The new token is written before success is reported, so a listener reading
            // preferences at once sees the new token.
            storeToken(newToken);
            refreshSuccess(this.identifier);
          }
        } else {
          passwordSuccess(this.identifier);
        }
      } else {
        final Token aToken = this.oAuth2Client.getAccessToken();
        if (aToken == null) {
          passwordFailed(this.identifier, -1012);
        } else {
          // The token is stored before the player request, so it stays saved even if the lookup
          // fails.
          storeToken(aToken);
          // The Identifiable built here carries the new access token as its identifier; its other
          // members do nothing or return null.
          networkingService.getAuthenticated(getServerURI() + "/player", null, new Identifiable() {
            @Override
            public String getIdentifier() {
              return aToken.getAccessToken();
            }
  
            @Override
            public void setIdentifier(String s) {
            }
  
            @Override
            public Long getId() {
              return null;
            }
  
            @Override
            public void setId(Long l) {
            }
  
            @Override
            public Map<Class<? extends Entity>, String> getReferenceIdentifiers() {
              return null;
            }
  
            @Override
            public <T extends Entity> void setReference(Class<T> aClass, T t) {
            }
  
            @Override
            public List<Entity> getReferences() {
              return null;
            }
          }, null, new NetworkingService.LastModifiedCallback() {
            // A not-modified reply reports neither success nor failure.
            @Override
            public void notModified(Identifiable identifier, Date lastModified, String eTag) {
  
            }
  
            @Override
            public void success(Identifiable identifier, String result, Date lastModified, String eTag) {
              try {
                Log.d(TAG, "Received response:\n" + result);
                // The player id comes from the response's "identifier" field. A parse error is
                // logged and reported as a failed player lookup.
                passwordSuccess(new JSONObject(result).getString("identifier"));
              } catch (Exception e) {
                Log.e(AndroidAuthenticationModule.class.getSimpleName(), Log.getStackTraceString(e));
                passwordFailed(OAuthTask.this.identifier, -1013);
              }
            }
  
            @Override
            public void failure(Identifiable identifier) {
              // The task's own identifier is passed on here, not the access token.
              passwordFailed(OAuthTask.this.identifier, -1013);
            }
          });
        }
      }
      return null;
    }
  }

  @Override
  public void requestAuthenticationForPlayerIdentifier(String identifier) {
    // Delegates with no userInfo.
    requestAuthenticationForPlayerIdentifier(identifier, null);
  }

  @Override
  public void authenticateWithEmail(String email, String password, Map userInfo) {
    // userInfo is not used; the email, password and client credentials are all the grant needs.
    OAuth2Client oAuth2Client = new OAuth2Client(email, password, getClientID(), getClientSecret(), getAuthenticationURI());
    // With no token and no identifier, the task takes the password path and learns the player id
    // from the server's response.
    new OAuthTask(oAuth2Client, null, null).execute();
  }

  @Override
  public void requestAuthenticationForPlayerIdentifier(String identifier, Map userInfo) {
    // The casts expect a Long and Strings in settings; any other stored type throws a
    // ClassCastException. A missing expiry is replaced by the current time.
    Long expiresAt = (Long) settingsService.settingForPreferenceKey(EXPIRES_AT_KEY);
    String tokenType = (String)settingsService.settingForPreferenceKey(TOKEN_TYPE_KEY);
    String refreshToken = (String)settingsService.settingForPreferenceKey(REFRESH_TOKEN_KEY);
    String accessToken = (String)settingsService.settingForPreferenceKey(ACCESS_TOKEN_KEY);
    if (expiresAt == null) {
      expiresAt = System.currentTimeMillis();
    }
    // The token is built even when the stored parts are null, so this method always takes the
    // refresh-or-check path and never the password grant.
    Token token = new Token(null, expiresAt, tokenType, refreshToken, accessToken);
    new OAuthTask(null, token, identifier).execute();
  }

  @Override
  public String authenticationValueForPlayer(String identifier) {
    // The identifier is ignored. With no stored token, string concatenation yields "Bearer null".
    return "Bearer " + settingsService.settingForPreferenceKey(ACCESS_TOKEN_KEY);
  }

  @Override
  public EventService getEventService() {
    return eventService;
  }
}
