/*
 * Holds a row of the VENUE table: the generated id, an identifier string and a name. It has no
 * relations and no DAO session, so VenueDao reads and writes it without attaching anything.
 */
package com.miletor.shared.model.android;

/**
 * Entity mapped to table "VENUE".
 */
public class Venue extends VenueBase implements com.miletor.shared.model.Venue {

    private Long id;
    private String identifier;
    private String name;

    public Venue() {
    }

    public Venue(Long id) {
        this.id = id;
    }

    public Venue(Long id, String identifier, String name) {
        this.id = id;
        this.identifier = identifier;
        this.name = name;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
