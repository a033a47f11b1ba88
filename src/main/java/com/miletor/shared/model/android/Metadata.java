/*
 * Holds one row of the METADATA table as a mutable bean. MetadataDao builds it from a cursor
 * through the six-argument constructor and reads its fields back through the getters when it binds
 * a statement. Every field is a boxed or reference type, so each one can carry an SQL NULL.
 */
package com.miletor.shared.model.android;

/**
 * Entity mapped to table "METADATA".
 */
public class Metadata extends MetadataBase implements com.miletor.shared.model.Metadata {

    /**
     * This stays null until the row is inserted. MetadataDao.updateKeyAfterInsert then writes the
     * new row id back through setId.
     */
    private Long id;
    private String identifier;
    private String source;
    /**
     * MetadataDao stores this as getTime() milliseconds in an INTEGER column. A null date leaves
     * the column NULL.
     */
    private java.util.Date syncDate;
    private String type;
    private Integer version;

    public Metadata() {
    }

    public Metadata(Long id) {
        this.id = id;
    }

    /**
     * The arguments are in column order 0 to 5, the same order readEntity reads the cursor.
     */
    public Metadata(Long id, String identifier, String source, java.util.Date syncDate, String type, Integer version) {
        this.id = id;
        this.identifier = identifier;
        this.source = source;
        this.syncDate = syncDate;
        this.type = type;
        this.version = version;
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

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public java.util.Date getSyncDate() {
        return syncDate;
    }

    public void setSyncDate(java.util.Date syncDate) {
        this.syncDate = syncDate;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Integer getVersion() {
        return version;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }

}
