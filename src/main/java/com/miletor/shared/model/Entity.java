/*
 * Base contract for persisted objects, giving a numeric id and reference bookkeeping keyed by
 * entity class; every member, setters included, is marked JsonIgnore.
 */
package com.miletor.shared.model;

import com.miletor.shared.json.JsonIgnore;

import java.util.List;
import java.util.Map;

public interface Entity {
    @JsonIgnore
    Long getId();

    @JsonIgnore
    Map<Class<? extends Entity>, String> getReferenceIdentifiers();

    @JsonIgnore
    List<Entity> getReferences();

    @JsonIgnore
    void setId(Long value);

    @JsonIgnore
    <T extends Entity> void setReference(Class<T> entityClass, T entity);
}
