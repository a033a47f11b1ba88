/*
 * Builds OAuth 2 token requests and Bearer-authorized GETs and runs them over Apache HttpClient.
 * Both token methods fill a form with their grant fields and pass it to requestToken. requestToken
 * adds the client credentials, posts the form to the config's site and turns the JSON answer into
 * a Token. Every request goes through execute, which applies the timeouts, accepts only status 200
 * and shuts the client down afterwards.
 */
package com.miletor.shared.modules.oauthclient;

import com.miletor.shared.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Token requests (RFC 6749: form-encoded POST to the token URL, JSON answer) and Bearer requests.
 * Every failure is logged and answered with null.
 */
public class OAuthUtils {
    private static final String TAG = OAuthUtils.class.getSimpleName();

    /**
     * Password grant: username and password of the config.
     */
    static Token getAccessToken(OAuth2Config config) {
        List<NameValuePair> form = new ArrayList<NameValuePair>();
        form.add(new BasicNameValuePair("grant_type", config.getGrantType()));
        form.add(new BasicNameValuePair("username", config.getUsername()));
        form.add(new BasicNameValuePair("password", config.getPassword()));
        return requestToken(config, form);
    }

    /**
     * Refresh-token grant with the refresh token of the given token.
     */
    public static Token refreshAccessToken(Token token, OAuth2Config config) {
        List<NameValuePair> form = new ArrayList<NameValuePair>();
        form.add(new BasicNameValuePair("grant_type", config.getGrantType()));
        form.add(new BasicNameValuePair("refresh_token", token.getRefreshToken()));
        return requestToken(config, form);
    }

    /**
     * GET of the resource with the token as Bearer authorization.
     * @return the body, or null unless the server answers 200.
     */
    public static String getProtectedResource(OAuth2Client client, Token token, String resourceURL) {
        HttpGet get = new HttpGet(resourceURL);
        get.setHeader("Authorization", "Bearer " + token.getAccessToken());
        return execute(get);
    }

    private static Token requestToken(OAuth2Config config, List<NameValuePair> form) {
        // The client credentials go in the form body and are added here so both grants send them.
        form.add(new BasicNameValuePair("client_id", config.getClientId()));
        form.add(new BasicNameValuePair("client_secret", config.getClientSecret()));
        HttpPost post = new HttpPost(config.getSite());
        try {
            // An encoding failure is logged and answered with null like the other failures.
            post.setEntity(new UrlEncodedFormEntity(form, "UTF-8"));
        } catch (IOException e) {
            Log.e(TAG, "Can not encode token request: " + e);
            return null;
        }
        String body = execute(post);
        if (body == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(body);
            // expires_in, token_type and access_token are required, and a missing one raises
            // JSONException and gives null; refresh_token is optional and becomes null when
            // absent.
            return new Token(json.getLong("expires_in"), null,
                    json.getString("token_type"),
                    json.optString("refresh_token", null),
                    json.getString("access_token"));
        } catch (JSONException e) {
            Log.e(TAG, "Can not read token from response: " + e);
            return null;
        }
    }

    private static String execute(HttpRequestBase request) {
        // Creates a new client for each request; the finally block shuts its connection manager
        // down on every path, including errors.
        HttpClient client = new DefaultHttpClient();
        // Both limits are 10000 ms: 10 seconds to connect and 10 seconds without data while
        // reading.
        HttpConnectionParams.setConnectionTimeout(request.getParams(), 10000);
        HttpConnectionParams.setSoTimeout(request.getParams(), 10000);
        try {
            HttpResponse response = client.execute(request);
            // The body is read before the status check so that an error answer can be logged with
            // it.
            String body = response.getEntity() == null ? null : EntityUtils.toString(response.getEntity(), "UTF-8");
            // Only 200 counts as success; any other status, such as 201 or 304, is logged and
            // gives null.
            if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                Log.e(TAG, request.getMethod() + " " + request.getURI() + " answered " + response.getStatusLine() + ": " + body);
                return null;
            }
            return body;
        } catch (IOException e) {
            Log.e(TAG, request.getMethod() + " " + request.getURI() + " failed: " + e);
            return null;
        } finally {
            client.getConnectionManager().shutdown();
        }
    }
}
