/*
 * Sends JSON HTTP requests off the main thread with Apache HttpClient and reports each outcome to
 * a callback, and polls connectivity every five seconds to fire events when the network comes up
 * or goes away. send starts an AsyncTask whose background step creates a client, runs doSend and
 * shuts the client down. doSend picks the request class from the method name, adds the optional
 * headers and body, then turns the status code into one callback call. The onNet flag carries the
 * last observed connectivity state from one poll to the next, so events fire only on a change.
 * schedule reads connectivityManager and androidEventService, so both must be set before it runs.
 */
package com.miletor.shared.services;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;

import com.miletor.shared.model.Identifiable;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.SystemService;
import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

@EBean(scope = EBean.Scope.Singleton)
public class AndroidNetworkingService extends AbstractNetworkingService {
    private static final String TAG = AndroidNetworkingService.class.getSimpleName();
    /**
     * Formats and parses HTTP dates such as "Thu, 01 Jan 1970 00:00:00 GMT". Locale.US keeps day
     * and month names in English whatever the device locale is, and the initializer block below
     * fixes the zone to GMT.
     */
    SimpleDateFormat httpFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
    @Bean
    AndroidEventService androidEventService;
    @SystemService
    ConnectivityManager connectivityManager;
    NetworkingService.Delegate delegate;
    /**
     * One thread runs every poll, and with a fixed rate the polls never overlap.
     */
    ScheduledExecutorService scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
    /**
     * Starts false, so the first poll that finds a connected network fires AVAILABLE. A device
     * that starts offline fires nothing until it connects.
     */
    boolean onNet = false;

    {
        httpFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
    }

