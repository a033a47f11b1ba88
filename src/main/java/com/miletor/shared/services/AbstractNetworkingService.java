/*
 * Funnels every public send, get and authenticated variant into one abstract send that subclasses
 * implement, filling in defaults on the way. Variants without a method use POST, get variants use
 * GET, and authenticated variants ask the delegate for an authentication string for the
 * identifiable while the others pass null. Non-GET requests always carry a null lastModified and
 * the etag "0". setDelegate must be called before any authenticated call.
 */
package com.miletor.shared.services;

import com.miletor.shared.model.Identifiable;

import java.util.Date;

public abstract class AbstractNetworkingService implements NetworkingService {
    /**
     * Supplies authentication strings; it is null until setDelegate, so an authenticated call
     * before then throws NullPointerException.
     */
    protected Delegate delegate;

    @Override
    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    @Override
    @Deprecated
    public void sendAuthenticated(String action, String body, Identifiable identifiable, String etag, Callback callback) {
        sendAuthenticated(action, body, "POST", identifiable, etag, callback);
    }

    @Override
    @Deprecated
    public void sendAuthenticated(String action, String body, String method, Identifiable identifiable, String etag, Callback callback) {
        // The caller's etag is not passed on; the request carries "0" exactly like the
        // non-deprecated variant.
        final String authentication = delegate.getAuthentication(identifiable);

        send(action, method, authentication, body, identifiable, null, "0", callback);
    }

    @Override
    public void sendAuthenticated(String action, String body, Identifiable identifiable, Callback callback) {
        sendAuthenticated(action, body, "POST", identifiable, callback);
    }

    @Override
    public void sendAuthenticated(String action, String body, String method, Identifiable identifiable, Callback callback) {
        final String authentication = delegate.getAuthentication(identifiable);

        send(action, method, authentication, body, identifiable, null, "0", callback);
    }

    @Override
    @Deprecated
    public void send(String action, String body, Identifiable identifiable, String etag, Callback callback) {
        send(action, body, "POST", identifiable, etag, callback);
    }

    @Override
    @Deprecated
    public void send(String action, String body, String method, Identifiable identifiable, String etag, Callback callback) {
        send(action, method, null, body, identifiable, null, "0", callback);
    }

    @Override
    public void send(String action, String body, Identifiable identifiable, Callback callback) {
        send(action, body, "POST", identifiable, null, callback);
    }

    @Override
    public void send(String action, String body, String method, Identifiable identifiable, Callback callback) {
        send(action, method, null, body, identifiable, null, "0", callback);
    }

    @Override
    public void getAuthenticated(String action, Date lastModified, Identifiable identifiable, String etag, LastModifiedCallback callback) {
        // Unlike the send variants, GET requests hand the caller's lastModified and etag through
        // to the subclass.
        final String authentication = delegate.getAuthentication(identifiable);

        // GET request
        send(action, "GET", authentication, null, identifiable, lastModified, etag, callback);
    }

    @Override
    public void get(String action, Date lastModified, Identifiable identifiable, String etag, LastModifiedCallback callback) {
        // GET request
        send(action, "GET", null, null, identifiable, lastModified, etag, callback);
    }

    /**
     * Receives every request; the parameter order differs from the public methods, with method and
     * authentication before body, and since these are all Strings a swapped argument still
     * compiles.
     */
    protected abstract void send(String action, String method, String authentication, String body, Identifiable identifiable, Date lastModified, @Deprecated String etag, Callback callback);
}
