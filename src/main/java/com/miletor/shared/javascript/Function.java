package com.miletor.shared.javascript;

/**
 * A script function handed to Java; the wrapper finds it in the script scope by its name.
 */
public interface Function {
    String getName();
}