    /**
     * The first poll runs five seconds after injection and then every five seconds.
     */
    @AfterInject
    public void schedule() {
        scheduledExecutorService.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                try {
                    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                    // getActiveNetworkInfo returns null when there is no default network, and that
                    // case counts as offline.
                    boolean currentlyOnNet = networkInfo != null && networkInfo.isConnected();
                    Log.d(getClass().getSimpleName(), "Polling net status...");
                    // Only a change of state fires an event. For example, with onNet false and the
                    // network now connected, AVAILABLE fires and onNet becomes true, and a later
                    // poll that is still connected does nothing.
                    if (!onNet && currentlyOnNet) {
                        Log.d(getClass().getSimpleName(), "Net is up, firing AVAILABLE event");
                        androidEventService.fireEvent(androidEventService.createEvent("com.miletor.shared.services.category.NETWORKING_EVENT", "com.miletor.shared.services.action.NETWORK_AVAILABLE", new HashMap<>()));
                        onNet = true;
                    }
                    if (onNet && !currentlyOnNet) {
                        Log.d(getClass().getSimpleName(), "Net is gone, firing DISAPPEARED event");
                        androidEventService.fireEvent(androidEventService.createEvent("com.miletor.shared.services.category.NETWORKING_EVENT", "com.miletor.shared.services.action.NETWORK_DISAPPEARED", new HashMap<>()));
                        onNet = false;
                    }
                } catch (Throwable t) {
                    // Catching everything here is needed because an exception leaving run would
                    // stop the executor from scheduling any further polls.
                    Log.e(getClass().getSimpleName(), "Network status monitor failure:\n" + Log.getStackTraceString(t));
                }
            }
        }, 5, 5, TimeUnit.SECONDS);
    }

    /**
     * Returns at once. The request and every callback call run on the AsyncTask background thread,
     * not on the caller's thread.
     */
    @Override
    protected void send(final String endpoint, final String method, final String authentication, final String json, final Identifiable identifier, final Date isModifiedSince, @Deprecated final String etag, final NetworkingService.Callback callback) {
        new AsyncTask<Void, Void, Void>() {


            @Override
            protected Void doInBackground(Void... voids) {
                HttpClient httpclient = new DefaultHttpClient();
                try {
                    doSend(httpclient, endpoint, method, authentication, json, identifier, isModifiedSince, etag, callback);
                } finally {
                    // The client is released on every way out of doSend.
                    httpclient.getConnectionManager().shutdown();
                }
                return null;
            }
        }.execute();
    }

    /**
     * Every return path below calls the callback once. An unsupported method is the exception: it
     * throws UnsupportedOperationException out of the background task before any request is sent
     * and without calling the callback.
     */
    private void doSend(HttpClient httpclient, String endpoint, String method, String authentication, String json, Identifiable identifier, Date isModifiedSince, @Deprecated String etag, NetworkingService.Callback callback) {
        HttpRequestBase request;
        // Matching is exact and case-sensitive, so "get" is rejected, and a null method throws
        // NullPointerException from the switch.
        switch (method) {
            case "POST":
                request = new HttpPost(endpoint);
                break;
            case "PUT":
                request = new HttpPut(endpoint);
                break;
            case "GET":
                request = new HttpGet(endpoint);
                break;
            default:
                throw new UnsupportedOperationException(getClass().getSimpleName() + " does not support method " + method);
        }
        final HttpParams httpParameters = request.getParams();
        // Ten seconds to connect and ten seconds of read inactivity. Either timeout surfaces as an
        // IOException below and ends in failure.
        int timeoutConnection = 10000;
        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
        int timeoutSocket = 10000;
        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

        if (authentication != null) {
            request.setHeader("Authorization", authentication);
        }
        // For example, new Date(0) is sent as "Thu, 01 Jan 1970 00:00:00 GMT".
        if (isModifiedSince != null) {
            request.setHeader("If-Modified-Since", httpFormat.format(isModifiedSince));
        }
        if (etag != null) {
            request.setHeader("ETag", etag);
        }
        // This header is set for every method, GET included.
        request.setHeader("Content-Type", "application/json");
        // Only POST and PUT can carry an entity, so any json given with a GET is dropped.
        if (json != null && request instanceof HttpEntityEnclosingRequestBase) {
            try {
                ((HttpEntityEnclosingRequestBase) request).setEntity(new StringEntity(json, "UTF-8"));
            } catch (UnsupportedEncodingException uee) {
                // The request is still sent, without a body.
                Log.e(TAG, "Can not encode json: " + json, uee);
            }
        }
        HttpResponse response;
        // Stays null when the header is missing or cannot be parsed. A parse failure is only
        // logged.
        Date lastModified = null;
        String responseEtag;
        InputStream stream;
        try {
            response = httpclient.execute(request);
            Header lastModifiedHeader = response.getFirstHeader("Last-Modified");
            if (lastModifiedHeader != null) {
                try {
                    lastModified = httpFormat.parse(lastModifiedHeader.getValue());
                } catch (ParseException e) {
                    Log.e(TAG, "Could not parse last modified header " + lastModifiedHeader.getValue(), e);
                }
            }
            Header etagHeader = response.getFirstHeader("ETag");
            responseEtag = etagHeader != null ? etagHeader.getValue() : null;
            // 200 falls through to read the body. 401 goes to notAuthenticationed, or to failure
            // if the callback lacks that method. 304 passes the Last-Modified and ETag values read
            // above to notModified, or goes to failure. Every other code, including 201, 204 and
            // 500, is a failure.
            switch (response.getStatusLine().getStatusCode()) {
                case HttpStatus.SC_OK:
                    HttpEntity entity = response.getEntity();
                    stream = entity.getContent();
                    break;
                case HttpStatus.SC_UNAUTHORIZED:
                    if (callback instanceof NetworkingService.AuthenticatedCallback) {
                        ((NetworkingService.AuthenticatedCallback) callback).notAuthenticationed(identifier);
                    } else {
                        callback.failure(identifier);
                    }
                    return;
                case HttpStatus.SC_NOT_MODIFIED:
                    if (callback instanceof NetworkingService.LastModifiedCallback) {
                        ((NetworkingService.LastModifiedCallback) callback).notModified(identifier, lastModified, responseEtag);
                    } else {
                        callback.failure(identifier);
                    }
                    return;
                default:
                    callback.failure(identifier);
                    return;
            }
        } catch (IOException e) {
            // Covers connection errors, timeouts and failures from getContent.
            Log.e(TAG, "Failed to fetch " + endpoint, e);
            callback.failure(identifier);
            return;
        }
        String body;

        try {
            // Reads UTF-8 text line by line with an 8-char buffer. readLine drops the line
            // terminators and each line gets "\n" appended, so "a\r\nb" becomes "a\nb\n" and "{}"
            // becomes "{}\n".
            BufferedReader reader = new BufferedReader(new InputStreamReader(stream, "utf8"), 8);
            StringBuilder sb = new StringBuilder();

            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
            stream.close();
            body = sb.toString();
        } catch (Exception e) {
            Log.e(TAG, "Unknown error while parsing response from " + endpoint + ", response:\n:" + json, e);
            callback.failure(identifier);
            return;
        }

        // lastModified and responseEtag may be null here when the response lacked those headers.
        callback.success(identifier, body, lastModified, responseEtag);
    }

}
