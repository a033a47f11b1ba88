package com.miletor.shared.wilson.viewcontroller;

import com.miletor.shared.model.Entity;
import com.miletor.shared.model.Identifiable;
import com.miletor.shared.modules.AuthenticationModule;
import com.miletor.shared.services.EventService;
import com.miletor.shared.services.NetworkingService;

import java.util.List;
import java.util.Map;

/**
 * Checks login and password-request input and hands the work to the authentication module or the
 * networking service. Invalid input is reported by returning an error key, not by throwing.
 */
public class LoginDelegate {
	
	private final String TAG = LoginDelegate.class.getSimpleName();
	
	private EventService eventService;
	
	private String serverURI = null;
	
	private String path = "/player/password";
	
	/**
	 * Defaults to https.
	 */
	private boolean isSecure = true;
	
	private NetworkingService networkingService;

	private AuthenticationModule authenticationModule;
	
	protected boolean isSecure() {
		return isSecure;
	}
	
	public void setSecure(boolean secure) {
		this.isSecure = secure;
	}
	
	public void setServerURI(String syncServiceURL) {
		this.serverURI = syncServiceURL;
	}
	
	public String getPath() {
		return this.path;
	}
	
	public String getServicePathURI() {
		return getServerURI() + getPath();
	}
	
	public String getServerURI() {
		return (isSecure() ? "https://" : "http://") + this.serverURI;
	}

	public void setAuthenticationModule(AuthenticationModule authModule) {
		this.authenticationModule = authModule;
	}
	
	public void setEventService(EventService eventService) {
		this.eventService = eventService;
	}
	
	public void setNetworkingService(NetworkingService networkingService) {
		this.networkingService = networkingService;
	}
	
	/**
	 * Validates the supplied email address and if valid, requests a password
	 * for that email address from the server.
	 * 
	 * @param email the email for which to request a password
	 * @param callback the callback for the request
	 * @return null if the email is valid, otherwise the error key
	 */
	public String requestPassword(String email, NetworkingService.Callback callback) {
		return validateRequestPassword(email, callback);
	}
	
	/**
	 * Validates the supplied email and password. If the values are valid, triggers
	 * the authentication with the authentication module.
	 * 
	 * @param email the email to authenticate
	 * @param password the password for the supplied email address
	 * @return null if the values are valid, otherwise the error key
	 */
	public String login(String email, String password) {
		return login(email, password, null);
	}
	
	/**
	 * Validates the supplied email and password. If the values are valid, triggers
	 * the authentication with the authentication module.
	 * 
	 * @param email the email to authenticate
	 * @param password the password for the supplied email address
	 * @param options the options to use for the login, may be null
	 * @return null if the values are valid, otherwise the error key
	 */
	public String login(String email, String password, Map options) {
		// The checks run in order and the first failing one sets the key. Null means only that the
		// input passed and authentication was started; the outcome is not returned here.
		if (email == null || email.length() == 0) {
			return "login_missing_email";
		} else if (!Validator.validatePassword(password)) {
			return "login_missing_password";
		} else if (!Validator.validateEmail(email)) {
			return "login_invalid_email";
		}
		authenticationModule.authenticateWithEmail(email, password, options);
		return null;
	}

	/**
	 * The error key is returned at once. The server's reply goes only to the callback.
	 */
	public String validateRequestPassword(String email, NetworkingService.Callback callback) {
		String errorKey = null;

		if (!Validator.validateEmail(email)) {
			errorKey = "login_invalid_email";
		} else {
			// Send email as lowercase, escaped for the JSON string
			String jsonEmail = email.toLowerCase().replace("\\", "\\\\").replace("\"", "\\\"");
			// Backslashes are escaped before quotes, so the backslash added for a quote is not
			// doubled. For example, A"b@x becomes a\"b@x.
			networkingService.send(getServicePathURI(), "{\"email\": \"" + jsonEmail + "\"}", new LoginIdentifier(), null, callback);	
		}
		
		return errorKey;
	}
	
	/**
	 * A placeholder identity for the send call. It always reports "no_id", has no id or
	 * references, and its setters do nothing.
	 */
	private class LoginIdentifier implements Identifiable {

		@Override
		public String getIdentifier() {
			return "no_id";
		}

		@Override
		public void setIdentifier(String value) {
		}

		@Override
		public List<Entity> getReferences() {
			return null;
		}

		@Override
		public Long getId() {
			return null;
		}

		@Override
		public void setId(Long id) {
		}

		@Override
		public Map<Class<? extends Entity>, String> getReferenceIdentifiers() {
			return null;
		}

		@Override
		public <T extends Entity> void setReference(Class<T> type, T value) {
		}
		
	}
	
}
