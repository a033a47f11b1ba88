/*
 * Marker annotation, kept at runtime so reflection can read it, that can be placed on types and
 * methods.
 */
package com.miletor.shared.json;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface JsonIgnore {

}
