/*
 * Stand-in for org.json.me.JSONException of the J2ME JSON library (org.json.me), which no registry
 * serves. Checked, as in J2ME; it carries the message of the org.json error it replaces.
 */
package org.json.me;

public class JSONException extends Exception {

    public JSONException(String message) {
        super(message);
    }

    JSONException(org.json.JSONException cause) {
        super(cause.getMessage(), cause);
    }
}
