/*
 * Plain record of a nullable key and a nullable value that SequenceImplDao converts to and from
 * SEQUENCE_IMPL rows; unlike the related entities it holds no DAO session and no relations.
 */
package com.miletor.shared.model.android;

/**
 * Entity mapped to table "SEQUENCE_IMPL".
 */
public class SequenceImpl extends SequenceBase {

    private Long id;
    private Long value;

    public SequenceImpl() {
    }

    public SequenceImpl(Long id) {
        this.id = id;
    }

    public SequenceImpl(Long id, Long value) {
        this.id = id;
        this.value = value;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getValue() {
        return value;
    }

    public void setValue(Long value) {
        this.value = value;
    }

}
