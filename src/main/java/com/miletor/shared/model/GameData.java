/*
 * Accessor contract for a typed, dated payload string attached to a session; it is Identifiable
 * but not Syncable, so it has no metadata.
 */
package com.miletor.shared.model;

import com.miletor.shared.json.JsonIgnore;
import com.miletor.shared.json.JsonParse;

import java.util.Date;

public interface GameData extends Identifiable {
    Date getDate();

    String getIdentifier();

    @JsonParse
    String getPayload();

    @JsonIgnore
    Session getSession();

    String getType();

    void setDate(Date value);

    void setIdentifier(String value);

    void setPayload(String value);

    void setSession(Session value);

    void setType(String value);
}
