package com.miletor.shared.services;

import com.miletor.shared.model.Identifiable;

import java.util.Date;

/**
 * Sends JSON to a server and reports the answer through a callback.
 */
public interface NetworkingService extends AbstractService {

    /**
     * Answers of one request; success carries the body and the Last-Modified and ETag headers.
     */
    public interface Callback {
        void success(Identifiable identifiable, String body, Date lastModified, String etag);

        void failure(Identifiable identifiable);
    }

    /**
     * A GET callback, also told when the server answers 304.
     */
    public interface LastModifiedCallback extends Callback {
        void notModified(Identifiable identifiable, Date lastModified, String etag);
    }

    /**
     * Told when the server answers 401.
     */
    public interface AuthenticatedCallback {
        void notAuthenticationed(Identifiable identifiable);
    }

    /**
     * Gives the Authorization header value of authenticated requests.
     */
    public interface Delegate {
        String getAuthentication(Identifiable identifiable);
    }

    void setDelegate(Delegate delegate);

    @Deprecated
    void sendAuthenticated(String action, String body, Identifiable identifiable, String etag, Callback callback);

    @Deprecated
    void sendAuthenticated(String action, String body, String method, Identifiable identifiable, String etag, Callback callback);

    void sendAuthenticated(String action, String body, Identifiable identifiable, Callback callback);

    void sendAuthenticated(String action, String body, String method, Identifiable identifiable, Callback callback);

    @Deprecated
    void send(String action, String body, Identifiable identifiable, String etag, Callback callback);

    @Deprecated
    void send(String action, String body, String method, Identifiable identifiable, String etag, Callback callback);

    void send(String action, String body, Identifiable identifiable, Callback callback);

    void send(String action, String body, String method, Identifiable identifiable, Callback callback);

    void getAuthenticated(String action, Date lastModified, Identifiable identifiable, String etag, LastModifiedCallback callback);

    void get(String action, Date lastModified, Identifiable identifiable, String etag, LastModifiedCallback callback);
}
