package com.miletor.shared.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

public class NonNullList<E> extends ArrayList<E> {
    
    public NonNullList(int capacity) {
        super(capacity);
    }

    /**
     * Null entries are dropped, so size can be smaller than objects.length.
     */
    public NonNullList(E... objects) {
        super(objects.length);
        for (E object : objects) {
            if (object != null) {
                add( object );
            }
        }
    }

    @Override
    public boolean addAll(Collection<? extends E> collection) {
        // Every null is dropped from a copy, so the caller's collection stays as it was.
        collection = new ArrayList<E>( collection );
        collection.removeAll( Collections.singleton( null ) );
        // default to trying the normal operation
        return super.addAll( collection );
    }

    @Override
    public boolean add(E object) {
        // Null is refused with false instead of throwing.
        return object == null ? false : super.add( object );
    }

    @Override
    public void add(int index, E object) {
        // A null insert is silently ignored and leaves indices unchanged.
        if (object != null) {
            super.add( index, object );
        }
    }
}
