/*
 * Stand-in for org.json.me.JSONArray of the J2ME JSON library (org.json.me), which no registry
 * serves. It hands each call on to org.json.JSONArray (part of Android) and has only the members
 * this code base calls.
 */
package org.json.me;

public class JSONArray {

    final org.json.JSONArray json;

    public JSONArray() {
        json = new org.json.JSONArray();
    }

    public JSONArray(String source) throws JSONException {
        try {
            json = new org.json.JSONArray(source);
        } catch (org.json.JSONException e) {
            throw new JSONException(e);
        }
    }

    JSONArray(org.json.JSONArray json) {
        this.json = json;
    }

    public JSONArray put(Object value) {
        json.put(JSONObject.unwrap(value));
        return this;
    }

    public Object get(int index) throws JSONException {
        try {
            return JSONObject.wrap(json.get(index));
        } catch (org.json.JSONException e) {
            throw new JSONException(e);
        }
    }

    public JSONObject getJSONObject(int index) throws JSONException {
        try {
            return new JSONObject(json.getJSONObject(index));
        } catch (org.json.JSONException e) {
            throw new JSONException(e);
        }
    }

    public boolean isNull(int index) {
        return json.isNull(index);
    }

    public int length() {
        return json.length();
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
