/*
 * Marker annotation for methods only, kept at runtime; GameData puts it on its payload getter.
 */
package com.miletor.shared.json;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface JsonParse {

}
